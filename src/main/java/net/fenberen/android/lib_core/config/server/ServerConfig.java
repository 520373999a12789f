/*
 * Keeps device identity and feature flags in static fields. init loads them from Preference and
 * mirrors them into Logger as keys and as the crash user id. requestUDID asks the server for a
 * device id and install id only while the stored device id is empty. It saves both under the keys
 * init reads, refreshes URL global params and the reaper in AppLog, then posts a DeviceIdEvent.
 * Call init first, because requestUDID's empty check only sees a saved id after init has loaded
 * it.
 */
package net.fenberen.android.lib_core.config.server;

import android.text.TextUtils;

import logging.log.Logger2;

import java.util.Random;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.config.server.strategy.CopyrightStrategy;
import net.fenberen.android.lib_core.config.server.strategy.UUIDStrategy;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.DeviceIdEvent;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.api.BaseHttpAPI;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerConfig {

    /**
     * After init this is an empty string rather than null when nothing was saved, and requestUDID
     * treats both as missing.
     */
    public static String unique_device_id;
    public static String install_id;
    public static boolean forbidIframeSticky;
    public static boolean allowBackgroundPlay;

    public static int defaultTab;

    public static String channelLang;
    public static boolean showUploader;
    public static boolean showUploaderIfNull;
    public static boolean showCopyright;


    public static void init() {
        Logger2.info("Init server config.");
        ServerConfig.unique_device_id = Preference.getString("UDID", "");
        Logger.setString("unique_device_id", ServerConfig.unique_device_id);
        Logger.setCrashUserId(ServerConfig.unique_device_id);
        ServerConfig.install_id = Preference.getString("install_id", "");
        Logger.setString("install_id", ServerConfig.install_id);

        // Preference keys match the field names, and each value falls back to false or 0 when
        // nothing was stored.
        forbidIframeSticky = Preference.getBoolean("forbidIframeSticky", false);
        allowBackgroundPlay = Preference.getBoolean("allowBackgroundPlay", false);
        defaultTab = Preference.getInt("defaultTab", 0);

        //default value need false.
        showUploader = false;
        showUploaderIfNull = false;
        showCopyright = false;
        Logger.setString("channelLang", channelLang);
        Logger.setBool("showUploader", showUploader);
        Logger.setBool("showUploaderIfNull", showUploaderIfNull);
        Logger.setBool("showCopyright", showCopyright);
        Logger2.info("Init server config finish.");
    }

    public static void requestUDID() {
        // Only the device id is checked, so an empty install id on its own never starts a request.
        if (TextUtils.isEmpty(unique_device_id)) {
            BaseHttpAPI.requestUUIDStrategy(new Callback<ResponseWrapper<UUIDStrategy>>() {
                @Override
                public void onResponse(Call<ResponseWrapper<UUIDStrategy>> call, Response<ResponseWrapper<UUIDStrategy>> response) {
                    // A response counts as success only when it has a body, code 0 and non-null
                    // data. Anything else goes to onFailure and is retried the same way as a
                    // network error.
                    if (response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                        UUIDStrategy strategy = response.body().getData();
                        //update udid & install_id config
                        unique_device_id = strategy.getUniqueDeviceId();
                        // Saved under the keys init reads, so the next launch loads these ids and
                        // skips the request.
                        Preference.putString("UDID", unique_device_id);
                        Logger.setString("unique_device_id", unique_device_id);
                        Logger.setCrashUserId(unique_device_id);

                        install_id = strategy.getInstallId();
                        Preference.putString("install_id", install_id);
                        Logger.setString("install_id", install_id);

                        // update params for url global param
                        Framework.updateURLGlobalParam();
                        // These run after both ids are stored and the URL params are refreshed, so
                        // event listeners already see the new id.
                        AppLog.getInstance().updateReaper();
                        EventManager.postDefaultEvent(new DeviceIdEvent(unique_device_id));
                    } else {
                        onFailure(call, new Exception(""));
                    }
                }

                @Override
                public void onFailure(Call<ResponseWrapper<UUIDStrategy>> call, Throwable t) {
                    Random rand = new Random(System.currentTimeMillis());
                    // The delay is uniform from 0 to 29999 ms. Retries have no limit; each rerun
                    // of requestUDID checks the id again and stops once it is non-empty.
                    int delay = rand.nextInt(30000);
                    Framework.getMainHandler().postDelayed(ServerConfig::requestUDID, delay);
                }
            });
        }
    }

    public static CopyrightStrategy getCopyright() {
        return JacksonUtils.readValue(Preference.getString("Copyright", null), CopyrightStrategy.class);
    }
}
