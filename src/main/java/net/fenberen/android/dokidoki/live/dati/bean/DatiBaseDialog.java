/*
 * Base for full-screen quiz dialogs. The constructor inflates the subclass layout, sets the window
 * to fill the screen with no animation, and then calls initViews. show is skipped once the
 * activity is finishing.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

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

public abstract class DatiBaseDialog extends AppCompatDialog {

    protected BaseActivity activity;
    protected DisplayMetrics displayMetrics;
    protected Resources resources;
    protected LayoutInflater layoutInflater;
    protected View contentView;

    /**
     * getLayoutId and initViews run inside this constructor, before the subclass constructor body
     * and field initializers. Their overrides must not depend on subclass state.
     */
    public DatiBaseDialog(BaseActivity activity) {
        super(activity, R.style.doki_alert_dialog_style);
        this.activity = activity;
        this.resources = this.activity.getResources();
        this.displayMetrics = this.resources.getDisplayMetrics();
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = this.layoutInflater.inflate(getLayoutId(), null);
        this.setContentView(this.contentView);
        // The back key can cancel the dialog, but a touch outside it cannot.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0F;
        // Zero removes any window animation, so the dialog appears and disappears without a
        // transition.
        lp.windowAnimations = 0;

        window.setAttributes(lp);
        this.initViews();
    }

    /**
     * Returns true until the activity begins finishing.
     */
    public boolean isActivityRunning() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Skipping show here avoids attaching a dialog window to an activity that is going away.
        if(isActivityRunning()) {
            super.show();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
