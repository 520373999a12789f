/*
 * Dialog that hands its content container to the stored popup layout's show2 the first time its
 * window gains focus. It skips show and dismiss while the host activity is finishing.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import androidx.appcompat.app.AppCompatDialog;
import android.view.ViewGroup;

public class BottomPopupLayoutDialog extends AppCompatDialog {

    BasePopupLayout popupLayout;
    ViewGroup contentContainer;

    boolean focusHandled;
    protected Activity activity;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Once focusHandled is set, every later focus change skips both the super call and show2,
        // so the popup is shown a single time.
        if (!focusHandled) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                focusHandled = true;
                popupLayout.show2(contentContainer);
            }
        }

    }


    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }


    @Override
    public void show() {
        if (isActivityAlive()) {
            super.show();
        }
    }


    @Override
    public void dismiss() {
        // A null activity still lets dismiss through.
        if (activity == null || !activity.isFinishing()) {
            super.dismiss();
        }
    }

    protected BottomPopupLayoutDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

}
