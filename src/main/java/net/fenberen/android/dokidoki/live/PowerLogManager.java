/*
 * Uploads and clears the streaming library's log files through one PSLogManager, which reports
 * results back to this object. The lazily created instance writes logs to external storage in
 * debug builds and to the app's files directory otherwise. uploadLog starts an upload, and
 * onUploadResult clears the logs after a successful upload in release builds.
 */
package net.fenberen.android.dokidoki.live;

import android.os.Environment;
import android.text.TextUtils;

import com.ixnefen.psloglib.PSLogManager;

import logging.log.Logger2;

import java.io.File;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;

public class PowerLogManager implements PSLogManager.LogManagerCallback {
    private PSLogManager logManager;

    private boolean uploading;
    private boolean cleaned;

    public static final PowerLogManager getInstance() {
        return LogManagerHolder.INSTANCE;
    }

    private static class LogManagerHolder {
        private static final PowerLogManager INSTANCE = new PowerLogManager();
    }

    private PowerLogManager() {
        String logPath;
        if (Framework.isDebug()) {
            logPath = Environment.getExternalStorageDirectory().getPath() + "/powerinfo/";
        } else {
            logPath = Framework.getApp().getFilesDir().getPath() + "/powerinfo/";
        }
        logManager = new PSLogManager(logPath, this);
    }

    public void uploadLog() {
        // Returns at once while the uploading flag is set.
        if (uploading) {
            return;
        }
        // When nobody is logged in or the uid is empty, the device id is used in the name instead.
        String userId = "";
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null) {
            userId = AccountManager.getInstance().getCurrentUser().uid;
        }
        logManager.uploadLogs("080P31001", "Android-" + AppConfig.device_model, "Doki-" + (TextUtils.isEmpty(userId) ? ServerConfig.unique_device_id : userId) + "-" + AppConfig.version_name, 38, 84);
    }

    @Override
    public void onCleanResult(int i) {
        Logger2.debug("clean result " + i);
        cleaned = false;
    }

    @Override
    public void onUploadResult(int i) {
        Logger2.debug("upload result " + i);
        uploading = false;
        if (i == 0) {
            // Clearing happens at most once until onCleanResult resets cleaned, and never in debug
            // builds.
            if (!Framework.isDebug() && !cleaned) {
                this.logManager.clearLogs("080P31001");
                cleaned = true;
            }
        }
    }
}
