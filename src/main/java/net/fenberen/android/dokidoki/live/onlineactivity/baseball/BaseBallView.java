/*
 * Runs a timed aiming minigame inside a popup. After it is shown, a handler message plays prepare
 * frames, then loops waiting frames while a progress bar and a pointer sweep back and forth and a
 * ten-second countdown runs. The bar's animated percent is kept as luckValue. A tap, or the
 * countdown reaching zero, marks the round finished, cancels the animators and schedules a hit
 * message one second later. The hit plays its frames, then dismisses the popup and posts the score
 * derived from luckValue; dismiss stops every effect and resets the views so the instance can be
 * shown again.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

import java.util.ArrayList;
import java.util.Random;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.event.LongValueEvent;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;
import net.fenberen.android.dokidoki.gift.widget.FrameResources;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;
import net.fenberen.android.dokidoki.widget.MagicProgressBar;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * Implements WeakHandler.IHandler so that messages sent through the handler arrive in handleMsg.
 */
public class BaseBallView extends BaseBallPopupLayout implements WeakHandler.IHandler {
    private View progressContainer;

    private MagicProgressBar progressBar;

    private TextView scoreText;

    private View pointer;

    private ImageView targetImage;

    private RelativeLayout container;

    private View marker;

    // 准备效果
    FrameAnimator prepareEffect;

    // 等待的效果
    FrameAnimator waitingEffect;

    // 击中的效果
    FrameAnimator hitEffect;

    /**
     * Fraction in 0..1 copied from the progress bar animation; getScore multiplies it by 10000. It
     * is reset to 0 in show.
     */
    private float luckValue;

    private boolean started = false;

    // 进度条来回变化的动画
    private ObjectAnimator percentAnimator;

    // 指针来回平移的动画
    private ObjectAnimator pinAnimator;

    // 10秒倒数的动画
    private ValueAnimator countdownAnimator;

    // 主播的幸运分数
    private long anchorLuckScore;

    // 倒数计时的监听
    private ValueAnimator.AnimatorUpdateListener countdownListener;

    // 进度变化的监听
    private ValueAnimator.AnimatorUpdateListener percentListener;

    // 三个动画放在一个集合里面
    AnimatorSet animatorSet = new AnimatorSet();

    // 是否已结束（倒计时结束、点击或关闭），true 表示结束
    private boolean finished = false;

    private GiftUserInfoView userInfoView;

    private static final int MESSAGE_SHOW_PREPARE = 0x1602;

    private static final int MESSAGE_HIT = 0x1603;

    /**
     * Static field that every constructor reassigns, built with the new instance as its message
     * target.
     */
    private static WeakHandler handler;

    private Gift gift;

    public BaseBallView(Context context) {
        super(context);
        handler = new WeakHandler(Looper.myLooper(), this);
    }

    @Override
    public int getContentLayoutResId() {
        return 2131493368;
    }

    @Override
    public void onContentReady() {
        bindViews();
    }

    @Override
    protected int getBackgroundColor() {
        return ResUtils.getColor(R.color.transparent);
    }

    /**
     * MESSAGE_SHOW_PREPARE is sent from onShown and MESSAGE_HIT from delayPendingHit; a null
     * message or any other code is ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case MESSAGE_SHOW_PREPARE:
                    showPrepareEffect();
                    break;
                case MESSAGE_HIT:
                    startHitEffect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // Copies the bar's current percent. The animation starts and ends at 0, so values at or
        // below 0 become a random 0 to 0.0049, which is a score of 0 to 49.
        percentListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                luckValue = (float)animation.getAnimatedValue();
                if (luckValue <=  0) {
                    luckValue = new Random().nextInt(50) / 10000.0f;
                }
            }
        };

        // Refreshes the countdown text on each frame. At 0 it ends the round the same way a tap
        // does, but first replaces luckValue with a random 0 to 0.0049. A timed-out round
        // therefore scores 0 to 49, because no fixed band in getScore reaches below 377.
        countdownListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                scoreText.setText(String.format(ResUtils.getString(2131820605), val));
                int intVal = (Integer) animation.getAnimatedValue();
                if (intVal == 0) {
                    finished = true;
                    luckValue = new Random().nextInt(50) / 10000.f;
                    animatorSet.cancel();
                    finishIfIdle(false);
                }

            }
        };
    }

    /**
     * Runs from onContentReady, so the views exist before onShown and the animations use them; the
     * text starts at 10.
     */
    private void bindViews() {
        progressContainer = findViewById(R.id.rank_container);
        progressBar = findViewById(R.id.progress_bar);
        scoreText = findViewById(R.id.tv_score);
        pointer = findViewById(R.id.pointer);
        targetImage = findViewById(R.id.iv_target);
        container = findViewById(R.id.left_content);
        marker = findViewById(R.id.immediate_marker);
        scoreText.setText(String.format(ResUtils.getString(2131820605), 10));
    }

