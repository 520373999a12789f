// Replacement for Fragmentation's SupportFragment (me.yokeyword:fragmentationx is not served):
// an androidx Fragment with start/pop navigation, visibility callbacks, back handling, enter
// animation end and fragment results, as this app uses them.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected SupportActivity _mActivity;

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private boolean mSupportVisible;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SupportActivity) {
            _mActivity = (SupportActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the default background is 0 the view is left without one, whereas Fragmentation
        // falls back to the theme's window background.
        if (view.getBackground() == null && _mActivity != null) {
            int background = _mActivity.getDefaultFragmentBackground();
            if (background != 0) {
                view.setBackgroundResource(background);
            }
        }
        // The enter animation ends after its duration; without animation right after creation.
        final Bundle state = savedInstanceState;
        long delay = savedInstanceState == null ? mDelegate.getEnterAnimDuration() : 0;
        MAIN.postDelayed(() -> {
            if (isAdded() && getView() != null) {
                onEnterAnimationEnd(state);
            }
        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            boolean visible = shouldBeVisible();
            if (visible != mSupportVisible) {
                dispatchSupportVisible(visible);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            boolean visible = shouldBeVisible();
            if (visible != mSupportVisible) {
                dispatchSupportVisible(visible);
            }
        }
    }

    private boolean shouldBeVisible() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    private void dispatchSupportVisible(boolean visible) {
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                SupportFragment support = (SupportFragment) child;
                boolean childVisible = visible && support.shouldBeVisible();
                if (support.mSupportVisible != childVisible) {
                    support.dispatchSupportVisible(childVisible);
                }
            }
        }
    }

    // ---- callbacks for subclasses ----

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    /**
     * This only stores the code and bundle; nothing here passes them to onFragmentResult, whereas
     * Fragmentation delivers them to the starting fragment when this one pops.
     */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    // ---- navigation ----

    @Override
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    @Override
    public void start(ISupportFragment toFragment, @LaunchMode int launchMode) {
        SupportHelper.start(getFragmentManager(), this, toFragment, launchMode);
    }

    /**
     * Removes the top fragment of this fragment's manager (normally this one).
     */
    public void pop() {
        SupportHelper.pop(getFragmentManager());
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRootFragment(getChildFragmentManager(), containerId, toFragment, true);
    }

    /**
     * Loads the root child fragment; {@code addToBackStack} false keeps it off the back stack,
     * {@code allowAnimation} plays its enter animation.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        SupportHelper.loadRootFragment(getChildFragmentManager(), containerId, toFragment, addToBackStack, allowAnimation);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadMultipleRootFragment(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        SupportHelper.showHideFragment(getChildFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHideFragment(getChildFragmentManager(), showFragment, hideFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    /**
     * Looks a view up in this fragment's content view, typed as the caller assigns it; null before
     * the view exists.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        View root = getView();
        return root != null ? (T) root.findViewById(id) : null;
    }

        protected void hideSoftInput() {
        View focus = _mActivity != null ? _mActivity.getCurrentFocus() : null;
        SupportHelper.hideSoftInput(focus != null ? focus : getView());
    }

    protected void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }
}
