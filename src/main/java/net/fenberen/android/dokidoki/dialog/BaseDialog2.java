package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Themed bottom sheet dialog base: the content sits in the sheet (design_bottom_sheet) inside the
 * dialog's container, which subclasses expand and lay hints over. The content layout is inflated
 * into rootView and set in the constructor, so findViewById works before the first show();
 * bindViews, bindListener and initViews run once, in that order, when the dialog is first created
 * (on its first show), after the subclass constructor has set its own fields.
 */
public abstract class BaseDialog2 extends BottomSheetDialog {

    protected View rootView;

    public BaseDialog2(Context context, int theme) {
        super(context, theme);
        // 初始状态窗口背景透明
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        // setContentView then places it inside the sheet.
        rootView = LayoutInflater.from(getContext()).inflate(createContentView(), null);
        setContentView(rootView);
        // Opens fully expanded, as BaseBottomSheetDialog does; a drag down hides it.
        getBehavior().setSkipCollapsed(true);
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public BaseDialog2(Context context) {
        // Theme 0 lets BottomSheetDialog pick its default bottom sheet theme.
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the window and sheet exist before the subclass hooks touch views.
        super.onCreate(savedInstanceState);
        bindViews();
        bindListener();
        initViews();
    }

    /**
     * Called from the base constructor, before the subclass constructor body, so it must not read
     * subclass fields.
     */
    protected abstract int createContentView();

    protected void bindViews() {

    }

    protected void bindListener() {

    }

    protected void initViews() {

    }
}
