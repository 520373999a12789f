package net.fenberen.android.dokidoki.page.child.debug;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * Calls the presenter of DebugFragment makes on it.
 */
public interface DebugView extends AppView {

    void syncSwitchStates();

    void onMonitorToggled();

    void openLiveVideoSetting();

    void openDebugTool();
}
