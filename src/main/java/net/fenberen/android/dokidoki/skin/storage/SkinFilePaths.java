/*
 * Builds the location of the skin apk inside the app's internal cache. The result is cacheDir plus
 * /skin_apk/ plus APK_NAME. PACKAGE_NAME is the package that SkinResources treats as the skin
 * package.
 */
package net.fenberen.android.dokidoki.skin.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 皮肤包相关文件路径维护
 */
public class SkinFilePaths {

    static {
        // 外部存储上的皮肤包apk路径，计算后未被使用
        String externalSkinApkPath = Environment.getExternalStorageDirectory() + File.separator + "imusic_skin.apk";
    }

    // 皮肤包的包名
    public static String PACKAGE_NAME = "net.fenberen.dokidoki.skin";

    public static String APK_NAME = "imusic_skin.apk";
    /**
     * Computed once when the class loads, so assigning APK_NAME later does not change this suffix.
     */
    public static final String APK_PATH_SUFFIX = File.separator + "skin_apk" + File.separator + SkinFilePaths.APK_NAME;

    private static String getCacheDirPath(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * 皮肤包在应用内部缓存的路径
     */
    public static String getSkinApkPath(Context context) {
        // A null context, or an empty cache path, gives null instead of a path.
        if (context == null) {
            return null;
        }
        String cacheDirPath = getCacheDirPath(context);
        if (!TextUtils.isEmpty(cacheDirPath)) {
            return cacheDirPath + SkinFilePaths.APK_PATH_SUFFIX;
        }
        return null;
    }
}
