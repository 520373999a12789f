/*
 * Wraps one private-mode SharedPreferences file with static typed getters and putters that catch
 * exceptions instead of passing them to the caller. Reads fall back to the given default, writes
 * are queued with apply() and only print a failed stack trace, and getAll returns null on failure.
 * A second getPrefs overload opens any other named file, but the typed helpers use only the
 * default one.
 */
package net.fenberen.android.lib_core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import net.fenberen.android.lib_core.Framework;

public class Preference {


    private static final String FM_PREFERENCES  = "MusicLife";

    /**
     * Opened once during class initialization, so Framework.getApp() is first called when any
     * member of Preference is first touched, and every helper shares this instance.
     */
    private static final SharedPreferences sDefaultPref   = getPrefs(FM_PREFERENCES);

    public static SharedPreferences getPrefs() {
        return sDefaultPref;
    }

    /**
     * Here the argument is a file name, not an entry key: getPrefs("Other") opens a different
     * file, which the typed helpers never read.
     */
    public static SharedPreferences getPrefs(String key) {
        return Framework.getApp().getSharedPreferences(key, Context.MODE_PRIVATE);
    }


    /**
     * A stored value of another type makes SharedPreferences throw ClassCastException, which lands
     * here: after putString("n", "5"), getInt("n", 0) returns 0.
     */
    public static int getInt(String key, int defValue) {
        try {
            return getPrefs().getInt(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static float getFloat(String key, float defValue) {
        try {
            return getPrefs().getFloat(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static String getString(String key, String defValue) {
        try {
            return getPrefs().getString(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        try {
            return getPrefs().getStringSet(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return getPrefs().getBoolean(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static long getLong(String key, long defValue) {
        try {
            return getPrefs().getLong(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * following get sees the value before it is saved.
     */
    public static void putInt(String key, int value) {
        try {
            getPrefs().edit().putInt(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void putFloat(String key, float value) {
        try {
            getPrefs().edit().putFloat(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            getPrefs().edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putStringSet(String key, Set<String> value) {
        try {
            getPrefs().edit().putStringSet(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void putBoolean(String key, boolean value) {
        try {
            getPrefs().edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {
        try {
            getPrefs().edit().putLong(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must null-check the result, since there is no default to fall back to.
     */
    public static Map<String, ?> getAll() {
        try {
            return getPrefs().getAll();
        } catch (Exception e) {
        }
        return null;
    }
}
