package net.fenberen.android.lib_core.browser;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the browser pages: reports whether it is active and its view usable.
 */
public abstract class AbsFragment extends Fragment implements IComponent {

    /**
     * This is true only between onResume and onPause, so a paused but still attached fragment
     * reports inactive.
     */
    private boolean mActive;

    @Override
    public void onResume() {
        super.onResume();
        mActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mActive = false;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public boolean isViewValid() {
        // getActivity() is tested for null before isFinishing, and a finishing activity counts as
        // invalid even while the view exists.
        return isAdded() && !isDetached() && getView() != null && getActivity() != null
                && !getActivity().isFinishing();
    }
}
