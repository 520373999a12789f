/*
 * Dialog that fills its content only when its window first gains focus, by calling
 * BottomListMenuView.show with the stored container, items and callback. show and dismiss both
 * check the host activity, so neither runs while it is finishing.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import androidx.appcompat.app.AppCompatDialog;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BottomListMenuDialog extends AppCompatDialog {

    ViewGroup contentContainer;
    ArrayList<BottomListMenuView.MenuItem2> items;
    BottomListMenuView.MenuListener menuCallback;

    boolean focusHandled;
    protected Activity activity;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Once focusHandled is set, later focus changes skip both the super call and the menu
        // setup.
        if (!focusHandled) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                focusHandled = true;
                BottomListMenuView.show(contentContainer, items, menuCallback);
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

    protected BottomListMenuDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

}
