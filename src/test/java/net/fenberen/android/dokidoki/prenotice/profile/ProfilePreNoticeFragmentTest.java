package net.fenberen.android.dokidoki.prenotice.profile;

import static org.junit.Assert.assertTrue;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Scheduled shows: the signed-in anchor opens the own schedule page and sees the shows the server
 * has scheduled for that anchor, and not another anchor's.
 */
@RunWith(StandInTestRunner.class)
public class ProfilePreNoticeFragmentTest {

    @Test
    public void ownSchedulePageListsScheduledShows() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        long inADay = System.currentTimeMillis() / 1000 + 86_400;
        server.state().addSchedule(me, "Karaoke night", inADay);
        server.state().addSchedule(server.state().addUser("Bob", 0), "Bob's quiz", inADay);

        PreNoticeHelper.openOwnProfile();
        AppDriver.await("schedule page", () -> {
            ProfilePreNoticeFragment page = AppDriver.find(activity.getSupportFragmentManager(), ProfilePreNoticeFragment.class);
            return page != null && page.getView() != null
                    && AppDriver.shownText(page.getView()).contains("Karaoke night");
        });
        String shown = AppDriver.shownText(AppDriver.find(activity.getSupportFragmentManager(), ProfilePreNoticeFragment.class).getView());
        assertTrue(shown, !shown.contains("Bob's quiz"));
    }
}
