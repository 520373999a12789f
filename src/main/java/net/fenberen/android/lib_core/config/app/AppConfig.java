/*
 * Collects app, build, device, locale, network and carrier facts into public static fields and
 * mirrors each one into Logger under the matching AppKey name. init fills most fields in one pass
 * and has side effects: it clears the first-launch flag, records the current version code, may
 * create and store a client ID, and starts a background thread that refreshes the advertising ID.
 * updateHardwareInfo later sets the CPU and memory fields and then asks Framework to refresh its
 * URL global parameters. IDs that must survive across launches are kept in Preference, and
 * loadAndroidID can also mirror one to a file on external storage.
 */
package net.fenberen.android.lib_core.config.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import logging.log.Logger2;
import base.lib.device.utdid.Utdid;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.UUID;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.config.AppKey;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.PackageUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TelephoneUtils;

/**
 * Universal app and device configs
 */
public class AppConfig {

    /**
     * Inclusive length bounds for isValidID; the 129-byte read buffer in loadIDFromSdcard is one
     * larger than MAX_UDID_LENGTH so that an over-long file can be detected.
     */
    private static final int MIN_UDID_LENGTH = 13;
    private static final int MAX_UDID_LENGTH = 128;

    /**
     * These fields stay null, 0 or false until init or updateHardwareInfo assigns them.
     */
    public static String app_name;
    public static String package_name;
    public static String version_name;
    public static int version_code;
    public static String phone_version_code;
    public static String channel;
    public static String sig_hash; // app签名sha1
    public static String os_platform;
    public static String os_name; //手机系统名称
    public static String os_version; // 手机系统版本
    public static int os_api;
    public static String device_model; // 手机型号
    public static String device_brand; // 手机品牌
    public static String device_manufacturer; // 手机硬件品牌
    public static String rom; // 手机系统版本Id
    public static String cpu; // 手机CPU型号
    public static int dpi;
    public static String resolution;
    public static String language;
    public static String country;
    public static int timezone;
    public static String access; // 联网方式
    public static String carrier_name;
    public static String carrier_code;
    public static boolean jailbreak; // is rooted
    public static String hardware; // 硬件编号
    public static String serial; // 硬件序列号
    public static String android_id; // android ID
    public static String android_utdid; // android utdid
    public static boolean isFirstLaunch; // is first launch for fresh install app
    public static boolean isUpdateFirstLaunch; // is first launch for update
    /**
     * Starts as the cached Preference value and may be replaced later from the background thread
     * in getGoogleAdvertisingIdAsync.
     */
    public static String advertising_id; // Google advertising ID
    public static int cpu_core;
    public static float cpu_high;
    public static float cpu_low;
    public static int ram;
    public static int max_memory;
    public static String client_id;
    /**
     * Copied from the eFlag Preference entry during init, empty if that entry is absent.
     */
    public static String eFlag;
    public static int debug_country;

    /**
     * Loads the cached advertising id, then refreshes it in the background
     */
    public static void getGoogleAdvertisingIdAsync() {
        // The cached value is set at once so callers see an ID, possibly empty, before the lookup
        // finishes; the empty default also keeps the equals call below from running on null.
        advertising_id = Preference.getString(AppKey.ADVERTISING_ID, "");
        new ThreadPlus(() -> {
            AdvertisingIdClient.Info idInfo = null;
            try {
                // The Play services lookup blocks, which is why it runs on this thread; any
                // failure leaves idInfo null and keeps the cached value.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(Framework.getApp());
            } catch (Exception e) { }

            // Only a changed ID is published: field, HTTP global parameter and Preference cache
            // are updated together, so the next launch starts from the new value.
            if (idInfo != null && !advertising_id.equals(idInfo.getId())) {
                advertising_id = idInfo.getId();
                HttpURLCreator.putGlobalParam(AppKey.ADVERTISING_ID, advertising_id);
                Preference.putString(AppKey.ADVERTISING_ID, advertising_id);
            }
        }, "advertising-id", true).start();
    }

    /**
     * 获取APP累计lunch次数
     */
    public static long getLaunchTime() {
        //       如果SP中没有存储，提取默认值1
        long launchTime = Preference.getLong("LunchTime", 0) + 1;
        //       lunchTime小于Long的最大值
        if (launchTime < Long.MAX_VALUE) {
            // 累加并重新存储
            Preference.putLong("LunchTime", launchTime);
        }
        // Each call counts one launch: with nothing stored the result is 0 + 1 = 1, which is
        // saved, and the next call returns 2; the count is saved only while it stays below
        // Long.MAX_VALUE.
        return launchTime;
    }

