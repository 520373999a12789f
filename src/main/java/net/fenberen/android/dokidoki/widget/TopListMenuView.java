/*
 * Shows a two-button menu that slides down from above the top of a container while a background
 * view fades in, then slides back up and removes itself when the user taps outside it or picks a
 * button. The static show and hide methods work on the instance held in the static current field,
 * and show does nothing while isShowing is set. The slide animators need the content height, so
 * they are built in a posted runnable; until it runs the view stays invisible and hideMenu just
 * removes it. Each button hides the menu and posts a FamilyNotifyEvent with its own code through
 * EventManager.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.family.FamilyNotifyEvent;
import net.fenberen.android.lib_core.event.EventManager;

public class TopListMenuView extends FrameLayout {
    /**
     * Static flags are shared by every instance; isShowing is cleared when a slide-out finishes or
     * the menu on screen is detached.
     */
    public static boolean isShowing = false;
    /**
     * Set while a slide-out runs, so hideMenu and dispatchTouchEvent start only one slide-out
     * however many taps arrive; the end of the slide-in also clears it.
     */
    public static boolean isHiding = false;
    /**
     * Read by initView when a new instance is built, which is why show sets it before constructing
     * the view.
     */
    public static boolean useAltLabels = false;

    /**
     * Static, so one listener serves every instance; hideMenu calls it when the hide starts, not
     * when the slide-out finishes.
     */
    private static OnHideListener hideListener;

    public interface OnHideListener {
        void onHide();
    }

    /** The menu on screen, if any. */
    private static TopListMenuView current;

    /**
     * Opens the menu over the container; altLabels picks the pay / fan rank labels (the user's own
     * page) instead of the top list / fan rank ones.
     */
    public static void show(ViewGroup container, boolean altLabels) {
        // A null container, or a menu that is open or still sliding out, makes the call do
        // nothing.
        if (container == null || isShowing) {
            return;
        }
        useAltLabels = altLabels;
        current = new TopListMenuView(container.getContext());
        // Full-size params make the view cover the container, so dispatchTouchEvent sees taps
        // anywhere over it and not only on the menu.
        container.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
    }

    /** Closes the menu on screen (slides it out). */
    public static void hide() {
        if (current != null) {
            // With no menu on screen, or after the last one finished sliding out, current is null
            // and nothing happens.
            current.hideMenu();
        }
    }

    public static void setOnHideListener(OnHideListener hideListener) {
        TopListMenuView.hideListener = hideListener;
    }

    TextView topButton;
    TextView bottomButton;

    View contentView;
    View backgroundView;

    ObjectAnimator slideInAnimator;
    ObjectAnimator slideOutAnimator;
    ObjectAnimator fadeInAnimator;
    ObjectAnimator fadeOutAnimator;

    Rect hitRect = new Rect();
    LinearInterpolator interpolator = new LinearInterpolator();

    public TopListMenuView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        View.inflate(context, R.layout.add_menu_layout, this);
        contentView = findViewById(R.id.content_view);
        topButton = (TextView) findViewById(R.id.live_menu_top_button);
        // Labels are picked once here from the static flag; changing useAltLabels later does not
        // relabel an open menu.
        topButton.setText(useAltLabels ? R.string.Live_List_payRank : R.string.Live_AddMenu_topList);
        backgroundView = findViewById(R.id.background_view);
        bottomButton = (TextView) findViewById(R.id.live_menu_bottom_button);
        bottomButton.setText(useAltLabels ? R.string.Live_List_fanRank : R.string.Live_AddMenu_fanRank);


        // The dim background fades from alpha 0 to 1 in 150 ms, so it finishes 50 ms before the
        // 200 ms slide that starts with it.
        fadeInAnimator = createAlphaAnimator(backgroundView, 150, 0, 0, 1);
        fadeOutAnimator = createAlphaAnimator(backgroundView, 150, 0, 1, 0);
        fadeInAnimator.setInterpolator(interpolator);
        fadeOutAnimator.setInterpolator(interpolator);

        // Deferred to a later UI-thread message because the slide distance is the content height,
        // which is zero until the view has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                backgroundView.setBackgroundColor(Color.parseColor("#7f000000"));
                // Slides from one content height above the resting place down to it, e.g. a 300 px
                // menu goes from translationY -300 to 0 in 200 ms.
                slideInAnimator = createAnimator(contentView, "TranslationY", 200, 0, -contentView.getHeight(), 0);
                slideInAnimator.setInterpolator(interpolator);
                slideInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        TopListMenuView.isHiding = false;
                    }
                });
                // The reverse path, from 0 up to minus the content height, moves the menu above
                // its own top edge.
                slideOutAnimator = createAnimator(contentView, "TranslationY", 200, 0, 0, -contentView.getHeight());
                slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleanup happens only when the slide-out ends; current is reset only if
                        // it still points at this instance, so a newer menu is not dropped.
                        isShowing = false;
                        TopListMenuView.isHiding = false;
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(TopListMenuView.this);
                        }
                        if (current == TopListMenuView.this) {
                            current = null;
                        }
                    }
                });

                // Captured once after layout; before this runs the rect is empty, so
                // dispatchTouchEvent treats every touch as outside the menu.
                contentView.getHitRect(hitRect);

                slideInAnimator.start();
                fadeInAnimator.start();
            }
        });

        setClickListeners();

        // Kept invisible until the posted runnable shows it, so the menu is not seen at its
        // resting place before the slide-in starts.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the fade-out and slide-up, or removes the view at once if the posted setup has not
     * yet built the animators; either way the hide listener is told right away.
     */
    private void hideMenu() {
        if (isHiding)
            return;

        // Animators are null only before the posted setup ran; removing the view then triggers
        // onDetachedFromWindow, which clears current and the flags.
        if (slideOutAnimator == null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (hideListener != null) {
                hideListener.onHide();
            }
            return;
        }

        // Set before starting so touches during the 200 ms slide-out do not start it again.
        isHiding = true;
        fadeOutAnimator.start();
        slideOutAnimator.start();

        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the instance held in current resets the shared flags, so a stale detached instance
        // cannot clear the state of a newer menu.
        if (current == this) {
            current = null;
            isShowing = false;
            isHiding = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Touches outside the content rect are consumed and never reach the children; each one
        // starts a hide unless one is already running.
        if (!hitRect.contains(x, y)) {
            if (!isHiding)
                hideMenu();
            return true;
        }
        // Inside the rect normal dispatch goes on, so the buttons get their clicks.
        return super.dispatchTouchEvent(ev);
    }


    public void setClickListeners() {
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first and then posts the event code, so the event goes out while the
                // slide-out is still running.
                hideMenu();
                EventManager.postLiveEvent(new FamilyNotifyEvent(256));
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                EventManager.postLiveEvent(new FamilyNotifyEvent(257));
            }
        });


    }


    /**
     * Builds an alpha animator with a linear interpolator and the given start delay; initView then
     * sets the same kind of interpolator again.
     */
    public static ObjectAnimator createAlphaAnimator(View view, long duration, long delay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * ObjectAnimator resolves the property name through the target's setter, e.g. "TranslationY"
     * with values -h then 0.
     */
    public static ObjectAnimator createAnimator(View target, String property, long duration, long delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, property, values);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        return objectAnimator;
    }
}
