/*
 * View helpers: a visibility setter that tolerates null, pass-throughs to CommonUtils for the
 * hosting activity and relative location, and a soft-input call.
 */
package net.fenberen.android.dokidoki.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

public class ViewUtils {

    /**
     * A null view is logged and skipped, and setVisibility is called only when the state actually
     * differs.
     */
    public static void setVisibilitySafely(View dest, int state) {
        if (dest == null) {
            Timber.e("ViewUtils %s", "dest view is null!!!");
            return;
        }

        if (dest.getVisibility() != state) {
            dest.setVisibility(state);
        }
    }

    /**
     * Other names callers use: setVisibility is setVisibilitySafely; the activity and relative
     * location lookups are CommonUtils'.
     */
    public static void setVisibility(View dest, int state) {
        setVisibilitySafely(dest, state);
    }

    public static android.app.Activity getActivityFromView(View view) {
        return CommonUtils.getActivityFromView(view);
    }

    public static int[] getRelativeLocation(View child, View ancestor) {
        return CommonUtils.getRelativeLocation(child, ancestor);
    }

    /**
     * Asks the input method to hide its window for the view's window token. Only when that call
     * reports success does it request the keyboard again for the view and return true.
     */
    public static boolean toggleSoftInput(View focusView) {

        InputMethodManager inputMgr = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0)) {
            inputMgr.showSoftInput(focusView, 0);
            return true;
        }
        return false;
    }
}
