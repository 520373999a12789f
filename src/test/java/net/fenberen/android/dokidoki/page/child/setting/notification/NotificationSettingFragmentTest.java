package net.fenberen.android.dokidoki.page.child.setting.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.setting.SettingFragment;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.widget.SettingBar;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Notification settings (from the settings page): turning off "followed anchor goes live" pushes is
 * sent to the server, and the switch and the stored setting change once the server has accepted it.
 */
@RunWith(StandInTestRunner.class)
public class NotificationSettingFragmentTest {

    @Test
    public void anchorLivePushIsTurnedOffOnTheServer() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Gail");

        // Opened from the settings page, as a user would reach it.
        activity.startFromRoot(SettingFragment.newInstance());
        AppDriver.await("settings", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), SettingFragment.class).getView() != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), SettingFragment.class).getView()
                .findViewById(R.id.bar_setting_notification));
        AppDriver.await("settings page", () -> AppDriver.find(activity.getSupportFragmentManager(),
                NotificationSettingFragment.class) != null);
        NotificationSettingFragment page = AppDriver.find(activity.getSupportFragmentManager(), NotificationSettingFragment.class);
        AppDriver.await("page view", () -> page.getView() != null);
        SettingBar anchorBar = page.getView().findViewById(R.id.bar_setting_notification_live_anchor);
        // Anchor-live pushes start out on.
        assertTrue(anchorBar.getChecked());

        // The title proves this row is the anchor-live row.
        assertEquals(activity.getString(R.string.notification_title_anchor),
                ((TextView) anchorBar.findViewById(R.id.txt_title)).getText().toString());
        AppDriver.tap(anchorBar);
        // Waits for any setting from this uid. "follow" set to "0" is the off value the server
        // must get.
        AppDriver.await("setting sent", () -> server.state().pushSettings.containsKey(me.uid));
        assertEquals("0", server.state().pushSettings.get(me.uid).get("follow"));
        // The switch must show off only after the server's reply, and the row must be clickable
        // again.
        AppDriver.await("switch off", () -> !anchorBar.getChecked() && anchorBar.isClickable());
        // The default true means a missing key also fails, so the false must really be stored.
        assertFalse(Preference.getBoolean("SHOW_ANCHOR_NOTIFICATION", true));
    }
}
