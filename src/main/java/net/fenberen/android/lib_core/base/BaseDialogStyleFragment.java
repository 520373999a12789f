/*
 * Turns a fragment into a dialog-like page: its layout sits over a full-screen mask inside a new
 * RelativeLayout, and both fade or slide in when the view is created and out when the page is
 * closed. Enter animations start from onViewCreated. finish and the back press start the exit
 * animations, and the real pop through BaseFragment.finish happens only when the content's exit
 * animation ends. Subclasses tune the look through the overridable getters for mode, mask colour,
 * durations, interpolators and mask clicks, which are read each time an animation is built.
 */
package net.fenberen.android.lib_core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class BaseDialogStyleFragment<P extends BasePresenter> extends BaseFragment<P> {

    /**
     * The mask runs 200 ms and the content 210 ms, so with the defaults the content's exit, which
     * triggers the pop, ends 10 ms after the mask has faded out.
     */
    protected static final int MASK_DEFAULT_DURATION = 200;
    protected static final int CONTENT_DEFAULT_DURATION = 210;
    protected static final Interpolator MASK_DEFAULT_INTERPOLATOR = new LinearInterpolator();
    /**
     * A factor above 1 makes the slide start faster and slow down more sharply near its end.
     */
    protected static final Interpolator CONTENT_DEFAULT_INTERPOLATOR = new DecelerateInterpolator(2.5f);
    protected static final int MASK_DEFAULT_COLOR_RES = android.R.color.black;

    /**
     * Mode values returned by getMode and switched on in startContentAnimation: DEFAULT fades the
     * content, while BOTTOM and TOP slide it in from and out to that edge; any other value throws
     * AssertionError.
     */
    protected static final int MODE_DEFAULT = -1;
    protected static final int MODE_BOTTOM = 0;
    protected static final int MODE_TOP = 1;

    private View mMaskView;
    private View mContentView;

    /**
     * Use for customizing content view generation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentViewWithMask(inflater, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so the subclass's bindViews, initViews and bindListeners
        // and the presenter's onViewCreated have already run when the enter animations start.
        startContentAnimation(savedInstanceState, false);
        startMaskAnimation(false);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Both library transitions are set to no_anim so they do not play alongside the mask and
        // content animations this class runs itself.
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press; closing is left to finish, which animates out
        // before popping.
        finish();

        return true;
    }

    @Override
    public void finish() {
        // Starts the exit animations only; the pop is deferred to the content animation's end
        // listener.
        startMaskAnimation(true);
        startContentAnimation(null, true);
    }

    /**
     * The library's enter callback is ignored because the presenter learns of the enter end from
     * onContentEnterAnimationEnd instead, after this class's own content animation; being final
     * stops subclasses from bringing it back.
     */
    @Override
    public final void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Do nothing
    }

    /**
     * Keeps the previous fragment visible behind this one.
     */
    @Override
    protected boolean isPreFragmentVisible() {
        // Makes BaseFragment.onResume show the previous fragment, so it stays drawn under the
        // mask.
        return true;
    }

    /**
     * Enter animation of Content end.Do something, such as popup the keyboard
     *
     * @param savedInstanceState savedInstanceState
     */
    protected void onContentEnterAnimationEnd(Bundle savedInstanceState) {
        // Receives the Bundle given to onViewCreated; the presenter is null after onDetach, when
        // there is nobody to notify.
        if (mPresenter == null) return;

        mPresenter.onEnterAnimationEnd();
    }

    /**
     * Whether can click mask.
     */
    protected boolean canClickMask() {
        // Read when the enter animation ends, to attach the mask's click-to-close listener, and,
        // when showMask is false, to decide whether the transparent mask takes touches.
        return true;
    }

    /**
     * When false, the mask stays transparent and is not animated.
     */
    protected boolean showMask() {
        return true;
    }

    protected int getMaskColorRes() {
        return MASK_DEFAULT_COLOR_RES;
    }

    protected int getMode() {
        return MODE_DEFAULT;
    }

    protected int getMaskEnterDuration() {
        return MASK_DEFAULT_DURATION;
    }

    protected int getContentEnterDuration() {
        return CONTENT_DEFAULT_DURATION;
    }

    protected Interpolator getMaskEnterInterpolator() {
        return MASK_DEFAULT_INTERPOLATOR;
    }

    protected Interpolator getContentEnterInterpolator() {
        // The same interpolator and duration serve the exit animation too: linear for the
        // MODE_DEFAULT fade, decelerating for the slides.
        if (getMode() == MODE_DEFAULT) {
            return MASK_DEFAULT_INTERPOLATOR;
        } else {
            return CONTENT_DEFAULT_INTERPOLATOR;
        }
    }

    private ViewGroup createContentViewWithMask(LayoutInflater inflater, Bundle savedInstanceState) {
        // The mask is added first and fills the parent, so the content added next is drawn above
        // it.
        RelativeLayout contentWithMaskView = new RelativeLayout(_mActivity);
        contentWithMaskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Mask view
        mMaskView = new View(_mActivity);
        // Clickable from the start so the mask absorbs touches meant for the previous fragment
        // still visible behind it, even before any click listener is attached.
        mMaskView.setClickable(true);
        contentWithMaskView.addView(mMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Content view
        mContentView = super.onCreateView(inflater, contentWithMaskView, savedInstanceState);
        contentWithMaskView.addView(mContentView);

        return contentWithMaskView;
    }

    /**
     * Starts the enter or exit animation of the content view.
     *
     * @param isExit: enter or exit
     */
    private void startContentAnimation(Bundle savedInstanceState, final boolean isExit) {
        Animation animation;

        switch (getMode()) {
            case MODE_DEFAULT:
                // Hidden first; the enter listener shows it again in onAnimationStart, so the
                // content does not appear at full opacity before the fade begins.
                mContentView.setVisibility(View.INVISIBLE);

                if (isExit) {
                    animation = new AlphaAnimation(1.0f, 0);
                } else {
                    animation = new AlphaAnimation(0, 1.0f);
                }
                runContentAnimation(animation, savedInstanceState, isExit);
                break;

            case MODE_TOP:
                if (isExit) {
                    // Values are fractions of the content height: 0 to -1.0 moves it from its
                    // place to one full height up; TOP mirrors the BOTTOM values.
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
                } else {
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
                }
                runContentAnimation(animation, savedInstanceState, isExit);
                break;

            case MODE_BOTTOM:
                if (isExit) {
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
                } else {
                    // Enter starts one content height below its place (1.0) and slides to 0; exit
                    // runs the reverse.
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
                }
                runContentAnimation(animation, savedInstanceState, isExit);
                break;

            default:
                // Reached for any getMode value other than -1, 0 or 1.
                throw new AssertionError("a unknown mode");
        }
    }

    private void runContentAnimation(Animation animation, final Bundle savedInstanceState, boolean isExit) {
        // Example: with MODE_BOTTOM and the defaults, the slide lasts 210 ms under
        // DecelerateInterpolator(2.5f).
        animation.setInterpolator(getContentEnterInterpolator());
        animation.setDuration(getContentEnterDuration());

        if (isExit) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hide and clear both views, then pop.
                    mMaskView.setVisibility(View.GONE);
                    mContentView.setVisibility(View.GONE);
                    mMaskView.clearAnimation();
                    mContentView.clearAnimation();

                    // Calls BaseFragment.finish through super, because this class's finish would
                    // only start the exit animations again instead of popping.
                    BaseDialogStyleFragment.super.finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Undoes the INVISIBLE set for MODE_DEFAULT; for the slide modes the content
                    // is already visible.
                    mContentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set onclick listener while animation end.
                    if (canClickMask()) {
                        // Attached only now, so taps on the mask during the enter animation do
                        // nothing; a later tap runs finish and with it the exit animations.
                        mMaskView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    mContentView.clearAnimation();
                    // Passes on the Bundle captured in onViewCreated; by default this tells the
                    // presenter that the enter animation ended.
                    onContentEnterAnimationEnd(savedInstanceState);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        mContentView.startAnimation(animation);
    }

    private void startMaskAnimation(boolean isExit) {
        if (showMask()) {
            // Mask alpha animation
            AlphaAnimation alphaAnimation;
            if (isExit) {
                // Example: with the default black colour, the mask fades from 60% to 0 opacity on
                // exit and from 0 to 60% on enter.
                alphaAnimation = new AlphaAnimation(0.6f, 0);
            } else {
                alphaAnimation = new AlphaAnimation(0, 0.6f);
            }

            // Keeps the final alpha after the animation; without it the mask would jump back to
            // the full opacity of its colour when the enter fade ends.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(getMaskEnterDuration());
            alphaAnimation.setInterpolator(getMaskEnterInterpolator());

            mMaskView.setBackgroundColor(ResUtils.getColor(getMaskColorRes()));
            mMaskView.startAnimation(alphaAnimation);
        } else {
            mMaskView.setBackgroundColor(ResUtils.getColor(R.color.transparent));
            // With showMask false, canClickMask true keeps the mask clickable, and the enter
            // listener then gives it click-to-close; false lets touches pass to what lies behind.
            mMaskView.setClickable(canClickMask());
        }

    }
}
