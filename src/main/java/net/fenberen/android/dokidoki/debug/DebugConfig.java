/*
 * Holds the app's debug switches as static fields that the debug screens share, persists them
 * through Preference, and applies them to the HTTP host, the socket URL, the language and the
 * stream country. loadSettings fills the fields at startup, and in debug builds with debug mode on
 * it calls applyEnvironment. Screens flip a field, call applyEnvironment and then call
 * saveSettings. A shake detector opens the debug panel over the top activity. openDebugPanel and
 * the shake detector methods do nothing in non-debug builds.
 */
package net.fenberen.android.dokidoki.debug;

import android.app.Activity;
import android.hardware.SensorManager;
import android.text.TextUtils;

import base.kit.sensor.ShakeDetector;

import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.media.audio.OpenSLCapture;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.language.LanguageManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.preference.Preference;

public class DebugConfig {
    public static boolean debugMode;
    public static boolean showFrameMonitor;
    public static boolean debugEnvironment;
    public static boolean debugLanguage = true;

    public static boolean liveAutoFill;

    public static int audioSampleRate = 48000;
    public static int audioFramesPerBuf = 960;
    //直播推流服务器国家，0 default
    public static int streamCountry;

    public static boolean freezeLog;

    public static boolean freezeLogToFile;

    /**
     * 强制开启美颜设置
     */
    public static boolean forceBeauty;

    public static void loadSettings() {
        // Release builds take fixed values and return without reading preferences or calling
        // applyEnvironment; the other fields keep their declared defaults.
        if (!Framework.isDebug()) {
            debugMode = false;
            debugLanguage = true;
            debugEnvironment = true;
            liveAutoFill = false;
            return;
        }

        showFrameMonitor = Preference.getBoolean("show_frame_monitor", false);
        debugMode = Preference.getBoolean("DEBUG_MODE_ON", true);
        debugEnvironment = Preference.getBoolean("DEBUG_ENVIRONMENT", false);
        debugLanguage = Preference.getBoolean("DEBUG_LANGUAGE", true);
        liveAutoFill = Preference.getBoolean("debug_live_auto_fill", false);
        // forceBeauty is taken from device support on every load instead of from preferences, and
        // saveSettings does not write it.
        forceBeauty = CommonUtils.isBeautifyMiniSupported();
        audioSampleRate = Preference.getInt("debug_audio_samplerate", OpenSLCapture.getNativeSampleRate());
        audioFramesPerBuf = Preference.getInt("debug_audio_framesperbuf", 960);
        streamCountry = Preference.getInt("debug_stream_country", 0);
        freezeLog = Preference.getBoolean("enable_freeze_log", false);
        freezeLogToFile = Preference.getBoolean("set_freeze_log_to_file", false);
        // With debug mode off, the environment-related fields are reset and saved while
        // showFrameMonitor and both freeze-log flags keep their stored values; applyEnvironment is
        // not called in that case.
        if (debugMode) {
            applyEnvironment();
        } else {
            debugEnvironment = false;
            debugLanguage = true;
            liveAutoFill = false;
            audioSampleRate = OpenSLCapture.getNativeSampleRate();
            audioFramesPerBuf = 960;
            streamCountry = 0;
            saveSettings();
        }
    }

    /**
     * Writes back each preference key that loadSettings reads.
     */
    public static void saveSettings() {
        Preference.putBoolean("DEBUG_MODE_ON", debugMode);
        Preference.putBoolean("show_frame_monitor", showFrameMonitor);
        Preference.putBoolean("DEBUG_ENVIRONMENT", debugEnvironment);
        Preference.putBoolean("DEBUG_LANGUAGE", debugLanguage);
        Preference.putBoolean("debug_live_auto_fill", liveAutoFill);
        Preference.putInt("debug_audio_samplerate", audioSampleRate);
        Preference.putInt("debug_audio_framesperbuf", audioFramesPerBuf);
        Preference.putInt("debug_stream_country", streamCountry);
        Preference.putBoolean("enable_freeze_log", freezeLog);
        Preference.putBoolean("set_freeze_log_to_file", freezeLogToFile);
    }

    public static void openDebugPanel() {
        if (!Framework.isDebug()) {
            return;
        }

        // Nothing opens until the app reports itself activated; the instanceof check also skips a
        // null top activity.
        if (!Framework.getApp().isActivated()) {
            return;
        }

        BaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity instanceof BaseActivity) {
            activity.startFromRoot(DebugSettingsFragment.newInstance());
        }
    }

    public static void registerShakeDetector() {
        if (!Framework.isDebug()) {
            return;
        }

        // Locking on the class makes the detector get created at most once even with concurrent
        // callers; start runs on every call, so registering again after unregister reuses the same
        // detector.
        synchronized (DebugConfig.class) {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake() {
                        openDebugPanel();
                    }
                });
            }
            SensorManager systemService = (SensorManager) Framework.getApp().getSystemService(Activity.SENSOR_SERVICE);
            shakeDetector.start(systemService);
        }

    }

    public static void unregisterShakeDetector() {
        if (!Framework.isDebug()) {
            return;
        }

        synchronized (DebugConfig.class) {
            // There is nothing to stop if registration never ran; the detector is kept after stop
            // so that a later register restarts it.
            if (shakeDetector == null) {
                return;
            }

            shakeDetector.stop();
        }
    }

    private static ShakeDetector shakeDetector;

    public static void applyEnvironment() {
        // When debugEnvironment is true, https and URLHost.MAIN are used; otherwise http with the
        // custom host name from preferences, or URLHost.TEST when that name is empty.
        if (debugEnvironment) {
            HttpURLCreator.setDefaultScheme("https://");
            HttpURLCreator.setDefaultHost(URLHost.MAIN);
        } else {
            HttpURLCreator.setDefaultScheme("http://");
            String customHostName = Preference.getString("debug_custom_host_name", "");
            if (TextUtils.isEmpty(customHostName)) {
                HttpURLCreator.setDefaultHost(URLHost.TEST);
            } else {
                HttpURLCreator.setDefaultHost(customHostName);
            }
        }

        // Release builds always select the socket URL with false, whatever debugEnvironment holds.
        if (Framework.isDebug()) {
            SocketChannel.selectUrl(!debugEnvironment);
        } else {
            SocketChannel.selectUrl(false);
        }

        // The language flag chooses between the ja and zh-hans locale tags for the app
        // configuration.
        if (debugLanguage) {
            LanguageManager.updateConfiguration(Framework.getApp(), "ja");
        } else {
            LanguageManager.updateConfiguration(Framework.getApp(), "zh-hans");
        }

        // A stream country of 0 leaves AppConfig.debug_country and the global URL parameters as
        // they are.
        if (streamCountry != 0) {
            AppConfig.debug_country = streamCountry;
            Framework.updateURLGlobalParam();
        }
    }
}
