package net.fenberen.android.dokidoki.clockin.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInDialog;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInRewardDialog;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily check-in: for a signed-in user the home screen (channel tab) asks the server for the
 * check-in calendar and shows the check-in dialog; claiming records the day and pays the day's
 * gold; a second claim on the same day is refused by the server and the app says so.
 */
@RunWith(StandInTestRunner.class)
public class ClockInDialogManagerTest {

    @Test
    public void homeShowsCheckInAndClaimIsRecordedOncePerDay() {
        // Today's cell of the check-in calendar turns forever (a repeating view animation); with
        // frames drawn only as the clock is advanced, an idle main looper can settle.
        ShadowChoreographer.setPaused(true);
        StandInServer server = StandInTestRunner.SERVER;
        AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // A user without a linked platform first gets the sign-up tip; the user closes it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View later = dialog.isShowing() ? dialog.findViewById(R.id.tvLater) : null;
            View know = dialog.isShowing() ? dialog.findViewById(R.id.tvKnow) : null;
            if (later != null) {
                AppDriver.tap(later);
            } else if (know != null) {
                AppDriver.tap(know);
            }
        }
        assertTrue(!AccountManager.getInstance().isTipShown);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.await("check-in dialog", () -> ClockInDialogManager.INSTANCE.getClockInDialog() != null);
        ClockInDialog dialog = ClockInDialogManager.INSTANCE.getClockInDialog();
        assertTrue(dialog.isShowing());
        // Today is taken in UTC. The dialog's date line must begin with it, followed by "~".
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        assertTrue(((TextView) dialog.findViewById(R.id.mClockInDateTv)).getText().toString().startsWith(today + "~"));

        AppDriver.tap(dialog.findViewById(R.id.mPickUpBtn));
        AppDriver.await("reward shown", () -> ShadowDialog.getLatestDialog() instanceof ClockInRewardDialog);
        // This user's first claim counts as day 1.
        assertEquals("DAY 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTvReceiveDayCount)).getText().toString());
        // Read under the state's own lock, the one the tests take when changing it, so both values
        // come from one moment.
        synchronized (server.state()) {
            assertEquals(1, server.state().signIns.get(me.uid).size());
            // The balance equals the first day's reward: exactly one payout.
            assertEquals((long) server.state().signInRewards.get(0), me.coins);
        }

        // The level page's task button opens the dialog again on a signed day; claiming is refused.
        ClockInDialogManager.INSTANCE.checkAndShow(main, true);
        AppDriver.await("dialog again", () -> ClockInDialogManager.INSTANCE.getClockInDialog() != null
                && ClockInDialogManager.INSTANCE.getClockInDialog().isShowing());
        AppDriver.tap(ClockInDialogManager.INSTANCE.getClockInDialog().findViewById(R.id.mPickUpBtn));
        AppDriver.await("refusal shown", () -> "already checked in today".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            // Still one sign-in and one reward, so the refused claim changed nothing on the
            // server.
            assertEquals(1, server.state().signIns.get(me.uid).size());
            assertEquals((long) server.state().signInRewards.get(0), me.coins);
        }
    }
}
