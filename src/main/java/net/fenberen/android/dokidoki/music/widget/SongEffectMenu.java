/*
 * Bottom panel for choosing an audio effect, shown as an overlay that slides up over a container
 * and slides back down when the user touches outside it. show creates the instance and adds it to
 * the container. Static fields (instance, menuAdded, animating) track that instance across calls,
 * and dismissInstance lets other code close it without a reference. The chosen effect code is read
 * from and written to the AUDIO_EFFECT preference and is broadcast as a ProgressCountEvent. The
 * slide animators need the panel's laid-out height, so they are built in a runnable posted after
 * inflation.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.event3.ProgressCountEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * Description 音效
 */

public class SongEffectMenu extends FrameLayout {

    LinearInterpolator interpolator = new LinearInterpolator();
    View panelView;
    ObjectAnimator slideInAnimator;
    ObjectAnimator slideOutAnimator;
    /**
     * Panel bounds in this view's coordinates, captured once after layout. Touches outside them
     * dismiss the menu.
     */
    Rect hitRect = new Rect();

    private static SongEffectMenu instance;

    public SongEffectMenu(Context context) {
        this(context, null);
    }

    public SongEffectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SongEffectMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    public void inflateViews(Context context) {
        View.inflate(context, R.layout.lay_mv_song_effect, this);

        panelView = findViewById(R.id.lay_mv_song_effect_panel);
        noneOption = (TextView) findViewById(R.id.tv_mv_menu_none);
        option5 = (TextView) findViewById(R.id.tv_mv_menu_option_5);
        option2 = (TextView) findViewById(R.id.tv_mv_menu_option_2);
        option4 = (TextView) findViewById(R.id.tv_mv_menu_option_4);
        option6 = (TextView) findViewById(R.id.tv_mv_menu_option_6);
        option3 = (TextView) findViewById(R.id.tv_mv_menu_option_3);

        noneOption.setOnClickListener(clickListener);
        option5.setOnClickListener(clickListener);
        option2.setOnClickListener(clickListener);
        option4.setOnClickListener(clickListener);
        option6.setOnClickListener(clickListener);
        option3.setOnClickListener(clickListener);

        // Posted so it runs after the first layout pass, when panelView.getHeight() is known. The
        // panel then starts a full panel height below its resting place and slides up to 0 over
        // 300ms.
        this.post(new Runnable() {
            @Override
            public void run() {

                setVisibility(VISIBLE);

                slideInAnimator = createSlideAnimator(panelView, "TranslationY", 300, 0, panelView.getHeight(), 0);
                slideInAnimator.setInterpolator(new DecelerateInterpolator());
                slideInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }
                });

                // Slides from rest down by the panel height. When it finishes, the menu clears the
                // static state and removes itself from its parent.
                slideOutAnimator = createSlideAnimator(panelView, "TranslationY", 300, 0, 0, panelView.getHeight());
                slideOutAnimator.setInterpolator(new DecelerateInterpolator());
                slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        instance = null;
                        menuAdded = false;
                        animating = false;
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(SongEffectMenu.this);
                        }
                    }
                });

                panelView.getHitRect(hitRect);
                slideInAnimator.start();
            }
        });

        // 在初始化布局完成后才能进行slide动画
        setVisibility(INVISIBLE);
        initSelection();
    }

    public void initSelection(){
        int effectSelectionId = 0;
        TextView effectSelection = null;
        // Effect codes 0, 2, 3, 4, 5 and 6 each map to one option label and one indicator view.
        // Any other stored code leaves nothing selected, with selectedId 0 and selectedView null.
        int effect = Preference.getInt("AUDIO_EFFECT", 0);
        switch (effect) {
            case 0:{
                effectSelectionId = R.id.tv_mv_effect_none;
                effectSelection = noneOption;
                break;
            }
            case 5:{
                effectSelectionId = R.id.iv_mv_effect_old_radio;
                effectSelection = option5;
                break;
            }
            case 2:{
                effectSelectionId = R.id.iv_mv_effect_smile;
                effectSelection = option2;
                break;
            }
            case 3:{
                effectSelectionId = R.id.iv_mv_effect_robot;
                effectSelection = option3;
                break;
            }
            case 4:{
                effectSelectionId = R.id.iv_mv_effect_freeze;
                effectSelection = option4;
                break;
            }
            case 6:{
                effectSelectionId = R.id.iv_mv_effect_old_radio_colorful;
                effectSelection = option6;
                break;
            }
        }

        if(effectSelection != null) {
            // Marks the stored choice with the highlight color. A later click resets the previous
            // choice to #666666.
            effectSelection.setTextColor(Color.parseColor("#f0387d"));
            selectedView = effectSelection;
        }

        if(effectSelectionId != 0){
            findViewById(effectSelectionId).setVisibility(VISIBLE);
            selectedId = effectSelectionId;
        }
    }


    public void dismiss() {
        // Ignored while a slide runs. show sets animating before the panel exists, so this also
        // keeps a dismiss from reaching slideOutAnimator before the posted runnable has created
        // it.
        if(animating) {
            return;
        }

        // menuAdded is cleared at the start of the slide-out, not at its end.
        menuAdded = false;
        animating = true;
        slideOutAnimator.start();
    }

    public static void show(ViewGroup container) {
        // A null container, or a menu already marked as added, makes the call do nothing.
        if (container != null && !menuAdded) {
            menuAdded = true;
            // Stays marked as animating until the slide-in ends, which blocks dismissal during the
            // slide-in.
            animating = true;
            instance = new SongEffectMenu(container.getContext());
            container.addView(instance);
        }
    }

    public static boolean menuAdded;
    public static boolean animating;
    private int selectedId;
    private TextView noneOption;
    private TextView option5;

    public static boolean isMenuAdded() {
        return menuAdded;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children such as the option labels get the event first. Only unhandled events reach the
        // outside-panel check.
        if(super.dispatchTouchEvent(ev)) {
            return true;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // A touch outside the panel dismisses the menu unless a slide is running. The method
        // returns true in every case, so no touch passes through to views beneath the overlay.
        if (!hitRect.contains(x, y)) {
            if(animating) {
                return true;
            }
            dismiss();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the static reference and state when the view leaves the window by any route, not
        // just after a slide-out.
        if (instance == this) {
            instance = null;
            menuAdded = false;
            animating = false;
        }
    }

    private TextView option2;
    private TextView option4;
    private TextView option6;
    private TextView option3;

    private TextView selectedView;


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the option that is already selected does nothing, so neither the event nor
            // the preference write repeats.
            if(selectedView != null && selectedView.equals(v)) {
                return;
            }

            int effectSelectionId = 0;
            int effect = 0;
            switch (v.getId()) {
                case R.id.tv_mv_menu_none: {
                    effectSelectionId = R.id.tv_mv_effect_none;
                    effect = 0;
                    break;
                }
                case R.id.tv_mv_menu_option_5: {
                    effectSelectionId = R.id.iv_mv_effect_old_radio;
                    effect = 5;
                    break;
                }
                case R.id.tv_mv_menu_option_2: {
                    effectSelectionId = R.id.iv_mv_effect_smile;
                    effect = 2;
                    break;
                }
                case R.id.tv_mv_menu_option_3: {
                    effectSelectionId = R.id.iv_mv_effect_robot;
                    effect = 3;
                    break;
                }
                case R.id.tv_mv_menu_option_4: {
                    effectSelectionId = R.id.iv_mv_effect_freeze;
                    effect = 4;
                    break;
                }
                case R.id.tv_mv_menu_option_6: {
                    effectSelectionId = R.id.iv_mv_effect_old_radio_colorful;
                    effect = 6;
                    break;
                }
                default:{
                    break;
                }
            }

            // Hides the previous indicator before showing the new one, so the earlier choice's
            // indicator does not stay visible.
            if(selectedId != 0){
                findViewById(selectedId).setVisibility(GONE);
            }
            findViewById(effectSelectionId).setVisibility(VISIBLE);
            selectedId = effectSelectionId;

            if(selectedView != null) {
                selectedView.setTextColor(Color.parseColor("#666666"));
            }
            ((TextView) v).setTextColor(Color.parseColor("#f0387d"));
            selectedView = (TextView) v;

            // The event carries the new effect code to listeners, and the preference keeps it for
            // the next initSelection.
            EventManager.postDefaultEvent(new ProgressCountEvent(effect));
            Preference.putInt("AUDIO_EFFECT", effect);
        }
    };

    public static void dismissInstance() {
        // Does nothing when no menu instance is held.
        if (instance != null) {
            instance.dismiss();
        }
    }

    public static ObjectAnimator createSlideAnimator(View view, String property, long duration, long delay, float... values) {
        // Uses a linear curve by default. Both menu slides replace it with a decelerating one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

}
