package net.fenberen.android.dokidoki.util;

/**
 * Names for the app's preference store; the store itself is SharedPrefs.
 */
public class PreferenceHelper {

    /** The red-point flags. */
    public static final String DEFAULT_PREF = SharedPrefs.redPointKey;
    /** The live-room flags. */
    public static final String SP_NAME = SharedPrefs.liveKey;

    public static final String KEY_SHOW_ME_RED_POINT = SharedPrefs.showMeRedPointKey;
    /** Whether the new PK entry still shows its guide. */
    public static final String KEY_PK_GUIDE = SharedPrefs.showLivePkNewKey;

    /**
     * name picks a store, such as DEFAULT_PREF or SP_NAME; the KEY_ constants are keys within it.
     */
    public static SharedPrefs getInstance(String name) {
        return SharedPrefs.getInstance(name);
    }
}
