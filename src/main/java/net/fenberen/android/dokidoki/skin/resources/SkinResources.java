/*
 * Resolves skin resources by name against one Resources object and package. While the skin apk is
 * enabled, each name gets the _skin suffix before getIdentifier looks it up. Construction with the
 * skin package name also records the Resources in the shared static resourcesCache under the key
 * pluginRes, replacing any earlier entry.
 */
package net.fenberen.android.dokidoki.skin.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.skin.storage.SkinFilePaths;

/**
 * 用于在皮肤包apk里获取资源
 */
public class SkinResources {
    /**
     * 皮肤包资源映射
     */
    public static Map<String, Resources> resourcesCache = new HashMap<>();
    /**
     * 皮肤包资源
     */
    private Resources resources;
    /**
     * 皮肤包包名
     */
    private String pluginPackage;

    /**
     * @param resources 皮肤包资源
     * @param packageName 皮肤包包名
     */
    public SkinResources(Resources resources, String packageName) {
        this.resources = resources;
        this.pluginPackage = packageName;

        if (isPluginPackage(packageName)) {
            // The same key is reused, so the most recently built skin-package instance wins.
            resourcesCache.put("pluginRes", resources);
        }
    }

    private String appendSkinSuffix(String resName) {
        // The suffix depends on the global enabled flag, not on this instance's package. For
        // example, bg_main becomes bg_main_skin when enabled, and null or empty names pass through
        // unchanged.
        if (SkinManager.getInstance().isApkSkinEnabled() && !TextUtils.isEmpty(resName)) {
            return resName + "_skin";
        } else {
            return resName;
        }
    }

    /**
     * 判断是否是皮肤包的包名
     * 启用皮肤包时，从皮肤包apk获取的资源名都要加上后缀"_skin"
     */
    private boolean isPluginPackage(String packageName) {
        return SkinFilePaths.PACKAGE_NAME.equals(packageName);
    }

    public int getColor(String resId) throws Resources.NotFoundException {
        String resName = appendSkinSuffix(resId);
        // getIdentifier returns 0 for an unknown name, and getColor(0) then throws
        // NotFoundException. That exception reaches the caller, unlike the other two lookups.
        return resources.getColor(resources.getIdentifier(resName, "color", pluginPackage));
    }

    public ColorStateList getColorStateList(String resId) {
        try {
            String resName = appendSkinSuffix(resId);
            // A missing color is caught and turned into null.
            return resources.getColorStateList(resources.getIdentifier(resName, "color", pluginPackage));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Drawable getDrawable(String resId) {
        String resName = appendSkinSuffix(resId);
        try {
            // Every exception is caught here, so callers see null for any failed drawable lookup.
            return resources.getDrawable(resources.getIdentifier(resName, "drawable", pluginPackage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
