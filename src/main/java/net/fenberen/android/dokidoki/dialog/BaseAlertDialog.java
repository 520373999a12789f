/*
 * Base for full-screen, centered alert dialogs owned by a BaseActivity. The constructor sets the
 * window layout and the cancel behaviour from two overridable hooks. The content view is built
 * lazily, the first time the window gains focus, and onContentInflated runs after it. Subclasses
 * supply the layout id and may override inflateContent and onContentInflated. show() is skipped
 * once the activity is finishing.
 */
package net.fenberen.android.dokidoki.dialog;

import android.content.Context;
import android.content.res.Resources;
import androidx.appcompat.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseActivity;

public abstract class BaseAlertDialog extends AppCompatDialog {

    /**
     * Guards the one-time content build, so later focus changes leave the content untouched.
     */
    private boolean contentInitialized = false;

    protected BaseActivity activity;

    protected Resources resources;

    protected DisplayMetrics displayMetrics;

    protected LayoutInflater layoutInflater;

    protected View contentView;

    public BaseAlertDialog(BaseActivity context) {
        super(context, R.style.doki_alert_dialog_style);
        this.activity = context;
        this.resources = activity.getResources();
        this.displayMetrics = resources.getDisplayMetrics();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These hooks run inside the constructor, before subclass fields are assigned, so
        // overrides must return fixed values and not read subclass state.
        setCanceledOnTouchOutside(isTouchOutsideCancelable());
        setCancelable(isBackCancelable());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        lp.x = 0;
        lp.y = 0;
        // The window fills the screen and is centered, with offsets and animations set to zero.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;

        lp.windowAnimations = 0;
        window.setAttributes(lp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !contentInitialized) {
            contentInitialized = true;
            // Order matters here. contentView is set before inflateContent so an override can use
            // it, and onContentInflated runs last, once the views exist.
            contentView = layoutInflater.inflate(getContentLayoutId(), null);
            setContentView(contentView);
            inflateContent();
            onContentInflated();
        }
    }


    public boolean isActivityActive() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Showing on a finishing activity is skipped silently.
        if (isActivityActive()) {
            super.show();
        }
    }

    /**
     * 触摸屏幕，dialog区域外部是否可以cancel
     */
    public boolean isTouchOutsideCancelable() {
        return false;
    }

    /**
     * 点击后退按钮，dialog可以 cancel
     */
    public boolean isBackCancelable() {
        return true;
    }

    public void inflateContent() {
        contentView = layoutInflater.inflate(getContentLayoutId(), null);
        setContentView(contentView);
    }

    /**
     *  [OPTIONAL] Invoked once the content view is inflated. Here you can initialize anything you need
     *  within the content view, as all views are expected to be ready
     *  when this method is invoked.
     */
    public void onContentInflated() {}

    /**
     * @return the id of the layout resource which represents the the dialog content.
     */
    public abstract int getContentLayoutId();

}
