package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

import net.fenberen.android.lib_core.Framework;

/**
 * App package and device facts for the config and the request parameters.
 */
public class PackageUtils {

    /**
     * Used when the manifest has no non-empty CHANNEL value.
     */
    private static final String DEFAULT_CHANNEL = "google_play";

    private static Context context() {
        return Framework.getApp();
    }

    /**
     * Any failure gives null, including a null app context, which throws NullPointerException.
     * Callers turn null into "" or 0.
     */
    private static PackageInfo packageInfo(int flags) {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo(0);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo(0);
        // 0 when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    /**
     * The distribution channel from the manifest meta-data "CHANNEL", else "google_play".
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // get() plus toString() also handles numeric meta-data: a manifest value of 123
                // yields "123".
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null && channel.toString().length() > 0) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // no meta-data: default channel
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * SHA-1 of the signing certificate as upper-case hex pairs joined by ':' ("" when unknown).
     */
    public static String getCertificateSHA1Fingerprint() {
        PackageInfo info = packageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            // Only the first signing certificate is fingerprinted.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                // & 0xff treats the byte as unsigned so %02X prints exactly two digits: byte -1
                // gives "FF", and the result reads like "AB:01:...".
                builder.append(String.format(Locale.US, "%02X", digest[i] & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCPU_ABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        // The first entry is the device's preferred ABI.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static int getDisplayDensity() {
        return context().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getDisplayResolution() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // For example "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Offset of the default time zone from UTC, in whole hours.
     */
    public static int getTimezone() {
        // getRawOffset ignores daylight saving. Integer division truncates toward zero: +5:30
        // gives 5, and -3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }
}
