package net.fenberen.android.lib_core.util.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class AndroidProcesses {

    /**
     * The running processes the system lets this app see (its own on recent Android versions).
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Never returns null: a missing activity manager and a null process list both give an
        // empty list.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list != null ? list : Collections.emptyList();
    }
}
