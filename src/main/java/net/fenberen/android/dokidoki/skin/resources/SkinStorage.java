/*
 * Keeps one skin-info JSON string in the skin_apk_pref preferences under key skin_info.
 * getSkinInfo parses it into a SkinInfo with Jackson, or returns null when nothing is stored.
 */
package net.fenberen.android.dokidoki.skin.resources;

import net.fenberen.android.dokidoki.skin.SkinInfo;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import timber.log.Timber;

/**
 * 持久化皮肤相关的信息
 */
public class SkinStorage {

    public static void clearSkinInfo() {
        // Clears every key in that preferences file, not just skin_info.
        Preference.getPrefs("skin_apk_pref").edit().clear().apply();
    }

    public static void saveSkinInfo(String skinInfo) {
        // Logging runs before the empty check, so empty values are logged too. They are not saved,
        // and the previously stored info remains.
        Timber.d("SkinPref.saveSkinInfo: skinInfo = " + JacksonUtils.writeValueAsString(skinInfo), new Object[0]);
        if (StringUtils.isEmpty(skinInfo)) {
            return;
        }
        Preference.getPrefs("skin_apk_pref").edit().putString("skin_info", skinInfo).apply();
    }

    public static String getSkinInfoJson() {
        return Preference.getPrefs("skin_apk_pref").getString("skin_info", "");
    }

    public static SkinInfo getSkinInfo() {
        String infoJson = getSkinInfoJson();
        SkinInfo info = null;
        if (!StringUtils.isEmpty(infoJson)) {
            // Only reached for a non-empty string, so getSkinInfo returns null after a clear.
            info = JacksonUtils.readValue(infoJson, SkinInfo.class);
        }
        return info;
    }

}
