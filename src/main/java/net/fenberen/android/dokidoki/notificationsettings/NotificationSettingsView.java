/*
 * Setters the notification settings presenter calls to show each switch's state; the fragment also
 * re-enables the row.
 */
package net.fenberen.android.dokidoki.notificationsettings;

import net.fenberen.android.dokidoki.app.AppView;

public interface NotificationSettingsView extends AppView {

    void setAnchorChecked(boolean checked);
    void setLockScreenChecked(boolean checked);
    void setMessageChecked(boolean checked);
    void setAllChecked(boolean checked);
}