    /**
     * Calling this a second time in one process would report both isFirstLaunch and
     * isUpdateFirstLaunch as false, because both helpers update Preference on each call.
     */
    public static void init() {
        Logger2.info("Init config");
        app_name = ResUtils.getString(R.string.server_app_name);
        Logger.setString(AppKey.APP_NAME, app_name);
        package_name = PackageUtils.getPackageName();
        Logger.setString(AppKey.PACKAGE_NAME, package_name);
        version_name = PackageUtils.getVersionName();
        Logger.setString(AppKey.VERSION_NAME, version_name);
        version_code = PackageUtils.getVersionCode();
        Logger.setInt(AppKey.VERSION_CODE, version_code);

        // Build.DISPLAY is the user-visible build ID string, kept here as the phone version code.
        phone_version_code = android.os.Build.DISPLAY;
        Logger.setString(AppKey.PHONE_VERSION_CODE, phone_version_code);
        channel = PackageUtils.getChannel();
        Logger.setString(AppKey.CHANNEL, channel);
        sig_hash = PackageUtils.getCertificateSHA1Fingerprint();
        Logger.setString(AppKey.SIG_HASH, sig_hash);
        os_platform = "android";
        Logger.setString(AppKey.OS_PLATFORM, os_platform);
        os_name = android.os.Build.PRODUCT;
        Logger.setString(AppKey.OS_NAME, os_name);
        os_version = android.os.Build.VERSION.RELEASE;
        Logger.setString(AppKey.OS_VERSION, os_version);
        os_api = android.os.Build.VERSION.SDK_INT;
        Logger.setInt(AppKey.OS_API, os_api);
        device_model = android.os.Build.MODEL;
        Logger.setString(AppKey.DEVICE_MODEL, device_model);
        device_brand = android.os.Build.BRAND;
        Logger.setString(AppKey.DEVICE_BRAND, device_brand);
        device_manufacturer = android.os.Build.MANUFACTURER;
        Logger.setString(AppKey.DEVICE_MANUFACTURER, device_manufacturer);
        rom = android.os.Build.VERSION.INCREMENTAL;
        Logger.setString(AppKey.ROM, rom);
        cpu = PackageUtils.getCPU_ABI();
        Logger.setString(AppKey.CPU, cpu);
        dpi = PackageUtils.getDisplayDensity();
        Logger.setInt(AppKey.DPI, dpi);
        resolution = PackageUtils.getDisplayResolution();
        Logger.setString(AppKey.RESOLUTION, resolution);
        language = PackageUtils.getLanguage();
        Logger.setString(AppKey.LANGUAGE, language);
        country = PackageUtils.getCountry();
        Logger.setString(AppKey.COUNTRY, country);
        timezone = PackageUtils.getTimezone();
        Logger.setInt(AppKey.TIMEZONE, timezone);
        // A snapshot taken at init; nothing in this class updates it when the connection changes.
        access = NetworkUtils.getNetworkType().name;
        Logger.setString(AppKey.ACCESS, access);
        carrier_name = TelephoneUtils.getNetworkOperatorName();
        Logger.setString(AppKey.CARRIER_NAME, carrier_name);
        carrier_code = TelephoneUtils.getNetworkOperator();
        Logger.setString(AppKey.CARRIER_CODE, carrier_code);
        jailbreak = TelephoneUtils.isRoot();
        Logger.setBool(AppKey.JAILBREAK, jailbreak);
        hardware = android.os.Build.HARDWARE;
        Logger.setString(AppKey.ANDROID_HARDWARE, hardware);
        serial = android.os.Build.SERIAL;
        Logger.setString(AppKey.ANDROID_SERIAL, serial);
        // The raw Settings.Secure value, empty if the lookup throws; unlike loadAndroidID, no
        // replacement ID is generated.
        android_id = loadAndroidIdWithoutPermission();
        Logger.setString(AppKey.ANDROID_ID, android_id);
        // Stays the same across launches because the generated ID is kept in Preference.
        client_id = loadClientIdWithoutPermission();
        Logger.setString(AppKey.CLIENT_ID, client_id);
        // Kept only in the field; no Logger entry is set for it here.
        android_utdid = Utdid.getUtdid(Framework.getApp());
        isFirstLaunch = isFirstLaunch();
        Logger.setBool(AppKey.IS_FIRST_LAUNCH, isFirstLaunch);
        isUpdateFirstLaunch = isUpgradeFirstLaunch();
        Logger.setBool(AppKey.IS_UPDATE_FIRST_LAUNCH, isUpdateFirstLaunch);
        eFlag = Preference.getString("eFlag", "");
        // Started last so the background refresh compares against the cached ID that method sets
        // first.
        getGoogleAdvertisingIdAsync();
        Logger2.info("Init config finish");
    }

