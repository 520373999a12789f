package net.fenberen.android.lib_core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.browser.BrowserActivity;
import net.fenberen.android.lib_core.compat.JellyBeanMR1V17Compat;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.process.AndroidProcesses;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDcard, Activity, View operation util.
 */
public class AppUtils {

    public static final String MESSAGE_PROCESS_SUFFIX = ":push";

    private static String sCurProcessName;


    public static int[] JsonArray2IntArray(JSONArray _jarr) {
        if (_jarr != null && _jarr.length() > 0) {
            try {
                int[] lIntArray = new int[_jarr.length()];
                for (int i = 0, count = lIntArray.length; i < count; i++) {
                    lIntArray[i] = _jarr.getInt(i);
                }
                return lIntArray;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static int[] JsonStr2IntArray(String jsonString) {
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            return JsonArray2IntArray(new JSONArray(jsonString));
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static boolean isActivityDestroyed(Context context) {
        if (context == null)
            return true;

        boolean isDestory = false;
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            isDestory = activity.isDestroyed();
        }

        return isDestory;
    }

    /***
     * Add image into media content provider
     */
    public static void addImageMedia(Context context, String filePath) {
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Timber.tag("AppUtils").w("add image media exception: " + e);
        }
    }


    /***
     * Add a shortcut to home screen
     * 
     * @param context
     * @param packageName
     */
    public static void installShortcut(Context context, String packageName) {
        if (context == null) {
            return;
        }
        final String intentAction = "com.android.launcher.action.INSTALL_SHORTCUT";
        try {
            /* Get launch intent */
            Intent mainIntent = getLaunchIntentForPackage(context, packageName);
            if (mainIntent == null) {
                return;
            }

            String appName = null;
            String iconName = null;
            Resources resources = null;

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appinfo = packageManager.getApplicationInfo(packageName, 0);
            resources = packageManager.getResourcesForApplication(appinfo);
            iconName = resources.getResourceName(appinfo.icon);
            try {
                ActivityInfo ai = packageManager.getActivityInfo(mainIntent.getComponent(), 0);
                int labelRes = ai.labelRes;
                if (labelRes > 0) {
                    appName = resources.getString(labelRes);
                } else {
                    appName = (String) packageManager.getApplicationLabel(appinfo);
                }
            } catch (Resources.NotFoundException e) {
                appName = (String) packageManager.getApplicationLabel(appinfo);
            }

            /* Skip if there is no name or the shortcut already exists */
            if (appName == null || hasShortcut(context, appName)) {
                return;
            }

            Intent intent = new Intent(intentAction);

            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
            Intent.ShortcutIconResource intentShortcutIconResource = new Intent.ShortcutIconResource();
            intentShortcutIconResource.packageName = packageName;
            intentShortcutIconResource.resourceName = iconName;
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, intentShortcutIconResource);
            intent.putExtra("duplicate", false);

            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w("AppUtils", "addAppShortcut failed: " + e);
        }
    }

    /***
     * Check if a shortcut exists.
     * 
     * @param context
     * @param name
     * @return
     */
    public static boolean hasShortcut(final Context context, final String name) {
        long startTime = System.currentTimeMillis();

        final String authority = getAuthorityFromPermission(context);
        if (authority == null) {
            return false;
        }

        long endTime = System.currentTimeMillis();
        Timber.tag("SHORTCUT").d("check shortcut exist " + (endTime - startTime) / 1000 + "s");

        boolean result = false;
        final String uriString = "content://" + authority + "/favorites?notify=true";
        Cursor c = null;
        try {
            final Uri CONTENT_URI = Uri.parse(uriString);
            c = context.getContentResolver().query(CONTENT_URI, null, " title= ? ", new String[] {name}, null);
            if (c != null && c.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    private static String getAuthorityFromPermission(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager mgr = context.getPackageManager();
        ResolveInfo info = mgr.resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }

        List<ProviderInfo> providers = mgr.queryContentProviders(info.activityInfo.packageName,
                info.activityInfo.applicationInfo.uid, PackageManager.MATCH_DEFAULT_ONLY);

        if (providers != null) {
            for (int i = 0; i < providers.size(); i++) {
                ProviderInfo provider = providers.get(i);
                String p = provider.readPermission;
                if (p != null && Pattern.matches(".*launcher.*READ_SETTINGS", p)) {
                    return provider.authority;
                }
            }
        }

        return null;
    }

    /***
     * Delete shortcut from desktop.
     * 
     * @param context
     * @param shortCutIntent Shortcut intent, check if it exists if needed
     * @param shortCutName Shortcut name to be deleted
     */
    public static void deleteShortCut(Context context, Intent shortCutIntent, String shortCutName) {
        if (context == null || shortCutIntent == null || StringUtils.isEmpty(shortCutName)) {
            return;
        }

        try {
            Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
            intent.putExtra("duplicate", false);
            context.sendBroadcast(intent);

            if (Framework.isDebug()) {
                Timber.tag("launcher_ad").d("deleteShortCut intent %s", shortCutIntent.toUri(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get a valid intent for a specified package name
     */
    public static Intent getLaunchIntentForPackage(Context context, String gamePackageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(gamePackageName);
        if (launchIntent == null) {
            return launchIntent;
        }

        /* Check if necessary to add category LAUNCHER */
        if (!launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            Timber.tag("AppUtils").d("add category LAUNCHER in launch intent");
        }

        launchIntent.setPackage(null);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent;
    }

    /**
     * Get file disk size.
     * 
     * @param dir File
     * @return Directory disk size.
     */
    public static long getDirectorySize(File dir, boolean caseExceptionQuit) {
        long dirSize = 0;

        try {
            if (!dir.exists() && dir.isDirectory()) {
                return dirSize;
            }

            for (File file : dir.listFiles()) {

                if (file.isDirectory()) {
                    dirSize += getDirectorySize(file, caseExceptionQuit);
                } else if (file.isFile()) {
                    dirSize += file.length();
                }
            }
        } catch (Throwable e) {
        }

        return dirSize;
    }

    /**
     * Check whether sdcard is available for reading
     * 
     * @return true/false
     */
    public static boolean isSdcardAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Check whether sdcard is mounted and writable
     * 
     * @return true/false
     */
    public static boolean isSdcardWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Get cache dir
     * 
     * @param context
     * @throws NullPointerException if create cache dir failed
     * @return cache dir path as String
     */
    public static String getCacheDirPath(Context context) throws NullPointerException {
        if (context == null)
            throw new NullPointerException("Context is NUll");

        String cache_path = null;
        File cacheDir = null;

        try {
            cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                cache_path = cacheDir.getPath();
            } else {
                File fileRoot = null;
                final String cache_dir = "/data/data/" + context.getPackageName() + "/cache/";
                fileRoot = context.getDir(cache_dir, Context.MODE_PRIVATE);
                if (fileRoot != null) {
                    cache_path = fileRoot.getPath();
                }
            }
        } catch (Throwable e) {
        }

        if (StringUtils.isEmpty(cache_path)) {
            throw new NullPointerException("Cannot Create Cache Dir");
        }

        return cache_path;
    }

    /**
     * Check url is a http url
     * 
     * @param url
     * @return result
     */
    public static boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Run application with package name.
     * 
     * @param context The Activity reference to access system service.
     * @param packageName The package name for app. Could be null
     * @param url A deliverable url to google play if package name not available.
     */
    public static void runApplication(Context context, String packageName, String url) {

        boolean isInstalledApp = false;
        if (!StringUtils.isEmpty(packageName)) {
            isInstalledApp = isInstalledApp(context, packageName);
        }

        if (isInstalledApp) {
            Intent launchIntent = getLaunchIntentForPackage(context, packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return;
            }
        }

        if (!StringUtils.isEmpty(url)) {
            try {
                Uri downloadUri = Uri.parse(url);
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                context.startActivity(downloadIntent);
                return;
            } catch (Exception e) {
            }
        }

        if (!StringUtils.isEmpty(packageName)) {
            final Uri uri = Uri.parse("market://details?id=" + packageName);
            final Intent openURL = new Intent(Intent.ACTION_VIEW, uri);
            openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(openURL);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Delete all files inside a directory
     * 
     * @param dirPath: The path of the directory
     * @throws Exception
     */
    public static void clearDir(String dirPath) throws Exception {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }

        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                removeDir(f.getAbsolutePath());
            } else if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Delete all files inside a directory
     * 
     * @param dirPath The path of the directory
     * @param preserves The file names to preserve.
     * @throws Exception
     */
    public static void clearDir(String dirPath, Set<String> preserves) throws Exception {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }

        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                removeDir(f.getAbsolutePath(), preserves);
            } else if (f.isFile()) {
                // Preserve the files whose names are in the preserves.
                String name = f.getName();
                if (preserves != null && preserves.contains(name)) {
                    continue;
                }

                f.delete();
            }
        }
    }

    /**
     * Delete a directory with all files inside it
     * 
     * @param dirPath The path of the directory
     * @throws Exception
     */
    public static void removeDir(String dirPath) throws Exception {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    removeDir(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }

            dir.delete();
        }
    }

    /**
     * Delete all files inside a directory, with preserves
     * 
     * @param dirPath The path of the directory
     * @param preserves The file names to preserve.
     * @throws Exception
     */
    public static void removeDir(String dirPath, Set<String> preserves) throws Exception {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    removeDir(f.getAbsolutePath(), preserves);
                } else {
                    // Preserve the files
                    String name = f.getName();
                    if (preserves != null && preserves.contains(name)) {
                        continue;
                    }

                    f.delete();
                }
            }
        }
    }

    /**
     * @param context
     * @return The current process name. If get failed, return null.
     */
    public static String getCurProcessName(Context context) {
        /* If already cached, return */
        if (!StringUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        /* Try normal way first */
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    if (Framework.isDebug()) {
                        Timber.tag("Process").d("processName = %s", procInfo.processName);
                    }
                    sCurProcessName = procInfo.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Then fall back to reading /proc */
        sCurProcessName = getCurProcessNameFromProc();
        return sCurProcessName;
    }

    private static String getCurProcessNameFromProc() {
        BufferedReader bfr = null;

        try {
            bfr = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() +
                    "/cmdline"), "iso-8859-1"));
            StringBuilder processName = new StringBuilder();


            int c;
            while ((c = bfr.read()) > 0) {
                processName.append((char) c);
            }

            if (Framework.isDebug()) {
                Timber.tag("Process").d("get processName = %s", processName.toString());
            }
            return processName.toString();
        } catch (Throwable e) {
        } finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }


    /**
     * Test if two objects are equals. If both are null, return true. If the
     * first is null and the other is not null, return false; else do normal equals.
     * 
     * @param obj1
     * @param obj2
     * @return true or false
     */
    public static boolean nullEquals(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }


    /**
     * Load webview url.
     * 
     * @param url
     * @param wv
     */
    public static void loadWebViewUrl(final String url, final WebView wv) {
        loadWebViewUrl(url, wv, null, true);
    }


    /**
     * Load url to web view.
     * 
     * @param url
     * @param wv
     * @param referer referer for http url
     * @param allowEmptyReferer set a empty string as referer.
     */
    public static void loadWebViewUrl(final String url, final WebView wv, String referer, boolean allowEmptyReferer) {
        if (wv == null || StringUtils.isEmpty(url)) {
            return;
        }

        final boolean isHttp = isHttpUrl(url);

        if (isHttp && allowEmptyReferer && StringUtils.isEmpty(referer)) {
            referer = "";
        }
        if (!isHttp) { /** Non-http url never sets a referer */
            referer = null;
        }

        if (!StringUtils.isEmpty(referer)) {
            Map<String, String> requestHeaders = new HashMap<String, String>();
            requestHeaders.put("Referer", referer);

            wv.loadUrl(url, requestHeaders);
        } else {
            wv.loadUrl(url);
        }
    }

    /**
     * Check if target process is main process.
     * 
     * @param context
     * @param mainProcessName
     * @return
     */
    public static boolean isMainProcess(Context context, String mainProcessName) {
        String processName = AppUtils.getCurProcessName(context);
        if (processName != null && processName.contains(":")) {
            return false;
        }

        return processName != null && processName.equals(mainProcessName);
    }

    public static boolean isMainProcessPlanB(Context context, String mainProcessName) {
        if (context == null || TextUtils.isEmpty(mainProcessName)) {
            return false;
        }

        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> mai = AndroidProcesses.getRunningAppProcessInfo(context);
        if (mai == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mai) {
            if (pid == appProcess.pid && mainProcessName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if target process is message process.
     * 
     * @param context
     * @return
     */
    public static boolean isMessageProcess(Context context) {
        String processName = AppUtils.getCurProcessName(context);
        return processName != null && processName.endsWith(MESSAGE_PROCESS_SUFFIX);
    }

    /**
     * Check whether the apk has been installed.
     */
    public static boolean isApkInstalled(Context context, String path) {
        if (context == null || path == null || StringUtils.isEmpty(path)) {
            return false;
        }

        boolean hasInstalled = false;

        try {
            File file = new File(path);
            if (file.exists()) {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo == null) {
                    return false;
                }
                String packageName = packageInfo.packageName;
                int version = packageInfo.versionCode;

                PackageInfo getsysPackageInfo = null;

                try {
                    getsysPackageInfo = context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);

                } catch (PackageManager.NameNotFoundException e) {
                }

                hasInstalled = (getsysPackageInfo != null && version <= getsysPackageInfo.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasInstalled;
    }

    /**
     * Check whether this app is installed
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Check whether this intent exist
     */
    public static boolean isInstalledApp(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps != null && apps.size() > 0) {
            return true;
        }
        return false;
    }

    public static void gotoGP(Context context) {

        String amazonId = "com.android.vending";
        String packName = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packName));

        List<ResolveInfo> appLst = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isAmazon = false;

        for (ResolveInfo appInfo : appLst) {
            if (appInfo.activityInfo.packageName.equals(amazonId)) {
                isAmazon = true;
                Intent amazonIntent = context.getPackageManager().getLaunchIntentForPackage(amazonId);
                amazonIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
                amazonIntent.setData(Uri.parse("market://details?id=" + packName));
                amazonIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(amazonIntent);

                break;
            }
        }

        if (!isAmazon) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    // Check os is miui
    public static boolean isMiui() {
        boolean ret = false;
        try {
            Class<?> miuiClsaa = Class.forName("miui.os.Build");
            if (miuiClsaa != null)
                ret = true;
            else
                ret = false;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Check whether the apk package is correct
     */
    public static boolean isPackageMatchApk(Context context, String path, String pkgName) {
        if (context == null || StringUtils.isEmpty(path) || StringUtils.isEmpty(pkgName)) {
            return false;
        }

        boolean hasInstalled = false;

        try {
            File file = new File(path);
            if (file.exists()) {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo == null) {
                    return false;
                }

                if (!packageInfo.packageName.equals(pkgName)) {
                    return false;
                }

                int version = packageInfo.versionCode;

                PackageInfo getsysPackageInfo = null;

                try {
                    getsysPackageInfo = context.getPackageManager().getPackageInfo(pkgName,
                            PackageManager.GET_ACTIVITIES);

                } catch (PackageManager.NameNotFoundException e) {
                }

                hasInstalled = (getsysPackageInfo != null && version == getsysPackageInfo.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasInstalled;
    }

    /** Cached default user-agent of the web view */
    private static String sWebViewUserAgent;
    private static boolean sUserAgentInited = false;

    @TargetApi(17)
    public static String getWebViewDefaultUserAgent(Context context, WebView wv) {
        // try to get useragent from webview first
        if (wv != null) {
            String ua = wv.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(ua)) {
                sWebViewUserAgent = ua;
                return sWebViewUserAgent;
            }
        }

        // then cached useragent
        if (!StringUtils.isEmpty(sWebViewUserAgent)) {
            return sWebViewUserAgent;
        }

        // compat api under api 17
        sWebViewUserAgent = JellyBeanMR1V17Compat.getWebViewDefaultUserAgent(context);
        if (!StringUtils.isEmpty(sWebViewUserAgent)) {
            return sWebViewUserAgent;
        }

        if (sUserAgentInited || wv != null) {
            return sWebViewUserAgent;
        }

        if (context == null || !(context instanceof Activity)) {
            return sWebViewUserAgent;
        }

        // create a web view only once to read its useragent
        sUserAgentInited = true;
        try {
            WebView web = new WebView(context);
            sWebViewUserAgent = web.getSettings().getUserAgentString();
            web.destroy();
        } catch (Throwable t) {
            // ignore
        }

        return sWebViewUserAgent;
    }

    protected static boolean optBoolean(final String booleanString) {
        return StringUtils.isEmpty(booleanString) ? false : "1".equals(booleanString);
    }

    public static Intent handleWebviewBrowser(Context context, Uri uri) {
        try {
            final Intent intent = new Intent(context, BrowserActivity.class);

            String url = uri.getQueryParameter("url");
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            /* Optionally disable hardware acceleration for the webview */
            boolean no_hw = uri == null ? false : optBoolean(uri.getQueryParameter("no_hw"));

            Uri actionUri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
            intent.setData(actionUri);
            intent.putExtra("show_toolbar", true);

            if (no_hw) {
                intent.putExtra("bundle_no_hw_acceleration", no_hw);
            }

            String title = uri.getQueryParameter("title");
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }

            String trackKey = uri.getQueryParameter("webview_track_key");
            if (!StringUtils.isEmpty(trackKey)) {
                intent.putExtra("webview_track_key", trackKey);
            }

            return intent;
        } catch (Exception e) {
        }

        return null;
    }

    public static void gotoLauncher(Context context) {
        if (context == null)
            return;

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String uri2Path(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (!StringUtils.isEmpty(scheme) && !"file".equals(scheme)) {
            if ("content".equals(scheme)) {
                String[] proj = {MediaStore.Images.Media.DATA};
                String path = "";
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        int column_index = 0;

                        path = cursor.getString(column_index);
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                            cursor = null;
                        } catch (Exception e) {
                        }
                    }
                }
                if (StringUtils.isEmpty(path)) {
                    try {
                        ContentResolver cr = context.getContentResolver();
                        String id = uri.getLastPathSegment();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(id) &&
                                id.contains(":")) {
                            id = id.split(":")[1];
                        }
                        String selection = MediaStore.Images.Media._ID + "= ?";
                        String[] selectionArgs = {id};
                        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs,
                                null);
                        if (cursor.moveToFirst()) {
                            int column_index = 0;
                            path = cursor.getString(column_index);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                                cursor = null;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return path;
            } else if ("http".equals(scheme)) {
                // 外链，返回原路径
                return uri.toString();
            }
            return null;
        }
        return uri.getPath();
    }


    /**
     * 合并两个json
     * 
     * @param jsonObject
     * @param jsonString
     * @return
     */
    public static JSONObject combineJsonObjects(JSONObject jsonObject, String jsonString) {
        if (StringUtils.isEmpty(jsonString)) {
            return jsonObject;
        } else {
            try {
                JSONObject jsonObject2 = new JSONObject(jsonString);
                return combineJsonObjects(jsonObject, jsonObject2);
            } catch (Exception ignored) {
            }
        }
        return jsonObject;
    }

    /**
     * 合并两个json
     * 
     * @param jsonObject1
     * @param jsonObject2
     * @return
     */
    public static JSONObject combineJsonObjects(JSONObject jsonObject1, JSONObject jsonObject2) {
        if (jsonObject1 == null && jsonObject2 == null) {
            return null;
        }
        if (jsonObject1 == null) {
            return jsonObject2;
        }
        if (jsonObject2 == null) {
            return jsonObject1;
        }
        Map<String, String> override = new HashMap<String, String>();
        JSONObject result = null;
        try {
            JSONObject merged = new JSONObject();
            Iterator firstItem = jsonObject1.keys();
            Iterator secondItem = jsonObject2.keys();
            while (firstItem.hasNext()) {
                String temp = (String) firstItem.next();
                merged.put(temp, jsonObject1.opt(temp));
            }
            // 第二个json的属性覆盖第一个json中的同名属性
            while (secondItem.hasNext()) {
                String temp = (String) secondItem.next();
                if (Framework.isDebug()) {
                    if (merged.has(temp)) {
                        override.put(temp, jsonObject2.optString(temp));
                    }
                }
                merged.put(temp, jsonObject2.opt(temp));
            }

            result = merged;

        } catch (Exception ignored) {
        }

        if (Framework.isDebug()) {
            Timber.tag("MiscUtils").d("override occurs");

            Set<String> keys = override.keySet();
            for (String key : keys) {
                Timber.tag("MiscUtils").d(key + ":" + override.get(key));
            }
        }
        return result;
    }


    /**
     * 遍历所有启动 activity,加密后上报
     * 
     * @param context
     */
    public static void checkInstalledApps(final Context context) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String encryptString = encryptString(getInstallAppsString(getInstalledApps(context)), "<ENCRYPTION_PASSWORD>");
            if (!TextUtils.isEmpty(encryptString)) {
                emitter.onNext(encryptString);
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalArgumentException("empty string"));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(String t) {
                if (!TextUtils.isEmpty(t)) {
                    if (Framework.isDebug()) {
                        Timber.tag("install_apps_crypt").d(t);
                    }
                    HashMap<String, String> eventAttrs = new HashMap<String, String>();
                    eventAttrs.put("install_detail", t);

                    AppLog.onEvent("app", "install_detail", eventAttrs);

                    Preference.putBoolean("has_check_app", true);
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e);
            }

            @Override
            public void onComplete() {}
        });

    }

    public static List<String> getInstalledApps(Context context) {
        List<String> installApps = new ArrayList<String>();
        if (context == null) {
            return installApps;
        }
        List<ResolveInfo> activities = null;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager manager = context.getPackageManager();
            activities = manager.queryIntentActivities(intent, 0);
        } catch (Throwable ignored) {
        }
        if (activities == null) {
            return installApps;
        }
        for (ResolveInfo resolveInfo : activities) {
            if (resolveInfo != null && resolveInfo.activityInfo != null)
                if (!TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                    installApps.add(resolveInfo.activityInfo.packageName);
                    if (Framework.isDebug()) {
                        Timber.d(resolveInfo.activityInfo.packageName, new Object[0]);
                    }

                }

        }
        return installApps;
    }

    public static String getInstallAppsString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder appNamesBuilder = new StringBuilder();
        for (String appName : list) {
            if (appNamesBuilder.length() != 0) {
                appNamesBuilder.append(",");
            }
            appNamesBuilder.append(appName);
        }
        return appNamesBuilder.toString();
    }

    public static String encryptString(String planText, String password) {
        if (!TextUtils.isEmpty(planText) && !TextUtils.isEmpty(password)) {
            JNCryptor cryptor = new AES256JNCryptor();
            byte[] ciphertext = new byte[0];
            try {
                ciphertext = cryptor.encryptData(planText.getBytes(), password.toCharArray());
            } catch (CryptorException e) {
                e.printStackTrace();
            }
            return android.util.Base64.encodeToString(ciphertext, android.util.Base64.DEFAULT);
        }
        return null;
    }

    /**
     * 获取对应content provider的authority
     * 
     * @param activity
     * @param type
     * @return
     */
    public static String getProviderAuthority(Context activity, String type) {
        if (activity == null || StringUtils.isEmpty(type)) {
            return null;
        }

        String authority = null;
        try {
            ProviderInfo[] providers = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                if (type.equals(provider.name)) {
                    authority = provider.authority;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        return authority;
    }


    public static int getLocationMode(final Context context) {
        if (context == null)
            return -1;

        int locationMode = 0;
        try {
            // Check gps settings is opended
            String str = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!StringUtils.isEmpty(str)) {
                LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationMode |= 1;
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationMode |= 1 << 1;
                }
                if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    locationMode |= 1 << 2;
                }
            }
        } catch (Throwable e) {
            return -1;
        }

        return locationMode;
    }
}
