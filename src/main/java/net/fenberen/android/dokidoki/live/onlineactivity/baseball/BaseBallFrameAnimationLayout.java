/*
 * Runs the baseball mini-game overlay: handler messages start the prepare phase and the hit phase.
 * The prepare phase plays a prepare frame animation. Its Runnable starts a looping wait animation
 * and, as one AnimatorSet, a progress sweep, a slider sweep and a nine-step countdown. The hit
 * phase plays a hit animation whose Runnable stops everything and posts a score event built from
 * `power`. Separately, `setImageViewSize` scales the background and animation bitmaps to the
 * content width and records their vertical alignment, and `onLayout` uses those results to place
 * the image views. `stop()` cancels the set, resets every view and drops pending messages.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.anim.BigAnimConfig;
import net.fenberen.android.dokidoki.gift.event.BallScoreEvent;
import net.fenberen.android.dokidoki.gift.frame.FrameAnimationPlayer;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;
import net.fenberen.android.dokidoki.widget.MagicProgressBar;
import net.fenberen.android.dokidoki.widget.interpolator.ZigzagInterpolator;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Frame animation layout for the baseball game
 */
public class BaseBallFrameAnimationLayout extends RelativeLayout implements WeakHandler.IHandler {

    /**
     * Message codes read by handleMsg: MSG_PRE runs startPrepare and MSG_HIT runs startHit; any
     * other code is ignored.
     */
    private static final int MSG_PRE = 0x1602;
    private static final int MSG_HIT = 0x1603;

    /**
     * START_DURATION is one full sweep of the progress bar and slider (out and back);
     * WAIT_DURATION spans the whole 9-to-0 countdown, about one second per step.
     */
    private static final int START_DURATION = 2000;
    private static final int WAIT_DURATION = 9000;

    /**
     * Static, so it is shared by every instance; cancelPending removes both message codes from it
     * only when it is non-null.
     */
    private static WeakHandler handler;

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case MSG_PRE:
                startPrepare();
                break;