    /**
     * 安装后首次启动 开关
     *
     * @return true 为安装后首次启动
     */
    private static boolean isFirstLaunch() {
        // A missing FirstLunch entry defaults to true and is written as false on that read, so
        // only the first call after fresh app data returns true.
        boolean flag = Preference.getBoolean("FirstLunch", true);
        if (flag) {
            Preference.putBoolean("FirstLunch", false);
        }
        return flag;
    }

    /**
     * 升级首次启动 开关
     *
     * @return true 为升级后首次启动
     */
    private static boolean isUpgradeFirstLaunch() {
        boolean isUpgradeFirstLanuch = false;

        try {
            //            本次app的VersionCode
            int mVersionCode = PackageUtils.getVersionCode();
            // 存入sp，获取上次的VersionCode
            int oldVersionCode = Preference.getInt("VersionCode", mVersionCode);
            // 更新sp中的VersionCode
            Preference.putInt("VersionCode", mVersionCode);
            // A missing VersionCode entry defaults to the current code, so a fresh install returns
            // false; with 5 stored and 6 running this returns true and stores 6, and the next
            // launch sees 6 against 6 and returns false. A lower running code, as after a
            // downgrade, also gives false.
            if (oldVersionCode < mVersionCode) {
                //    上次VersionCode小于本次，则为升级后的第一次启动
                isUpgradeFirstLanuch = true;
            }
        } catch (Exception e) {
            // A failure while reading the version or Preference is printed and reported as not an
            // upgrade launch.
            e.printStackTrace();
        }
        return isUpgradeFirstLanuch;
    }

