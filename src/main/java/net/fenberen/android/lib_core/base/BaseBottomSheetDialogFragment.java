/*
 * Bottom-sheet dialog fragment base that inflates a subclass layout and routes the back key to
 * onBackPressed. When shown through a transaction, it opens fully expanded. onViewCreated calls
 * bindViews, bindListener and initViews in that order. findViewById searches the inflated content
 * view, so it works only after onCreateView.
 */
package net.fenberen.android.lib_core.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected View mContentView;
    private ViewGroup container;
    private boolean expandOnStart;

    protected abstract int createContentView();

    protected abstract void bindViews();

    protected abstract void bindListener();

    protected abstract void initViews();

    public final <T extends View> T findViewById(int viewId) {
        // An id of -1 yields null instead of a lookup.
        if (viewId == -1) {
            return null;
        }
        return mContentView.findViewById(viewId);
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        mContentView = inflater.inflate(createContentView(), container, false);
        mContentView.setFocusable(true);
        mContentView.requestFocus();
        mContentView.setFocusableInTouchMode(true);
        // Consumes the back key's down event and calls onBackPressed, which does nothing unless
        // overridden. The up event and all other keys pass through.
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        return mContentView;
    }

    /**
     * Shows the sheet. Once the dialog has started, the sheet opens expanded and skips the
     * collapsed state.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Only this show overload sets the flag that onStart reads.
        expandOnStart = true;
        return super.show(transaction, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once per show. The flag is cleared, the sheet's parent gets a transparent
        // background, and its BottomSheetBehavior skips the collapsed state and jumps straight to
        // expanded. A later restart leaves the current state alone.
        if (expandOnStart && mContentView != null && mContentView.getParent() instanceof ViewGroup) {
            expandOnStart = false;
            container = (ViewGroup) mContentView.getParent();
            container.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(container);
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        bindListener();
        initViews();
    }


    public void onBackPressed() {}


}
