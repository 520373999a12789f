/*
 * Callbacks the debug settings presenter uses to navigate and to redraw the screen.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppView;

public interface DebugSettingsView extends AppView {

    void showMessageList();
    void refreshView();
    void showRestartHint();
    void showAudioSettings();
}
