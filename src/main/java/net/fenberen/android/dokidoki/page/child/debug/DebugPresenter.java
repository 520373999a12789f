package net.fenberen.android.dokidoki.page.child.debug;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.debug.DebugConfig;

/**
 * Presenter of the debug page: each switch flips a DebugConfig setting, saves it and refreshes
 * the switches; the environment switch also moves the API host.
 */
public class DebugPresenter extends DokiBasePresenter<DebugView> {

    public void onBackClicked() {
        mView.finish();
    }

    public void onDebugClicked() {
        // Each toggle flips the static flag first; saved() then stores it and redraws the
        // switches.
        DebugConfig.debugMode = !DebugConfig.debugMode;
        saved();
    }

    public void onFrameMonitorClicked() {
        DebugConfig.showFrameMonitor = !DebugConfig.showFrameMonitor;
        saved();
        // Runs after the save, so the view sees the new showFrameMonitor value.
        mView.onMonitorToggled();
    }

    public void onEnvironmentClicked() {
        DebugConfig.debugEnvironment = !DebugConfig.debugEnvironment;
        saved();
        // The host moves only after the new flag is flipped and saved.
        DebugConfig.applyEnvironment();
    }

    public void onLanguageClicked() {
        DebugConfig.debugLanguage = !DebugConfig.debugLanguage;
        saved();
    }

    public void onLivePrepareClicked() {
        DebugConfig.liveAutoFill = !DebugConfig.liveAutoFill;
        saved();
    }

    /**
     * Switches the stream server country between the default (0) and the other one (1).
     */
    public void onStreamCountryClicked() {
        // Any value other than 0 goes back to 0.
        DebugConfig.streamCountry = DebugConfig.streamCountry == 0 ? 1 : 0;
        saved();
    }

    public void onVideoClicked() {
        mView.openLiveVideoSetting();
    }

    public void onMoreClicked() {
        mView.openDebugTool();
    }

    /**
     * Shared tail of every toggle: store DebugConfig, then refresh the switches.
     */
    private void saved() {
        DebugConfig.saveSettings();
        mView.syncSwitchStates();
    }
}
