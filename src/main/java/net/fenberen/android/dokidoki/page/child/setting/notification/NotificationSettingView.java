package net.fenberen.android.dokidoki.page.child.setting.notification;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of NotificationSettingFragment makes on it.
 */
public interface NotificationSettingView extends DokiView {

    /**
     * enable is the state to draw. The presenter keeps the state, and the view only shows it.
     */
    void setAllMessageEnabled(boolean enable);

    void setLiveAnchorEnabled(boolean enable);

    void setMessageEnabled(boolean enable);

    void setLockScreenEnabled(boolean enabled);
}