    // 13 ~ 128 chars of hex digits or '-'
    private static boolean isValidID(String id) {
        if (id == null) return false;
        int len = id.length();
        // Example: a 36-character UUID string passes the length test, while a 12-character hex
        // string fails it.
        if (len < MIN_UDID_LENGTH || len > MAX_UDID_LENGTH) return false;
        for (int i = 0; i < len; i++) {
            char c = id.charAt(i);
            // Hex digits in either case and '-' are the only accepted characters; a space or 'g'
            // anywhere rejects the whole ID.
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == '-')) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("TrulyRandom")
    private static synchronized String loadAndroidID() {
        String aid = null;
        try {
            aid = Settings.Secure.getString(Framework.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger2.error("exception when getting ANDROID_ID: " + e);
        }
        try {
            // The system value is replaced when it is null, equals the one fixed value listed
            // here, or is shorter than 13 characters; otherwise it is returned as is without being
            // stored.
            if (aid == null || aid.equals("9774d56d682e549c") || aid.length() < 13) {
                String savedId = Preference.getString(AppKey.ANDROID_ID, "");
                // A saved ID that passes isValidID is reused, so a replacement is generated only
                // while no valid one is stored.
                if (!isValidID(savedId)) {
                    SecureRandom sr = new SecureRandom();
                    // 64 random bits written in base 16 give at most 16 hex digits; fewer appear
                    // when leading bits are zero.
                    String newId = new BigInteger(64, sr).toString(16);
                    if (newId.charAt(0) == '-') newId = newId.substring(1);
                    // Short results are left-padded with 'F' to exactly 13 characters: a 10-digit
                    // value gets 3 'F's, which lets it meet MIN_UDID_LENGTH.
                    int len = 13 - newId.length();
                    if (len > 0) {
                        StringBuilder sb = new StringBuilder();
                        while (len > 0) {
                            sb.append('F');
                            len--;
                        }
                        sb.append(newId);
                        newId = sb.toString();
                    }
                    // A valid ID already in the external file takes precedence over the fresh one,
                    // so the value matches any earlier run that wrote that file; otherwise the
                    // fresh ID is written there and returned.
                    String old = loadIDFromSdcard("android_id.dat", newId);
                    if (!isValidID(old)) old = newId;
                    Preference.putString(AppKey.ANDROID_ID, old);
                    aid = old;
                } else {
                    aid = savedId;
                }
            }
        } catch (Exception e) {
            // On an exception aid keeps whatever it held, which can be the null or short system
            // value.
            Logger2.error("exception when making android id: " + e);
        }
        return aid;
    }

    private static synchronized String loadAndroidIdWithoutPermission() {
        String aid = "";
        try {
            aid = Settings.Secure.getString(Framework.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return aid;
    }

    private static synchronized String loadClientIdWithoutPermission() {
        String clientId = "";
        try {
            clientId = Preference.getString(AppKey.CLIENT_ID, "");
            // An empty or malformed stored value triggers a new random UUID, which is 36
            // characters of lowercase hex and dashes and so passes isValidID.
            if (!isValidID(clientId)) {
                clientId = UUID.randomUUID().toString();
                // An empty entry fails the length check, so a later call generates a new ID again.
                if (!isValidID(clientId)) clientId = "";
                Preference.putString(AppKey.CLIENT_ID, clientId);
            }
        } catch (Exception e) {
            Logger2.error("exception when making client_id: " + e);
            // Errors yield an empty client ID without writing to Preference.
            return "";
        }
        return clientId;
    }

    private static String loadIDFromSdcard(String filename, String id) {
        // Without mounted external storage the caller's ID is returned unchanged and nothing is
        // written.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return id;
        }
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/mmp/cache";
        String path = dirPath + "/" + filename;
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            File dir = new File(dirPath);
            // A missing directory that cannot be created also falls back to returning id.
            if (!dir.exists() && !dir.mkdirs()) {
                return id;
            }
            File file = new File(path);
            // Mode rwd creates the file if absent and writes each content update synchronously to
            // the device.
            raf = new RandomAccessFile(file, "rwd");
            // lock() blocks until an exclusive lock on the whole file is held, so processes
            // running this method read and write the file one at a time.
            lock = raf.getChannel().lock();
            if (file.isFile()) {
                byte[] bs = new byte[129];
                int c = raf.read(bs, 0, bs.length);
                // Reading up to 129 bytes lets an over-long file be told apart: c of 129 means
                // more than 128 bytes and is ignored, while 0 or -1 means an empty file.
                if (c > 0 && c < bs.length) {
                    String oldId = new String(bs, 0, c, "UTF-8");
                    // A stored valid ID wins; the finally block still releases the lock and closes
                    // the file before it is returned.
                    if (isValidID(oldId)) {
                        return oldId;
                    }
                }
            }
            byte[] fileData = id.getBytes("UTF-8");
            // Truncating first ensures no bytes of an older, longer value remain after the new ID.
            raf.setLength(0);
            raf.write(fileData);
        } catch (Exception e) {
            // Any I/O failure is logged and the given id is still returned.
            Logger2.error("load id exception " + e);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e2) { }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e2) { }
            }
        }
        return id;
    }

    /**
     * Each value is stored in its field and mirrored to Logger before
     * Framework.updateURLGlobalParam runs.
     */
    public static void updateHardwareInfo(int cpuCore, float cpuHigh, float cpuLow, int ram, int maxMemory) {
        AppConfig.cpu_core = cpuCore;
        Logger.setInt(AppKey.CPU_CORE, cpu_core);
        AppConfig.cpu_high = cpuHigh;
        Logger.setFloat(AppKey.CPU_HIGH, cpu_high);
        AppConfig.cpu_low = cpuLow;
        Logger.setFloat(AppKey.CPU_LOW, cpu_low);
        AppConfig.ram = ram;
        Logger.setInt(AppKey.RAM, AppConfig.ram);
        AppConfig.max_memory = maxMemory;
        Logger.setInt(AppKey.MAX_MEMORY, AppConfig.max_memory);
        // Runs after all five fields are assigned, so any read of them during the refresh sees the
        // new values.
        Framework.updateURLGlobalParam();
        Logger2.info("Init hardware info config finish");
    }
}
