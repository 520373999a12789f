/*
 * Reads device and subscriber identifiers and operator details from the TelephonyManager system
 * service of the application object, classifies the device as "phone" or "tablet" by screen size,
 * and checks for su binaries. Each getter fetches the service anew, and the identifier getters
 * pass on whatever the service calls throw.
 */
package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;

import net.fenberen.android.lib_core.Framework;

public class TelephoneUtils {

    public static String getIMEI() {
        TelephonyManager manager = (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    public static String getIMSI() {
        TelephonyManager manager = (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSubscriberId();
    }

    public static String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    public static String getNetworkOperatorName() {
        TelephonyManager manager = (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    public static String getSubscriberId() {
        TelephonyManager manager = (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSubscriberId();
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) Framework.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getPhoneType() {
        // "phone" is the default and stays the result unless the large-screen check succeeds and
        // returns true.
        String mode = "phone";
        Configuration configuration = Framework.getApp().getResources().getConfiguration();

        try {
            // use reflection to handle all kinds of configurations in
            // different devices.
            Class<? extends Configuration> cls = configuration.getClass();
            // isLayoutSizeAtLeast is looked up by reflection; if the lookup or the call fails, the
            // stack trace is printed and "phone" is returned.
            Method m = cls.getMethod("isLayoutSizeAtLeast", int.class);
            // Large screens are reported as tablets.
            if ((Boolean) m.invoke(configuration, Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                mode = "tablet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mode;
    }

    public static boolean isRoot() {
        File file = new File("/system/bin/su");
        // Returns true when su exists at either path.
        return file.exists() || new File("/system/xbin/su").exists();
    }
}
