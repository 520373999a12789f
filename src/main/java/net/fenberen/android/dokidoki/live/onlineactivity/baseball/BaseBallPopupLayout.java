/*
 * Draws a full-screen modal popup: a tinted background view sits behind a content view inflated
 * from a subclass layout, the content fades in on show and fades out on dismiss. The constructor
 * builds the background, inflates the content and leaves the layout invisible. show adds the popup
 * to a parent, then a posted step runs the subclass onContentReady once, builds both fade
 * animators, records the content bounds and starts the fade-in. The showing, animating and
 * initialized flags keep show, dismiss and touch handling from overlapping. Every touch is
 * consumed; by default a tap outside the content dismisses.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

public abstract class BaseBallPopupLayout extends RelativeLayout {

    protected View backgroundView;
    protected View contentView;

    /**
     * Computed on the first measure and reused afterwards.
     */
    int screenHeight = 0;
    ObjectAnimator inAnimator;
    ObjectAnimator fadeOutAnimator;
    ObjectAnimator outAnimator;

    /**
     * Set at the start of show and cleared by dismiss, by the end of the fade-out and on detach.
     */
    public boolean showing = false;
    /**
     * True from show until the fade-in ends and from dismiss until the fade-out ends; while it is
     * set, touches are ignored and dismiss does nothing.
     */
    public boolean animating = false;
    /**
     * Keeps onContentReady to a single call across repeated shows.
     */
    public boolean initialized = false;

    /**
     * The content bounds in this layout's coordinates, filled just before each fade-in and used to
     * tell inside taps from outside ones.
     */
    protected Rect hitRect = new Rect();
    LinearInterpolator interpolator = new LinearInterpolator();

    public BaseBallPopupLayout(Context context) {
        super(context);
        // The background is added before the content so it draws beneath it; both steps run before
        // any subclass field is initialized, so overrides such as getBackgroundColor and
        // inflateContent must not depend on subclass fields.
        createBackground();
        init(context);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window without a dismiss still clears showing, so a later show is not
        // rejected.
        showing = false;
    }

    public void setInAnimator(ObjectAnimator animator) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a real height of 2400 and a status bar of 80 give 2320; the width is the
        // real screen width, whatever the parent's measure spec allows.
        if (screenHeight == 0) {
            screenHeight = DisplayUtils.getScreenRealHeight() - DisplayUtils.getStatusBarHeight();
        }
        setMeasuredDimension(DisplayUtils.getScreenRealWidth(), screenHeight);
    }

    public void show(ViewGroup parent) {
        // A second show while already showing is dropped.
        if (showing) {
            return;
        }

        showing = true;
        animating = true;

        clearAnimation();

        // Detaches from any earlier parent first, since a view can have only one parent.
        CommonUtils.removeFromParent(this);

        parent.addView(this);

        isBottomAligned();

        // Deferred through the view's message queue, so a subclass show override finishes its own
        // code before onContentReady runs.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    BaseBallPopupLayout.this.setId(2131297233);
                    onContentReady();
                    initialized = true;
                }

                setVisibility(View.VISIBLE);

                // Both animators are rebuilt on every show; only the content fades (500 ms, 0 to
                // 1), while the background appears at once through setVisibility.
                inAnimator = createAlphaAnimator(contentView, 500, 0, 0f, 1f);
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        onShowStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The fade-in's end is the only place after show that clears animating, so
                        // touches and dismiss stay blocked for the full 500 ms.
                        animating = false;
                        onShown();
                    }
                });

                fadeOutAnimator = createAlphaAnimator(contentView, 500, 0, 1f, 0f);
                inAnimator.setInterpolator(interpolator);
                fadeOutAnimator.setInterpolator(interpolator);
                fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A finished fade-out clears both flags, detaches the popup and only then
                        // calls onDismissed.
                        showing = false;
                        animating = false;

                        if (getParent() != null && getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(BaseBallPopupLayout.this);
                        }
                        onDismissed();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onDismissed();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Captured once per show, after layout and before the fade starts.
                contentView.getHitRect(hitRect);
                inAnimator.start();
            }
        });


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps views beneath the full-screen overlay from receiving taps.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // handleTouch sees every event first, before the child views do.
        if (handleTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void dismiss() {
        if (!showing) return;

        // When no activity is found from this view, or it is finishing, the call does nothing.
        Activity baseActivity = CommonUtils.getBaseActivityFromView(this);
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        // A dismiss during either fade is dropped rather than queued.
        if (animating) {
            return;
        }

        showing = false;
        animating = true;

        // If no fade-out runs, the view is removed at once.
        if (shouldAnimateOut() && fadeOutAnimator != null) {
            fadeOutAnimator.start();
        } else {
            animating = false;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            onDismissed();
        }
    }

    public void inflateContent() {
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, false);
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Defaults to the bottom; the dialogs in this package replace this whole method with
        // centered content.
        if (isBottomAligned()) {
            relativeLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        } else {
            relativeLayoutParams.addRule(ALIGN_PARENT_TOP);
        }
        addView(contentView, relativeLayoutParams);

    }

    public abstract int getContentLayoutResId();

    public abstract void onContentReady();

    private void init(Context context) {
        setVisibility(View.INVISIBLE);
        inflateContent();

        // When no fade-out is wanted, the background is hidden too, so only the content shows.
        if (!shouldAnimateOut()) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    protected int getBackgroundColor() {
        // Semi-transparent black, with an alpha of 0x7f out of 0xff.
        return Color.parseColor("#7f000000");
    }

    protected boolean isBottomAligned() {
        return true;
    }

    protected void createBackground() {
        if (backgroundView != null) return;
        // The local shadows the field until the last line assigns it.
        View backgroundView = new View(getContext());

        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, relativeLayoutParams);
        backgroundView.setBackgroundColor(getBackgroundColor());

        this.backgroundView = backgroundView;
    }

    protected boolean handleTouch(MotionEvent event) {
        // Any touch during a fade is consumed and does nothing.
        if (animating) return true;

        int x = (int) event.getX();
        int y = (int) event.getY();
        // For example, with hitRect (0, 1800, 1080, 2320), a tap at y = 500 dismisses, while a tap
        // at y = 2000 returns false and passes on to the children.
        if (!hitRect.contains(x, y)) {
            dismiss();
            return true;
        }
        return false;
    }

    protected boolean shouldAnimateOut() {
        return true;
    }

    public void setOutAnimator(ObjectAnimator outAnimator) {
        this.outAnimator = outAnimator;
    }

    protected void onShown() {
    }

    protected void onShowStart() {
    }


    protected void onDismissed() {

    }

    /**
     * Animates the target's alpha through the given values linearly, after the given delay.
     */
    public static ObjectAnimator createAlphaAnimator(View target, long duration, long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        return animator;
    }

}
