/*
 * Looks up strings, drawables, colors, integers, dimensions and booleans by resource id through
 * the application object that Framework.getApp returns, and reads a text stream into one string.
 * Every call does a fresh lookup; nothing is cached.
 */
package net.fenberen.android.lib_core.util;

import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.fenberen.android.lib_core.Framework;

public class ResUtils {

    public static String getString(int id) {
        return Framework.getApp().getString(id);
    }

    public static String getString(int id, Object... args) {
        return Framework.getApp().getString(id, args);
    }

    public static Drawable getCompoundDrawable(int id) {
        Drawable drawable = Framework.getApp().getResources().getDrawable(id);
        if (null == drawable) {
            return null;
        }
        // The bounds are set to the drawable's minimum size so it can go straight to
        // setCompoundDrawables, which uses the bounds already on the drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static int getColor(int id) {
        return Framework.getApp().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return Framework.getApp().getResources().getDrawable(id);
    }

    public static int getInteger(int id) {
        return Framework.getApp().getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return Framework.getApp().getResources().getDimension(id);
    }

    public static boolean getBoolean(int id) {
        return Framework.getApp().getResources().getBoolean(id);
    }

    public static String getString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline, so "a\nb" comes back
                // as "a\nb\n"; an IOException returns null instead of the partial text.
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
