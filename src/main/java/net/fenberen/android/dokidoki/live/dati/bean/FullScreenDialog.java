/*
 * Base dialog that inflates a subclass layout, fills the whole window and skips showing once its
 * activity is finishing. The constructor does all the setup and then calls initViews, so a
 * subclass only supplies a layout id and wires its views.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseActivity;

public abstract class FullScreenDialog extends AppCompatDialog {
    protected BaseActivity activity;
    protected LayoutInflater layoutInflater;
    protected Resources resources;

    protected View contentView;

    /**
     * 初始化页面布局
     * @return R.layout resource id
     */
    public abstract int getLayoutId();
    public abstract void initViews();

    /**
     * getLayoutId and initViews run from this constructor, before any subclass field initializers
     * or constructor body, so they must not depend on subclass fields.
     */
    public FullScreenDialog(BaseActivity activity){
        super(activity, R.style.TransParentDialog);
        this.activity = activity;
        resources = this.activity.getResources();
        resources.getDisplayMetrics();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(getLayoutId(), null);
        setContentView(contentView);
        // The back key still dismisses the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With MATCH_PARENT size and zero offsets, the top-right gravity pins the window to the
        // screen corner so it covers everything. A windowAnimations value of 0 sets no animation
        // style.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 1.0f;
        layoutParams.windowAnimations = 0;
        window.setAttributes(layoutParams);
        initViews();
    }

    @Override
    public void show(){
        // Returns without showing while the activity is finishing, so callers need not check
        // first; the dialog simply never appears.
        if(!isActivityRunning()){
            return;
        }
        super.show();
    }

    /**
     * 判断当前Activity是否在运行
     */
    public boolean isActivityRunning(){
        return !activity.isFinishing();
    }

}
