/*
 * Reads typed query parameters from Android Uris and decodes URL strings or extracts their paths,
 * returning a default instead of throwing. A null Uri or empty name returns the default at once.
 * Parse failures are caught and printed, and the default is kept.
 */
package net.fenberen.android.dokidoki.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UriUtils {

    public static boolean getBooleanParam(Uri uri, String paramName) {
        boolean result = false;
        if (uri == null || TextUtils.isEmpty(paramName)) {
            return false;
        }

        try {
            // A missing parameter yields null, so trim throws and the catch leaves false.
            // Boolean.valueOf is true only for "true", ignoring case.
            String tString = uri.getQueryParameter(paramName).trim();
            result = Boolean.valueOf(tString).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    public static int getIntParam(Uri uri, String paramName) {
        int result = 0;
        if (uri == null || TextUtils.isEmpty(paramName)) {
            return 0;
        }

        try {
            String tString = uri.getQueryParameter(paramName);
            // A missing or non-numeric value such as "1.5" makes parseInt throw, leaving 0.
            result = Integer.parseInt(tString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取uri里面的Long型参数值
     */
    public static long getLongParam(Uri uri, String paramName) {
        long result = 0L;
        if (uri == null || TextUtils.isEmpty(paramName)) {
            return 0;
        }
        try {
            String tString = uri.getQueryParameter(paramName);
            result = Long.parseLong(tString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取url里面的String型参数值
     */
    public static String getStringParam(Uri uri, String paramName) {
        String result = "";
        if (uri == null || TextUtils.isEmpty(paramName)) {
            return result;
        }
        try {
            // An absent parameter returns null here; the empty string covers only a null Uri or an
            // empty name.
            result = uri.getQueryParameter(paramName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对URLEncode过的path进行解码
     */
    public static String decodeUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = "";
        try {
            // The one-argument decode uses the platform default charset and turns '+' into a
            // space; a failure leaves "".
            name = URLDecoder.decode(path);
        } catch (Exception e) {

        }
        return name;
    }

    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String path = "";
        try {
            URL tempUrl = new URL(url);
            path = tempUrl.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }
}
