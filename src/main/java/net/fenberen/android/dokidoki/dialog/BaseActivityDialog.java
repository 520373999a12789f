package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.lib_core.base.BaseActivity;

/**
 * Full-screen dialog whose content view is inflated lazily on the first window focus.
 */
public abstract class BaseActivityDialog extends AppCompatDialog {

    public BaseActivityDialog(BaseActivity context) {
        // The theme is fixed here, and the window is then stretched to fill the screen with no
        // animation.
        super(context, 2131886736);
        activity = context;

        /* 初始化 protected 属性的值 */
        resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These call overridable methods from the constructor. Subclass overrides run before
        // subclass fields are initialized, so they should return constants.
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        setCancelable(isCancelable());


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();


        window.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置 X 坐标
        lp.y = 0; // 新位置 Y 坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.alpha = 1.0f; // 透明度
        lp.windowAnimations = 0;
        window.setAttributes(lp);
    }

    /* 用于 caller 检测 context 是否已经 "死掉". 以避免在 context 已经 finish 的情况下, 再去操作 context */
    public boolean isActivityAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * ==========================================================================
     * protected fields
     * ==========================================================================
     */
    /**
     * The activity used to create this dialog.
     */
    protected BaseActivity activity;

    /**
     * Used to inflate layout
     */
    protected LayoutInflater inflater;

    /**
     * Used to access application resources.
     */
    protected Resources resources;

    /**
     * ContentView created by inflating getContentLayoutId().
     */
    protected View contentView;

    /**
     * ==========================================================================
     * Override methods
     * ==========================================================================
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Content is inflated only on the first gain of focus. The flag keeps later focus changes
        // from inflating and binding a second time.
        if (hasFocus && !contentInitialized) {
            contentInitialized = true;
            int layoutResourceID = getContentLayoutId();
            // The layout is inflated with a null parent, so layout params from its root are not
            // applied against a container.
            contentView = inflater.inflate(layoutResourceID, null);

            setContentView(contentView);

            /* set content view ready */
            initViews();
            bindViews();
        }
    }

    @Override
    public void show() {
        // Showing is skipped once the owning activity is finishing or destroyed, to avoid
        // attaching a window to a dying activity.
        if (!isActivityAlive()) {
            return;
        }

        super.show();
    }

    /**
     * Tells whether the dialog should be canceled when touched outside the
     * window. The default value is false.
     */
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Returns the layout resource ID used to create ContentView. It will be
     * inflated in function onWindowFocusChanged.
     */
    public abstract int getContentLayoutId();

    /**
     * Called after the content view has been inflated and set, to initialize
     * views.
     */
    public abstract void initViews();

    /**
     * View field binding. Called after initViews once the content view has
     * been set.
     */
    public abstract void bindViews();

    /**
     * Tells whether the dialog should be canceled by pressing the back key. The
     * default value is true.
     */
    public boolean isCancelable() {
        return true;
    }

    private boolean contentInitialized = false;
}