    @Override
    protected void onShown() {
        super.onShown();
        ViewUtils.setVisibilitySafely(progressContainer, View.VISIBLE);

        // The listeners must exist before startIdleAnimations attaches them; this holds because
        // the prepare message that leads there is sent after this call.
        initListeners();
        handler.sendEmptyMessageAtTime(MESSAGE_SHOW_PREPARE, 500);
        String giftName = gift != null? gift.displayName : "";
        String userName = AccountManager.getInstance().getCurrentUser() != null ?
                AccountManager.getInstance().getCurrentUser().getScreenName() : "";
        // Missing names only skip the user info label; the game itself has already been started
        // above.
        if (StringUtils.isEmpty(giftName) || StringUtils.isEmpty(userName)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than attached directly, so the label is added on a later pass of
                // the UI thread's queue.
                userInfoView = GiftUserInfoView.attach(BaseBallView.this, userName,giftName);
            }
        });
    }

    @Override
    protected void onShowStart() {
        super.onShowStart();
        if (targetImage != null) {
            targetImage.setImageResource(2131230913);
        }

    }

    /**
     * Chains the stages: when the prepare frames finish, the completion Runnable starts the
     * waiting frames and the bar, pointer and countdown animations. Both frame animations take
     * targetImage's current size.
     */
    public void showPrepareEffect() {
        if (started) {
            return;
        }
        prepareEffect = new FrameAnimator();
        ArrayList prepareBitmaps = FrameResources.listSortedFrames("baseball_prepare");
        prepareEffect.startFileFrames(prepareBitmaps, targetImage, null, new Runnable() {

            @Override
            public void run() {
                waitingEffect = new FrameAnimator();
                ArrayList waitingBitmaps = FrameResources.listSortedFrames("baseball_waiting");
                waitingEffect.startFileFrames(waitingBitmaps, targetImage, null, null, false,
                        targetImage.getWidth(), targetImage.getHeight(), 150);
                startIdleAnimations();
            }
        }, true, targetImage.getWidth(), targetImage.getHeight(), 78);

        // 显示主播幸运分的标记
        /**
         * 分数除以10000得到占容器宽度的百分比，乘以容器的宽度得到移动的距离，减去 (marker.getWidth() + 1.0f) / 2.0f
         * 为了将tag的中心点对准刻度；> 0 设置偏移，否则隐藏
         *
         */
        if (anchorLuckScore != 0L) {
            // 减去进度条两侧各3dp的边距
            float pad = DisplayUtils.dpToPx(3.0f) * 2;
            // Example: score 5000, container 600px, pad 12px, marker 20px gives 0.5 × 588 − 10.5 =
            // 283.5px, so the marker's centre sits at the 50% tick.
            float translationX =
                    (anchorLuckScore / 10000.0f) * (container.getMeasuredWidth() - pad) -
                            (marker.getWidth() + 1.0f) / 2.0f;
            // A value of zero or less, including when the container or marker still measures 0,
            // hides the marker instead of pushing it left.
            if (translationX > 0.0f) {
                marker.setTranslationX(translationX);
                ViewUtils.setVisibilitySafely(marker, View.VISIBLE);
            } else {
                ViewUtils.setVisibilitySafely(marker, View.GONE);
            }
        }
    }

    /**
     * 进度条、指针和倒计时的动画，进度条和指针不断循环
     */
    private void startIdleAnimations() {
        // Sweeps 0 → 1 → 0 every 1800 ms, repeating until cancelled.
        percentAnimator = ObjectAnimator.ofFloat(progressBar, "percent", 0.0f, 1.0f, 0.0f);
        percentAnimator.setRepeatCount(ValueAnimator.INFINITE);
        percentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        percentAnimator.addUpdateListener(percentListener);
        percentAnimator.setDuration(1800);
        countdownAnimator = ValueAnimator.ofInt(10, 0);
        countdownAnimator.setRepeatCount(0);
        countdownAnimator.setDuration(10000);
        countdownAnimator.addUpdateListener(countdownListener);

        // Example: a 300px parent and a 20px pointer give a range of 0 to 280px, which keeps the
        // pointer inside. The duration and interpolator match the bar's, so the pointer mirrors
        // the bar's percent.
        int toPx = ((View) pointer.getParent()).getMeasuredWidth();
        int ptWidth = pointer.getMeasuredWidth();
        pinAnimator = ObjectAnimator.ofFloat(pointer, "translationX", 0, toPx - ptWidth, 0);
        pinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinAnimator.setDuration(1800);

        // 一起运动
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(percentAnimator, pinAnimator, countdownAnimator);
        animatorSet.start();
    }

    /**
     * 关闭效果和动画
     */
    private void resetViews() {
        // Runs from dismiss through resetAndCancel, returning the bar, pointer, marker and text to
        // their starting state for the next show.
        if (prepareEffect != null) {
            prepareEffect.stop();
        }
        if (waitingEffect != null) {
            waitingEffect.stop();
        }
        if (hitEffect != null) {
            hitEffect.stop();
        }
        cancelAnimator(percentAnimator);
        cancelAnimator(pinAnimator);
        cancelAnimator(countdownAnimator);

        ViewUtils.setVisibilitySafely(marker, View.GONE);
        progressBar.setPercent(0f);
        pointer.setTranslationX(0f);
        // 需要将倒计时复原为10秒，以便下次的显示。
        scoreText.setText(String.format(ResUtils.getString(2131820605), 10));
    }

    /**
     * 点击后出结果的效果
     */
    private void startHitEffect() {
        // 进度条已隐藏时不再重复出结果
        if (progressContainer != null && progressContainer.getVisibility() != View.VISIBLE) {
            // The bar is hidden once a hit starts, so a second MESSAGE_HIT cannot replay the hit;
            // onShown makes the bar visible again.
            return;
        }
        ViewUtils.setVisibilitySafely(progressContainer, View.GONE);

        hitEffect = new FrameAnimator();
        ArrayList hitBitmaps = FrameResources.listSortedFrames("baseball_hit");
        // dismiss runs before the score is read; this is fine because dismiss leaves luckValue
        // alone and only show resets it.
        hitEffect.startFileFrames(hitBitmaps, targetImage,null, () -> {
            dismiss();
            EventManager.postLiveEvent(new LongValueEvent(getScore()));
        }, true, targetImage.getWidth(), targetImage.getHeight(), 78);
    }

    /**
     * 根据luckValue计算结果得分
     */
    private long getScore() {
        // Example: luckValue 0.05 gives 500; |500 − 777| = 277 ≤ 400, so the result is 777. The
        // bands are 377–1177 → 777, 2776–3126 → 2951 and 7752–7802 → 7777.
        float score = luckValue * 10000;
        if (Math.abs(score - 777f) <= 400f) {
            return 777;
        }
        if (Math.abs(score - 2951f) <= 175f) {
            return 2951;
        }
        if (Math.abs(score - 7777f) <= 25f) {
            return 7777;
        }
        // The anchor's ±100 band is checked only after the fixed bands, so an anchor score that
        // lies inside one of those bands is overridden by it.
        if (anchorLuckScore > 0 && Math.abs(score - anchorLuckScore) <= 100f) {
            return anchorLuckScore;
        }
        if (score > 7777f) {
            // Stretches 7777–10000 onto 7777–77777. Example: 8888 → 1111 × 70000 / 2223 + 7777 ≈
            // 42761.
            return (int) (((score - 7777f) * 70000f / 2223f) + 7777f);
        }

        return (long) score;
    }

    /**
     * Dismisses at once unless the round is finished; a finished round has its hit scheduled
     * instead.
     */
    public void finishIfIdle(boolean makeScoreFake) {
        if (!delayPendingHit()) {
            dismiss();
        }
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // While the inherited animating flag is set, a tap is consumed and does nothing.
            if (animating) {
                return true;
            }
            // 直接停止计时，出结果！
            if (animatorSet != null && animatorSet.isRunning()) {
                finished = true;
                animatorSet.cancel();
                finishIfIdle(false);
            }

        }
        return true;
    }

    @Override
    public void dismiss() {
        // Clears the shared big-gift playing state and marks the round finished before tearing
        // down the animations.
        BigGiftAnimationState.getInstance().setPlaying(false);
        finished = true;
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        resetAndCancel();
        if (userInfoView != null) {
            removeView(userInfoView);
        }
        super.dismiss();
    }

    private void resetAndCancel() {
        resetViews();
        // 打击之前，消息队列出现正在等待的消息，将等待的消息取消
        if (handler != null) {
            // Drops a prepare or hit message that is still queued, so it cannot act on a dismissed
            // view.
            handler.removeMessages(MESSAGE_SHOW_PREPARE);
            handler.removeMessages(MESSAGE_HIT);
        }
    }

    /**
     * 对动画进行取消
     */
    private void cancelAnimator(Animator animator) {
        if (animator == null) {
            return;
        }
        if (animator != null) {
            animator.removeAllListeners();
        }
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Returns true after scheduling the hit one second later when the round is finished; otherwise
     * it returns false and the caller dismisses.
     */
    private boolean delayPendingHit() {
        if (finished) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MESSAGE_HIT, 1000);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the gift whose name feeds the user info label, then shows the popup.
     */
    public void bindGift(ViewGroup container,Gift gift) {
        this.gift = gift;
        show(container);
    }

    @Override
    public void show(ViewGroup container) {
        // Clears the previous round's state before the popup is shown again.
        finished = false;
        luckValue = 0;
        super.show(container);
    }

    /**
     * Must be set before the prepare stage runs to position the marker; a value of 0 leaves the
     * marker as it is.
     */
    public void setAnchorLuckScore(long anchorLuckScore) {
        this.anchorLuckScore = anchorLuckScore;
    }
}
