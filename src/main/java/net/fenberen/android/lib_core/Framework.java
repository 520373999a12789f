/*
 * Holds process-wide state for the app in static fields: the application object, a debug flag, a
 * main-thread Handler and a connectivity receiver. init assigns the application first and
 * initializes the logging, SDK, config, app-log, HTTP, image and statistics modules in a fixed
 * order. It then copies app and device values from AppConfig and ServerConfig into the global
 * parameters of HttpURLCreator and registers for connectivity broadcasts. The overload taking a
 * SubscriberInfoIndex also sets up EventManager after all of this, while initContext sets only the
 * application, for code that needs getApp without the rest.
 */
package net.fenberen.android.lib_core;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseApplication;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.NetworkReceiver;
import net.fenberen.android.lib_core.network.http.HttpConfig;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.sdk.SDKManager;
import net.fenberen.android.lib_core.statistics.ST;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Framework entrance
 */
public class Framework {
    /**
     * Bound to the main looper when the class loads, so work posted from any thread runs on the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init or initContext has run.
     */
    private static BaseApplication sContext;
    private static boolean sDebug;
    /**
     * Each init call creates and registers a new receiver and replaces this reference.
     */
    private static NetworkReceiver sReceiver;

    public static BaseApplication getApp() {
        return sContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static void init(BaseApplication application, boolean debug) {
        // Assigned before any module init, so getApp already returns the application while those
        // modules run.
        sContext = application;
        sDebug = debug;

        // Framework config
        Logger.init();
        // SDK manager
        SDKManager.init();

        // App config
        AppConfig.init();
        // Both configs are initialized before updateURLGlobalParam, which reads their static
        // fields.
        ServerConfig.init();

        // App logs
        AppLog.init();

        // Http config
        HttpConfig.init();
        HttpManager.init();

        // Image manager
        ImageManager.init();

        // Start ST
        ST.init(application);

        updateURLGlobalParam();
        sReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // This string is the platform's connectivity-change broadcast action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        sContext.registerReceiver(sReceiver, filter);
    }

    public static void init(BaseApplication application, SubscriberInfoIndex busBuilder, boolean debug) {
        init(application, debug);
        // Runs after every step of the two-argument init.
        EventManager.init(busBuilder);
    }

    /**
     * Sets only the application context, without initializing the rest of the framework.
     * @param app
     */
    public static void initContext(BaseApplication app) {
        // Does not touch sDebug, the modules or the receiver.
        sContext = app;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isUsingOnlineEnvironment() {
        // Requires init or initContext first, since it calls through getApp.
        return Framework.getApp().isUsingOnlineEnvironment();
    }

    /**
     * Each call overwrites the global parameters with the current AppConfig and ServerConfig
     * values, so it can run again after those values change. Numeric fields are turned into text
     * with String.valueOf.
     */
    public static void updateURLGlobalParam() {
        HttpURLCreator.putGlobalParam("appname", AppConfig.app_name);
        HttpURLCreator.putGlobalParam("appid", AppConfig.package_name);
        HttpURLCreator.putGlobalParam("v", AppConfig.version_name);
        HttpURLCreator.putGlobalParam("version_code", String.valueOf(AppConfig.version_code));
        HttpURLCreator.putGlobalParam("channel", AppConfig.channel);
        HttpURLCreator.putGlobalParam("sig_hash", AppConfig.sig_hash);
        HttpURLCreator.putGlobalParam("android_id", AppConfig.android_id);
        HttpURLCreator.putGlobalParam("client_id", AppConfig.client_id);
        HttpURLCreator.putGlobalParam("advertising_id", AppConfig.advertising_id);
        HttpURLCreator.putGlobalParam("android_utdid", AppConfig.android_utdid);
        HttpURLCreator.putGlobalParam("unique_device_id", ServerConfig.unique_device_id);
        HttpURLCreator.putGlobalParam("install_id", ServerConfig.install_id);

        HttpURLCreator.putGlobalParam("phonetype", AppConfig.os_platform);
        HttpURLCreator.putGlobalParam("osn", AppConfig.os_name);
        HttpURLCreator.putGlobalParam("osv", AppConfig.os_version);
        HttpURLCreator.putGlobalParam("os_api", String.valueOf(AppConfig.os_api));
        HttpURLCreator.putGlobalParam("device_type", AppConfig.device_model);
        HttpURLCreator.putGlobalParam("device_brand", AppConfig.device_brand);
        HttpURLCreator.putGlobalParam("model", AppConfig.cpu);
        HttpURLCreator.putGlobalParam("device_manufacturer", AppConfig.device_manufacturer);
        HttpURLCreator.putGlobalParam("dpi", String.valueOf(AppConfig.dpi));
        HttpURLCreator.putGlobalParam("resolution", AppConfig.resolution);
        HttpURLCreator.putGlobalParam("lang", AppConfig.language);
        HttpURLCreator.putGlobalParam("country", AppConfig.country);
        HttpURLCreator.putGlobalParam("timezone", String.valueOf(AppConfig.timezone));
        HttpURLCreator.putGlobalParam("ac", AppConfig.access);
        HttpURLCreator.putGlobalParam("carrier", AppConfig.carrier_name);
        HttpURLCreator.putGlobalParam("carrier_code", AppConfig.carrier_code);

        HttpURLCreator.putGlobalParam("rom", AppConfig.rom);
        HttpURLCreator.putGlobalParam("jb", String.valueOf(AppConfig.jailbreak));
        HttpURLCreator.putGlobalParam("android_serial", AppConfig.serial);
        HttpURLCreator.putGlobalParam("android_hardware", AppConfig.hardware);

        HttpURLCreator.putGlobalParam("cpu_core", String.valueOf(AppConfig.cpu_core));
        HttpURLCreator.putGlobalParam("cpu_high", String.valueOf(AppConfig.cpu_high));
        HttpURLCreator.putGlobalParam("cpu_low", String.valueOf(AppConfig.cpu_low));
        HttpURLCreator.putGlobalParam("ram", String.valueOf(AppConfig.ram));
        HttpURLCreator.putGlobalParam("max_memory", String.valueOf(AppConfig.max_memory));

        HttpURLCreator.putGlobalParam("debug_country", String.valueOf(AppConfig.debug_country));
        // Taken once per call in milliseconds since the epoch, so the stored value is the time of
        // this call and changes only when the method runs again.
        HttpURLCreator.putGlobalParam("client_time", System.currentTimeMillis()+"");
        HttpURLCreator.putGlobalParam("version_code", String.valueOf(AppConfig.version_code));
        HttpURLCreator.putGlobalParam("phone_version_code", AppConfig.phone_version_code);
    }
}
