/*
 * Handles actions from the debug settings screen. Each toggle flips one DebugConfig flag,
 * reapplies the environment, persists all settings and then asks the view to redraw, so the new
 * value is live and stored before the screen shows it. Navigation is delegated to
 * DebugSettingsView, and a single-choice dialog picks the stream country. When the presenter is
 * destroyed it posts an OpenEvent.
 */
package net.fenberen.android.dokidoki.debug;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;

public class DebugSettingsPresenter extends AppPresenter<DebugSettingsView> {
    /**
     * Dialog labels; their order fixes the index-to-value mapping in chooseStreamCountry.
     */
    private String[] countries = {"CHINA", "JAPAN"};

    public void close() {
        mView.finish();
    }

    public void openMessageList() {
        mView.showMessageList();
    }

    public void toggleFrameMonitor() {
        DebugConfig.showFrameMonitor = !DebugConfig.showFrameMonitor;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
    }

    public void toggleDebugMode() {
        DebugConfig.debugMode = !DebugConfig.debugMode;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
    }

    public void toggleLanguage() {
        DebugConfig.debugLanguage = !DebugConfig.debugLanguage;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
        ToastHelper.show("已更换语言，如果需要所有界面生效需重启APP");
        // After a language flip the view is also asked for a restart hint, alongside the toast.
        mView.showRestartHint();
    }

    public void toggleEnvironment() {
        DebugConfig.debugEnvironment = !DebugConfig.debugEnvironment;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
        // The account session is cleared right after the host switch, so any login held before the
        // switch is dropped.
        AccountManager.getInstance().clearSession();
        if (DebugConfig.debugEnvironment) {
            ToastHelper.show("切换环境完成，当前为线上环境，如果已经登录需要重新登录");
        } else {
            ToastHelper.show("切换环境完成，当前为测试环境，如果已经登录需要重新登录");
        }
    }

    public void toggleFreezeLog() {
        DebugConfig.freezeLog = !DebugConfig.freezeLog;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
    }

    public void toggleFreezeLogToFile() {
        DebugConfig.freezeLogToFile = !DebugConfig.freezeLogToFile;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
    }

    public void toggleLiveAutoFill() {
        DebugConfig.liveAutoFill = !DebugConfig.liveAutoFill;
        DebugConfig.applyEnvironment();
        DebugConfig.saveSettings();
        mView.refreshView();
        ToastHelper.show("直播信息自动填充设置生效");
    }

    public void chooseStreamCountry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("选择推流服务器国家：");
        // Preselects item 0 only when the stored value is 2; any other value, including the
        // default 0, preselects item 1.
        int checkedItem = DebugConfig.streamCountry == 2 ? 0 : 1;
        builder.setSingleChoiceItems(countries, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 stores 2 and item 1 stores 1, so after any pick the value is nonzero and
                // applyEnvironment pushes it into AppConfig.
                switch (which) {
                    case 0:
                        DebugConfig.streamCountry = 2;
                        break;
                    case 1:
                        DebugConfig.streamCountry = 1;
                        break;
                    default:
                        break;
                }
                DebugConfig.applyEnvironment();
                DebugConfig.saveSettings();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.postDefaultEvent(new OpenEvent());
    }

    public void openAudioSettings() {
        mView.showAudioSettings();
    }
}
