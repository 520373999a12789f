package net.fenberen.android.dokidoki.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Each overload casts the Glide manager to AppRequestManager. This works only when Glide is set up
 * to create AppRequestManager instances, and otherwise throws ClassCastException.
 */
public final class GlideHelper {
    public static AppRequestManager with(Context context) {
        return (AppRequestManager) com.bumptech.glide.e_2.e(context);
    }

    public static AppRequestManager with(Activity activity) {
        return (AppRequestManager) com.bumptech.glide.e_2.a(activity);
    }

    public static AppRequestManager with(FragmentActivity activity) {
        return (AppRequestManager) com.bumptech.glide.e_2.a(activity);
    }

    public static AppRequestManager with(Fragment fragment) {
        return (AppRequestManager) com.bumptech.glide.e_2.a(fragment);
    }

    public static AppRequestManager with(View view) {
        return (AppRequestManager) com.bumptech.glide.e_2.a(view);
    }
}
