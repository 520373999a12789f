package net.fenberen.android.dokidoki.page.child.debug;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of DebugFragment makes on it.
 */
public interface DebugView extends DokiView {

    /**
     * Called after each toggle is saved, to redraw the switches.
     */
    void syncSwitchStates();

    /**
     * Called after the frame monitor setting flips and is saved.
     */
    void onMonitorToggled();

    void openLiveVideoSetting();

    void openDebugTool();
}
