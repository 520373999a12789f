/*
 * Sets up the application's main process. It records the start time and initializes the core
 * framework, API hosts, language, game API and logging. Slower work (anonymous login, remote
 * config, socket registration, crash handler, push token, analytics) goes to a background thread.
 * The static instance is assigned only in initMainProcess, so getInstance returns null before that
 * runs and in other processes. The background steps run in order, so the remote config is loaded
 * before its flag decides on the crash handler.
 */
package net.fenberen.android.dokidoki;

import android.content.res.Configuration;

import app.eventbus.index.SubscriberIndex;

import com.facebook.stetho.Stetho;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.app.AppManager;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.common.game.GameApi;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.crash.CrashHandler;
import net.fenberen.android.dokidoki.crash.DokiUncaughtExceptionHandler;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.fcm.FcmUtils;
import net.fenberen.android.dokidoki.util.BackgroundSocketDisconnector;
import net.fenberen.android.dokidoki.util.HardwareUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseApplication;
import net.fenberen.android.lib_core.language.LanguageManager;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.thread.ThreadPlus;

public class App extends BaseApplication {

    private static App instance;

    public static long startTime;

    /**
     * 根据语言配置更新 Context
     */
    private void applyLanguage() {
        // 非 Debug 模式直接设置新的 Locale,
        if (!Framework.isDebug() || DebugConfig.debugLanguage) {
            // Japanese is forced in non-debug builds; debug builds get it only when the
            // debugLanguage switch is on, and otherwise nothing is changed here.
            LanguageManager.updateConfiguration(this, "ja");
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void initAllProcess() {
        super.initAllProcess();
    }

    @Override
    protected void initMainProcess() {
        startTime = System.currentTimeMillis();
        Framework.init(this, new SubscriberIndex(), false);

        instance = this;
        AppManager.getInstance().resetActiveTime();
        AppManager.getInstance().markAppForeground();
        Framework.initContext(this);

        URLHost.init("api.service.example", "test_api.service.example");

        applyLanguage();

        GameApi.init();

        AppLog.init();

        EventTracker2.logAppStart();
        EventTracker2.getInstance().logEvent("ApplicationInit", "initMainProcess");

        // The base class's main-process setup runs only after the framework, hosts and language
        // are ready.
        super.initMainProcess();

        new ThreadPlus(() -> {
            // Runs first on the background thread, so an account, anonymous if none exists, is in
            // place before the config load and socket registration.
            if (!AccountManager.getInstance().isLoggedInOrAnonymous()) {
                AccountManager.getInstance().loginAnonymous();
            }

            ClientConfigManager.getInstance().loadConfig();

            // 设置 WebSocket 的 Channel 参数
            SocketChannel.init();
            SocketManager.getInstance().register();

            // Use stetho for debugging
            if (Framework.isDebug()) {
                Stetho.initializeWithDefaults(this);
            }

            // 使用 Doki 的异常处理
            final Thread.UncaughtExceptionHandler oldUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The previous default handler is captured and handed to the new one, which is
            // installed only in non-debug builds and only when the loaded config flag is non-zero.
            if(ClientConfigManager.getInstance().getConfig().use_doki_exception_handler != 0
                    && !Framework.isDebug()) {
                CrashHandler.install(new DokiUncaughtExceptionHandler(oldUncaughtExceptionHandler));

            }

            // A failure submitting the push token is printed and swallowed so the analytics setup
            // below still runs.
            try {
                FcmUtils.submitCurrentToken("initMainProcess");
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnalyticsTracker.init(this);
            AnalyticsTracker.logEvent("app_launch");

        }, "initAsync", true).start();

        HardwareUtils.initAsync();

        registerActivityLifecycleCallbacks(new BackgroundSocketDisconnector());
    }

    @Override
    protected void initOtherProcess() {
        super.initOtherProcess();
    }

    @Override
    public boolean isUsingOnlineEnvironment() {
        // The online environment is chosen by a debug configuration flag rather than by the build
        // type.
        return DebugConfig.debugEnvironment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the language because a configuration change can replace the locale set
        // earlier.
        applyLanguage();
    }

}