            case MSG_HIT:
                startHit();
                break;

        }
    }

    public int getContentLayoutResId() {
        return R.layout.ll_baseball;
    }

    // =================================================
    // Background and animation image
    // =================================================

    private int contentWidth = 0;
    /**
     * Content size in pixels, used both to scale the images and to position them in onLayout; a
     * zero value makes setImageViewSize fall back to FIT_XY without recording any heights.
     */
    private int contentHeight = 0;

    // The bitmap source
    BitmapSource bitmapSource;

    // Animation image alignment and height
    private int animImageHeight = 0;
    /**
     * Written together with animImageHeight, so whenever that height is positive this alignment is
     * non-null for the switch in onLayout.
     */
    VerticalAlignment animImageAlignment;

    // Background image alignment and height
    private int bgImageHeight = 0;
    VerticalAlignment bgImageAlignment;

    // Vertical alignment
    enum VerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    /**
     * Supplies the alignment strings; a null config or a null animation alignment makes
     * setImageViewSize do nothing.
     */
    BigAnimConfig animConfig;
    GiftUserInfoView userInfoView;
    ImageView bgImageView;
    ImageView animImageView;

    // Set image view to adjust the layout
    public void setImageViewSize(boolean isAnimImageView) {
        // Judge if can adjust the layout
        if (animConfig == null || animConfig.getAlignment() == null
                || null == bitmapSource) {
            return;
        }
        // The flag picks the view and bitmap pair, and later the alignment string and the fields
        // the results are stored in.
        ImageView imageView = isAnimImageView ? animImageView : bgImageView;
        Bitmap bitmap = isAnimImageView ? bitmapSource.getAnimBitmap() : bitmapSource.getBgBitmap();
        if (null != bitmap) {
            float viewWidth = contentWidth;
            float viewHeight = contentHeight;
            float bitmapHeight = bitmap.getHeight();
            float bitmapWidth = bitmap.getWidth();
            if (bitmapWidth == 0 || bitmapHeight == 0 || viewWidth == 0 || viewHeight == 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Example: a 750x1000 bitmap in a 1080x1920 view gives imageRate 1.333 and
                // viewRate 1.778, so FIT_XY is not set and the height becomes 1080/750*1000 =
                // 1440.
                float imageRate = bitmapHeight / bitmapWidth;
                float viewRate = viewHeight / viewWidth;
                // A bitmap as tall as or taller than the view, relative to width, is stretched to
                // the view bounds.
                if (imageRate >= viewRate) {// Adjust width to view
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // The height keeps the bitmap aspect ratio at full content width, so it can exceed
                // contentHeight.
                int imageViewHeight = (int) (viewWidth / bitmapWidth * bitmapHeight);
                VerticalAlignment imageAlignment = VerticalAlignment.BOTTOM;
                ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams(
                        (int) viewWidth, imageViewHeight);
                // The animation view reads getAlignment and the background view reads
                // getBgImageAlignment.
                String alignment = isAnimImageView ? animConfig.getAlignment() :
                        animConfig.getBgImageAlignment();
                // Unknown or null alignment strings fall back to BOTTOM.
                switch (alignment == null ? "" : alignment) {
                    case "top":
                        imageAlignment = VerticalAlignment.TOP;
                        break;

                    case "center":
                        imageAlignment = VerticalAlignment.CENTER;
                        break;

                    case "bottom":
                        imageAlignment = VerticalAlignment.BOTTOM;
                        break;

                    default:
                        imageAlignment = VerticalAlignment.BOTTOM;
                        break;
                }
                // These stored values are what onLayout reads; until both heights are positive,
                // onLayout places nothing.
                if (isAnimImageView) {
                    animImageAlignment = imageAlignment;
                    animImageHeight = imageViewHeight;
                } else {
                    bgImageAlignment = imageAlignment;
                    bgImageHeight = imageViewHeight;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Both images must have been sized and both views present; otherwise this method positions
        // no children at all.
        if (bgImageHeight > 0 && animImageHeight > 0 && bgImageView != null
                && animImageView != null) {
            // Set bg image view
            int top = 0;
            switch (bgImageAlignment) {
                case TOP:
                    top = 0;
                    break;

                case CENTER:
                    // Example: contentHeight 1920 and bgImageHeight 1440 give top 240.
                    top = (contentHeight - bgImageHeight) / 2;
                    break;

                case BOTTOM:
                    // With the same numbers top is 480; an image taller than the content gets a
                    // negative top and overflows upward.
                    top = contentHeight - bgImageHeight;
                    break;

                default:
                    top = 0;
                    break;

            }
            bgImageView.layout(0, top, contentWidth, top + bgImageHeight);

            // Set animation image view
            switch (animImageAlignment) {
                case TOP:
                    top = 0;
                    break;

                case CENTER:
                    top = (contentHeight - animImageHeight) / 2;
                    break;

                case BOTTOM:
                    top = contentHeight - animImageHeight;
                    break;

                default:
                    top = 0;
                    break;

            }
            animImageView.layout(0, top, contentWidth, top + animImageHeight);

            // The info view spans the full width, starting at its top margin when its params carry
            // margins, and uses its measured height.
            if (userInfoView != null) {
                // Set user item view
                int infoTop = 0;
                if (userInfoView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    infoTop = ((ViewGroup.MarginLayoutParams) userInfoView.getLayoutParams()).topMargin;
                }
                userInfoView.layout(0, infoTop,
                        contentWidth,
                        infoTop + userInfoView.getMeasuredHeight());
            }
        }
    }

    // =================================================
    // End
    // =================================================

    private ImageView effectImageView;

    /**
     * A new player is created for each phase; reset stops and releases whichever of them exist.
     */
    FrameAnimationPlayer prepareAnim;
    FrameAnimationPlayer waitAnim;
    FrameAnimationPlayer hitAnim;

    private RelativeLayout trackLayout;
    private View ballView;
    private View slideView;
    private View hitHintView;
    private MagicProgressBar progressBar;
    private TextView countdownText;

    /**
     * Listeners attached to the progress and countdown animators when startAnimations builds them.
     */
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    private ValueAnimator.AnimatorUpdateListener countdownUpdateListener;
    private ObjectAnimator progressAnimator;
    private ValueAnimator countdownAnimator;
    private ObjectAnimator slideAnimator;
    AnimatorSet animatorSet;
    /**
     * Ball position on a 0 to 10000 scale across the track; reset clears it to 0.
     */
    private long anchorLuckScore;
    public void setAnchorLuckScore(long score) {
        anchorLuckScore = score;
    }
    protected int getBackgroundColor() {
        return ResUtils.getColor(R.color.transparent);
    }

    /**
     * Listeners are removed before cancel so that cancelling does not fire end or cancel
     * callbacks; reset and message removal follow.
     */
    public void stop() {
        finished = true;
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        cancelPending();
    }

    /**
     * Restores the views first, then removes queued MSG_PRE and MSG_HIT so neither phase restarts
     * afterwards.
     */
    private void cancelPending() {
        reset();
        if (handler != null) {
            handler.removeMessages(MSG_PRE);
            handler.removeMessages(MSG_HIT);
        }
    }

    /**
     * Builds a new prepare player, and its Runnable starts the wait frames and the animators. The
     * ball is then placed from anchorLuckScore.
     */
    public void startPrepare() {
        if (prepared)
            return;
        prepareAnim = new FrameAnimationPlayer();
        prepareAnim.play(R.drawable.baseball_prepare, effectImageView, null, new Runnable() {
            @Override
            public void run() {
                waitAnim = new FrameAnimationPlayer();
                waitAnim.play(R.drawable.baseball_wait, effectImageView, null, null, false);

                startAnimations();
            }
        }, true);

        // Init score
        if (anchorLuckScore != 0) {
            // Example: a score of 5000 on a 600px track with a 40px ball gives 5000/10000*600 - 20
            // = 280; a result of 0 or less hides the ball.
            int ballX = (int) (anchorLuckScore / 10000f * trackLayout.getMeasuredWidth() - ballView.getWidth() / 2f);
            if (ballX > 0) {
                ballView.setTranslationX(ballX);
                ViewUtils.setVisibility(ballView, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(ballView, View.GONE);
            }
        }
    }
    // Marks the animation as finished
    private boolean finished;

    /**
     * Must run after layout, because the slider range comes from measured widths.
     */
    private void startAnimations() {
        // Setup progress animator
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "percent", 0, 1f, 0);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new ZigzagInterpolator());
        progressAnimator.addUpdateListener(progressUpdateListener);
        progressAnimator.setDuration(START_DURATION);

        // Setup countdown animator
        countdownAnimator = ValueAnimator.ofInt(9, 0);
        countdownAnimator.setRepeatCount(0);
        countdownAnimator.setDuration(WAIT_DURATION);
        countdownAnimator.addUpdateListener(countdownUpdateListener);

        // Setup slide animator
        int trackWidth = ((View) slideView.getParent()).getMeasuredWidth();
        int slideWidth = slideView.getMeasuredWidth();
        slideAnimator = ObjectAnimator.ofFloat(slideView, "translationX", 0, trackWidth - slideWidth, 0);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.setInterpolator(new ZigzagInterpolator());
        slideAnimator.setDuration(START_DURATION);

        // Play all
        animatorSet.playTogether(progressAnimator, slideAnimator, countdownAnimator);
        animatorSet.start();
    }

    /**
     * Stops and releases the players and cancels the animators. It then hides the ball, zeroes the
     * progress and slider, shows 9 in the countdown text and clears the score.
     */
    private void reset() {
        if (prepareAnim != null) {
            prepareAnim.stop();
            prepareAnim.release();
        }
        if (waitAnim != null) {
            waitAnim.stop();
            waitAnim.release();
        }
        if (hitAnim != null) {
            hitAnim.stop();
            hitAnim.release();
        }
        cancelAnimator(progressAnimator);
        cancelAnimator(slideAnimator);
        cancelAnimator(countdownAnimator);

        ViewUtils.setVisibility(ballView, View.GONE);
        progressBar.setPercent(0);
        slideView.setTranslationX(0);
        countdownText.setText(String.format(ResUtils.getString(R.string.Baseball_countdown), 9));

        anchorLuckScore = 0;
    }

    /**
     * Listeners are removed before cancelling, so a cancel triggers no callbacks; a null animator
     * is ignored.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            if (animator != null) {
                animator.removeAllListeners();
            }
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    /**
     * Scaled by 10000 in getScore.
     */
    private float power;
    private boolean prepared;

    /**
     * Runs only when the hint view is null or visible. It hides the hint and plays the hit frames,
     * and their Runnable stops the game and posts the score.
     */
    private void startHit() {
        if (hitHintView == null || hitHintView.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(hitHintView, View.GONE);
            hitAnim = new FrameAnimationPlayer();
            hitAnim.play(R.drawable.baseball_hit, effectImageView, null, new Runnable() {
                @Override
                public void run() {
                    // stop runs first, so the animators and players are released before the score
                    // event goes out.
                    stop();

                    // Post score event
                    EventManager.postLiveEvent(new BallScoreEvent(getScore()));
                }
            }, true);
        }
    }

    /**
     * Example: power 0.08 gives 800, within 62.16 of 777, so it returns 777. Power 0.26 gives
     * 2600, returning 2591. Power 0.78 gives 7800, returning 7777. Power 0.8 gives 8000, past
     * 7777, so it returns a random value from 7777 to 14776. Power 0.5 returns 5000.
     */
    private long getScore() {
        float score = power * 10000;
        if (Math.abs(score - 777) <= 62.16f) {
            Log.e("klw", "getScore : 777");
            return 777;
        } else if (Math.abs(score - 2591) <= 129.55f) {
            Log.e("klw", "getScore : 2591");
            return 2591;
        } else if (Math.abs(score - 7777) <= 51.82f) {
            Log.e("klw", "getScore : 7777");
            return 7777;
        } else if (score > 7777) {
            // nextInt(7000) yields 0 to 6999, so the result runs from 7777 to 14776.
            final int value = new Random().nextInt(7000) + 7777;
            Log.e("klw", "getScore : " + value);
            return value;
        } else {
            Log.e("klw", "getScore : " + (long) score);
            return (long) score;
        }
    }

    protected BaseBallFrameAnimationLayout() {
        super(null);
    }
}
