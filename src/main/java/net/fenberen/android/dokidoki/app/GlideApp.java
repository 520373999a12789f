package net.fenberen.android.dokidoki.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Entry to Glide that hands out the app's AppRequestManager (what Glide's generator names GlideApp).
 */
public final class GlideApp {
    public static AppRequestManager with(Context context) {
        return GlideHelper.with(context);
    }

    public static AppRequestManager with(Activity activity) {
        return GlideHelper.with(activity);
    }

    public static AppRequestManager with(FragmentActivity activity) {
        return GlideHelper.with(activity);
    }

    public static AppRequestManager with(Fragment fragment) {
        return GlideHelper.with(fragment);
    }

    public static AppRequestManager with(View view) {
        return GlideHelper.with(view);
    }
}
