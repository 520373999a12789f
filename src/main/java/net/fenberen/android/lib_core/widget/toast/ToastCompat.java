package net.fenberen.android.lib_core.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast creation for the app's toast helper.
 */
public class ToastCompat {

    /**
     * A pass-through that returns whatever Toast.makeText returns.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
