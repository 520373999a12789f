package net.fenberen.android.dokidoki.prenotice.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.clockin.datepicker.ClockInDatePickerFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.create.PreCreatePreNoticeDialog;
import net.fenberen.android.dokidoki.prenotice.profile.ProfilePreNoticeFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scheduling a show: the signed-in anchor opens the schedule page (the server allows another
 * scheduled show), names the show and submits it; the server keeps it and the anchor's own
 * schedule page lists it. Submitting without a name is refused on the page.
 */
@RunWith(StandInTestRunner.class)
public class PreNoticeCreateTest {

    @Test
    public void aNamedScheduledShowIsCreatedAndListed() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // The first time, the scheduling guide comes first; its confirm button opens the page.
        PreNoticeHelper.showPreNoticeDialog(activity);
        AppDriver.await("guide", () -> ShadowDialog.getLatestDialog() instanceof PreNoticeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog guide = ShadowDialog.getLatestDialog();
        AppDriver.tap(guide.findViewById(R.id.btn_confirm));
        AppDriver.await("schedule page", () -> page(activity) != null);
        View page = page(activity);

        AppDriver.tap(page.findViewById(R.id.btn_commit));
        AppDriver.await("refused on the page", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.NameIsEmpty).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().schedules.isEmpty());

        ((EditText) page.findViewById(R.id.edt_title)).setText("Karaoke night");
        // The start time: the date picker, confirmed with its proposed time.
        AppDriver.tap(page.findViewById(R.id.tv_time));
        AppDriver.await("date picker", () -> picker(activity) != null);
        AppDriver.tap(picker(activity).findViewById(R.id.confirm));
        AppDriver.await("time picked", () -> page(activity) != null
                && page(activity).findViewById(R.id.tv_time).isShown());
        AppDriver.tap(page.findViewById(R.id.btn_commit));
        AppDriver.await("kept by the server", () -> !server.state().schedules.isEmpty());
        ServerState.Schedule schedule = server.state().schedules.values().iterator().next();
        assertEquals(me.uid, schedule.uid);
        assertEquals("Karaoke night", schedule.name);
        assertTrue(schedule.startTime * 1000L > System.currentTimeMillis());

        // The schedule page closed on success; the own schedule list, from a new page.
        CommonActivity again = AppDriver.openCommonActivity();
        PreNoticeHelper.openOwnProfile();
        AppDriver.await("listed", () -> {
            ProfilePreNoticeFragment list = AppDriver.find(again.getSupportFragmentManager(), ProfilePreNoticeFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Karaoke night");
        });
    }

    @Test
    public void createStaysOpenWhileNotificationsAreOff() {
        CommonActivity activity = AppDriver.openCommonActivity();
        if (!AccountManager.getInstance().isLogin()) {
            AppDriver.signIn(StandInTestRunner.SERVER, "Dan");
        }
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The guide, and the create gate, keep their prompt to turn notifications on.
        PreNoticeHelper.showPreNoticeDialog(activity);
        Dialog guide = ShadowDialog.getLatestDialog();
        AppDriver.tap(guide.findViewById(R.id.btn_confirm));
        assertTrue(guide.isShowing());
        guide.dismiss();
        PreCreatePreNoticeDialog gate = new PreCreatePreNoticeDialog(activity);
        gate.show();
        AppDriver.tap(gate.findViewById(R.id.create_prenotice_btn));
        assertTrue(gate.isShowing());
        gate.dismiss();
    }

    @Test
    public void aShowSubmittedBeforePickingATimeReachesTheServer() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        // The app keeps the user a case before signed in.
        if (!AccountManager.getInstance().isLogin()) {
            AppDriver.signIn(server, "Carol");
        }
        activity.startFromRoot(PreNoticeEditFragment.newInstance(0, null));
        AppDriver.await("schedule page", () -> page(activity) != null);
        ((EditText) page(activity).findViewById(R.id.edt_title)).setText("Open mic");
        AppDriver.tap(page(activity).findViewById(R.id.btn_commit));
        AppDriver.await("kept by the server", () -> server.state().schedules.values().stream()
                .anyMatch(schedule -> "Open mic".equals(schedule.name)));
        synchronized (server.state()) {
            server.state().schedules.values().removeIf(schedule -> "Open mic".equals(schedule.name));
        }
    }

    private static View picker(CommonActivity activity) {
        ClockInDatePickerFragment picker = AppDriver.find(activity.getSupportFragmentManager(), ClockInDatePickerFragment.class);
        return picker == null || picker.isHidden() ? null : picker.getView();
    }

    private static View page(CommonActivity activity) {
        PreNoticeEditFragment edit = AppDriver.find(activity.getSupportFragmentManager(), PreNoticeEditFragment.class);
        return edit == null ? null : edit.getView();
    }
}
