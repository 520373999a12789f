package net.fenberen.android.dokidoki.util;

/**
 * Names for the app's preference store; the store itself is SharedPrefs.
 */
public class PreferenceStore {

    /**
     * Aliases of SharedPrefs' constants, so both names hold the same value.
     */
    public static final String loginKey = SharedPrefs.loginKey;
    public static final String firstQuickLoginRechargeKey = SharedPrefs.firstQuickLoginRechargeKey;

    public static SharedPrefs getInstance(String name) {
        return SharedPrefs.getInstance(name);
    }
}
