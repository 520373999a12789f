/*
 * Base bottom sheet dialog. The constructor installs the subclass's layout, and onCreate calls
 * bindViews, bindListener and initViews in that order. show opens the sheet fully expanded on a
 * transparent background. The real show only happens when the host activity, reached by removing
 * one ContextWrapper layer, is not finishing or destroyed, and for a BaseActivity also when
 * isPageValid is true. Otherwise nothing is shown.
 */
package net.fenberen.android.lib_core.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        // Attaches the dialog window to the application window it was created from.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        // This runs inside the base constructor, before a subclass's field initializers, so
        // createContentView must not depend on subclass fields.
        setContentView(createContentView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        bindListener();
        initViews();
    }

    @Override
    public void show() {
        // The sheet container is looked up first under the Material library's id, then under this
        // module's id.
        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            bottomSheet = findViewById(net.fenberen.android.lib_core.R.id.design_bottom_sheet);
        }
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Skipping the collapsed state makes a downward drag hide the sheet rather than stop
            // at a peek height.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        Context context = getContext();
        // One wrapper layer is removed to reach the host. If the result is neither a BaseActivity
        // nor an Activity, show does nothing.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                if (activity.isPageValid()) {
                    super.show();
                }
            }
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                super.show();
            }
        }
    }

    protected abstract int createContentView();

    protected abstract void bindViews();

    protected abstract void bindListener();

    protected abstract void initViews();
}
