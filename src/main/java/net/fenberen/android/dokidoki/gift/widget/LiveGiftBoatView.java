/*
 * Plays the boat gift as a timed chain. After attach, the wave is shown and the cloud fades in,
 * and when WaveView2 calls onShown, messageHandler starts the boat entrance, the rower, the cloud
 * frames and the cloud drift together. Each later step is queued on messageHandler under a code
 * from 99 to 105, either after a fixed delay or from an animator's end listener, and the chain
 * ends with the wave dismissed and the cloud faded out. Within this class, finish2(0) is called
 * only from onDismissed. release drops every queued code, stops the three frame animators and
 * clears the four images.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;

public class LiveGiftBoatView extends LiveGiftView implements WaveView2.WaveListener {

    private WaveView2 waveView;
    private View boatView;
    private ImageView boatImage;
    private View beautyView;
    private ImageView raftImage;
    private ImageView cloudImage;
    private ImageView benchImage;
    /**
     * Each frame animator is created on first use, then stopped and nulled in release, so any
     * later call builds a new one.
     */
    private FrameAnimator boatFrames;
    private FrameAnimator raftFrames;
    private FrameAnimator cloudFrames;

    public LiveGiftBoatView(Context context, GiftWrapper gift, GiftListener listener) {
        super(context, gift, listener);
    }

    @Override
    protected int getLayoutResId() {
        return 2131493358;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131821167;
    }

    @Override
    protected void bindViews(Context context) {
        waveView = findViewById(R.id.waveView);
        boatView = findViewById(R.id.boatView);
        boatImage = findViewById(R.id.boatImage);
        beautyView = findViewById(R.id.beautyImage);
        raftImage = findViewById(R.id.raftImage);
        cloudImage = findViewById(R.id.cloudImage);
        benchImage = findViewById(R.id.benchImage);

        // This registration routes WaveView2 callbacks to onAnimationStart, onShown and
        // onDismissed; without it the boat stage is never queued and finish2 is never reached.
        waveView.setWaveListener(this);
    }

    @Override
    protected void playEntrance() {
    }

    @Override
    public void onAnimationStart() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "onWaveDownStart()");
    }

    @Override
    public void onDismissed() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "onWaveDownFinish()");
        finish2(0);
    }

    @Override
    public void onShown() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "onWaveUpFinish()");
        // Starts the boat stage: code 100 arrives 100 ms later and runs the boat entrance, rower,
        // cloud frames and cloud drift at once.
        messageHandler.sendEmptyMessageDelayed(100, 100);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * step runs on that thread. Each code maps to exactly one step, and release clears all pending
     * codes with a single call.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99: // cloudShow
                    cloudShow2();
                    break;

                case 100: // boatEnter、beautyDriveBoat、showCloudFrameAnimation、cloudMove
                    boatEnter2();
                    beautyDriveBoat2();
                    showCloudFrameAnimation2();
                    cloudMove2();
                    break;

                case 101: // showBoatFrameAnimation
                    showBoatFrameAnimation2();
                    break;

                case 102: // boatMoveRight
                    boatMoveRight2();
                    break;

                case 103: // boatLeave
                    boatLeave2();
                    break;

                case 104: // benchDisappear
                    benchDisappear2();
                    break;

                case 105: // endBoatSequence
                    endBoatSequence();
                    break;
            }
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check skips the start if bindViews has not set waveView. Code 99 fades
                // the cloud in 500 ms after this runs, which is about 600 ms after attach.
                if (waveView != null) {
                    waveView.show();
                    messageHandler.sendEmptyMessageDelayed(99, 500);
                }
            }
        },100);
    }


    /**
     * 停止浪花，并且云层消失。
     */
    private void endBoatSequence(){
        // Reached through code 105 once the boat's exit animation ends; the cloud fades out over
        // 500 ms as the wave is dismissed.
        waveView.dismiss();
        // 云层消失
        cloudDisappear2();
    }


    /**
     * 美女划船动画
     */
    private void beautyDriveBoat2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "beautyDriveBoat()");
        beautyView.setVisibility(View.VISIBLE);
        // The raft frames start together with the rower's movement.
        showRaftFrameAnimation2();

        //缩放
        Keyframe kf3 = Keyframe.ofFloat(0.0f, 0.6f);
        Keyframe kf4 = Keyframe.ofFloat(0.1f, 0.8f);
        Keyframe kf5 = Keyframe.ofFloat(0.2f, 0.9f);
        Keyframe kf6 = Keyframe.ofFloat(0.4f, 1.0f);
        Keyframe kf7 = Keyframe.ofFloat(0.6f, 1.1f);
        Keyframe kf8 = Keyframe.ofFloat(1.0f, 1.1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf3, kf4, kf5, kf6, kf7, kf8);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf3, kf4, kf5, kf6, kf7, kf8);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(beautyView, pvhScaleX, pvhScaleY);

        //旋转
        Keyframe kf0 = Keyframe.ofFloat(0.2f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.4f, -8f);
        Keyframe kf2 = Keyframe.ofFloat(0.7f, 0f);
        Keyframe kf9 = Keyframe.ofFloat(1.0f, 0f);

        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2, kf9);
        ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(beautyView, pvhRotate);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(7200);
        // The set's interpolator is applied to both scaleAnim and rotateAnim.
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(scaleAnim,rotateAnim);
        animatorSet.start();

        // Both points are in pixels: the first lies 20 dp beyond screenWidth and 40 dp below
        // mid-height, and the second is one view width left of x=0 at screenHeight minus the view
        // height. Both read beautyView's current size, which is 0 if it has not been laid out.
        Point start = new Point(screenWidth + dpToPx(20), screenHeight / 2 + dpToPx(40));
        Point middle = new Point(-beautyView.getWidth(), screenHeight - beautyView.getHeight());
        ViewAnimUtils.animateCurve(beautyView, start, middle, 7000, 150, interpolator, null);
    }


    /**
     * 云层消失动画
     */
    private void cloudDisappear2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "cloudDisappear()");

        // Reverses cloudShow2's fade, taking alpha from 1 to 0.
        ObjectAnimator owl = AnimatorFactory.createPropertyAnimator(cloudImage,"alpha", 500, 0, 1f,0f);
        owl.setInterpolator(interpolator);
        owl.start();
    }

    /**
     * 云层的移动动画
     */
    private void cloudMove2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "cloudMove()");

        // Slides the cloud from the 60 dp offset that cloudShow2 set back to 0, so the drift
        // starts where the fade-in left it and the cloud does not jump.
        ObjectAnimator owl = AnimatorFactory.createPropertyAnimator(cloudImage,"TranslationX", 5000, 0, dpToPx(60), 0);
        owl.setInterpolator(interpolator);
        owl.start();
    }


    /**
     * 云层从无到有动画
     */
    private void cloudShow2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "cloudShow()");
        cloudImage.setVisibility(View.VISIBLE);
        // The offset is set before the fade so that the later cloudMove2 slide starts from this
        // same 60 dp.
        cloudImage.setTranslationX(dpToPx(60));

        ObjectAnimator owl = AnimatorFactory.createPropertyAnimator(cloudImage,"alpha", 500, 0, 0f,1f);
        owl.setInterpolator(interpolator);
        owl.start();
    }



    /**
     * 划船移动动画
     */
    private void boatMoveRight2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "boatMoveRight()");
        // The targets are computed from boatView's position at call time, which is where
        // boatEnter2 left it: 110 dp further right and 40 dp lower.
        ObjectAnimator boatX = AnimatorFactory.createPropertyAnimator(boatView, "x", 2100, 200, boatView.getX(), boatView.getX() + dpToPx(110));
        ObjectAnimator boatY = AnimatorFactory.createPropertyAnimator(boatView, "y", 2100, 200, boatView.getY(), boatView.getY() + dpToPx(40));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(boatX,boatY);
        animatorSet.start();
        // The delay is timed from this call, not from the move's end: code 103 fires 4800 ms
        // later, so with the 2200 ms entrance before it, the boat starts leaving about 7000 ms
        // after boatEnter2.
        messageHandler.sendEmptyMessageDelayed(103, 4800);// boatLeave
    }


    /**
     * 划船离开屏幕动画
     */
    private void boatLeave2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "boatLeave()");
        ObjectAnimator boatX = AnimatorFactory.createPropertyAnimator(boatView, "x", 2000, 0, boatView.getX(), screenWidth);
        // Integer arithmetic: with screenHeight 1920 the target y is 1920*3/5 = 1152, and x ends
        // at screenWidth, the right edge.
        ObjectAnimator boatY = AnimatorFactory.createPropertyAnimator(boatView, "y", 2000, 0, boatView.getY(), screenHeight * 3 / 5);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // endBoatSequence runs only after both the x move and the y move have finished.
                messageHandler.sendEmptyMessage(105);// endBoatSequence
            }
        });
        animatorSet.playTogether(boatX,boatY);
        animatorSet.start();

        // The speech line fades out 1300 ms into the exit, before the boat has left.
        messageHandler.sendEmptyMessageDelayed(104, 1300);// benchDisappear
    }

    /**
     * 船入场
     */
    private void boatEnter2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "boatEnter()");
        boatView.setVisibility(View.VISIBLE);

        // The scale and position animators share one duration, so they all finish together.
        long duration = 2200;

        ObjectAnimator scaleX = (ObjectAnimator) AnimatorFactory.createFloatAnimator(boatView, "scaleX", duration, 0, 0.3f, 1.1f);
        ObjectAnimator scaleY = (ObjectAnimator) AnimatorFactory.createFloatAnimator(boatView, "scaleY", duration, 0, 0.3f, 1.1f);
        // x runs from one boat width left of 0 to centred minus 30 dp; for example, screenWidth
        // 1080, width 400 and 30 dp = 90 px give 540 - 200 - 90 = 250. y starts one boat height
        // above mid-screen and ends one fifth of the boat height above it.
        ObjectAnimator boatX = AnimatorFactory.createPropertyAnimator(boatView, "x", duration, 0, -boatView.getWidth(), screenWidth / 2 - boatView.getWidth() / 2 - dpToPx(30));
        ObjectAnimator boatY = AnimatorFactory.createPropertyAnimator(boatView, "y", duration, 0, screenHeight / 2 - boatView.getHeight(), screenHeight / 2 - boatView.getHeight() / 5);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX,scaleY,boatX,boatY);
        animatorSet.setInterpolator(interpolator);
        // Chaining code 102 to the end of the entrance means boatMoveRight2 reads the boat's final
        // x and y.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                messageHandler.sendEmptyMessage(102);// boatMoveRight
            }
        });
        animatorSet.start();

        // 出现台词
        benchShow2();
        messageHandler.sendEmptyMessageDelayed(101, 1500);// showBoatFrameAnimation
    }


    /**
     * 船帧动画
     */
    private void showBoatFrameAnimation2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "showBoatFrameAnimation()");
        if(boatFrames == null){
            boatFrames = new FrameAnimator();
        }
        boatFrames.startFrames(2131231550, boatImage, null, null, false);
    }


    /**
     * 云层帧动画
     */
    private void showCloudFrameAnimation2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "showCloudFrameAnimation()");
        if(cloudFrames == null){
            cloudFrames = new FrameAnimator();
        }
        cloudFrames.startFrames(2131231765, cloudImage, null, null, false);
    }


    /**
     * 木筏帧动画
     */
    private void showRaftFrameAnimation2(){
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "showRaftFrameAnimation()");
        if (raftFrames == null) {
            raftFrames = new FrameAnimator();
        }
        if (raftFrames != null) {
            raftFrames.startFrames(2131231586, raftImage, null, null, false);
        }
    }


    /**
     * 台词显示
     */
    private void benchShow2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "benchShow()");
        benchImage.setVisibility(View.VISIBLE);
        // The line rises 10 dp and fades in over the first 1000 ms. decorateY then waits its 1000
        // ms delay and bobs between -10 dp and 5 px (the 5 is not converted from dp), reversing
        // each cycle and repeating forever, so this set never reports an end.
        ObjectAnimator benchY = AnimatorFactory.createPropertyAnimator(benchImage,"TranslationY", 1000, 0, 0, dpToPx(-10));
        ObjectAnimator owlAlpha = AnimatorFactory.createPropertyAnimator(benchImage,"alpha", 1000, 0, 0f,1f);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator decorateY = AnimatorFactory.createPropertyAnimator(benchImage,"TranslationY", 2000, 0, dpToPx(-10), 5);
        decorateY.setRepeatCount(ValueAnimator.INFINITE);
        decorateY.setRepeatMode(ValueAnimator.REVERSE);
        decorateY.setStartDelay(1000);
        decorateY.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(benchY,owlAlpha,decorateY);
        animatorSet.start();
    }


    /**
     * 台词消失
     */
    private void benchDisappear2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftBoatView.class.getSimpleName(), "benchDisappear()");
        ObjectAnimator objectAnimator = AnimatorFactory.createPropertyAnimator(benchImage,"alpha", 1000,0, 1f,0f);
        objectAnimator.start();
    }


    private int dpToPx(int dp) {
        // The float result is truncated by the int cast; for example, 10 dp at density 2.625 is
        // 26.25 px, which becomes 26.
        return (int) com.mikepenz.materialize.util.UIUtils.convertDpToPixel(dp, getContext());
    }

    @Override
    protected void release() {
        // Clearing every queued code first means no chained step runs after release.
        messageHandler.removeCallbacksAndMessages(null);
        if(boatFrames != null){
            boatFrames.stop();
            boatFrames = null;
        }

        if(raftFrames != null){
            raftFrames.stop();
            raftFrames = null;
        }

        if(cloudFrames != null){
            cloudFrames.stop();
            cloudFrames = null;
        }

        // Each image view is cleared after its frame animator has been stopped.
        ViewAnimUtils.clearImage(raftImage);
        ViewAnimUtils.clearImage(boatImage);
        ViewAnimUtils.clearImage(cloudImage);
        ViewAnimUtils.clearImage(benchImage);
    }
}
