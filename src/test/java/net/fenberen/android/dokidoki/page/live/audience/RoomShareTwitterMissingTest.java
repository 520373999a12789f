package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in viewer shares a room to Twitter on a device without the Twitter app (the host has no package a test
 * does not install): the share sheet's Twitter row shows the "not installed" message and starts
 * nothing.
 */
@RunWith(StandInTestRunner.class)
public class RoomShareTwitterMissingTest {

    @Test
    public void twitterMissingGivesTheNotInstalledMessage() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();
        // Position 0 is the Twitter row. It is null unless that row is laid out, and
        // assertInWindow then requires it to be on screen.
        View twitter = RoomViewersShareTest.openShareSheet(screen).getLayoutManager().findViewByPosition(0);
        AppDriver.assertInWindow(twitter);

        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier starts, so the null check below sees only what the tap started.
        shadowOf(app).clearNextStartedActivities();
        // The count is taken before the tap, so toasts shown earlier cannot satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        AppDriver.tap(twitter);
        await("a toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(2131822179), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
