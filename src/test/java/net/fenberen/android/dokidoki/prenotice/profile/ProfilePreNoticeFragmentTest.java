package net.fenberen.android.dokidoki.prenotice.profile;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Scheduled shows: the signed-in anchor opens the own schedule from the prepare page's schedule
 * status and sees the shows the server has scheduled for that anchor, and not another anchor's.
 */
@RunWith(StandInTestRunner.class)
public class ProfilePreNoticeFragmentTest {

    @Test
    public void ownSchedulePageListsScheduledShows() throws Exception {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // Server times are in seconds: now plus 86 400 s is one day ahead; the second show is one
        // day after that.
        long inADay = System.currentTimeMillis() / 1000 + 86_400;
        server.state().addSchedule(me, "Karaoke night", inADay);
        server.state().addSchedule(me, "Morning chat", inADay + 86_400);
        // Bob's show has the same time but must not appear on Alice's page.
        server.state().addSchedule(server.state().addUser("Bob", 0), "Bob's quiz", inADay);

        AnchorLiveActivity anchor = RoomVisit.preparePage(main);
        TextView status = RoomVisit.prepareView(anchor).findViewById(R.id.btn_help);
        // The status is tapped only once it has text, which means the schedule status has arrived.
        AppDriver.await("schedule status", () -> !TextUtils.isEmpty(status.getText()));
        AppDriver.tap(status);
        // Waits on one show's name; the other one and Bob's are checked after.
        AppDriver.await("schedule page", () -> {
            ProfilePreNoticeFragment page = AppDriver.find(anchor.getSupportFragmentManager(), ProfilePreNoticeFragment.class);
            return page != null && page.getView() != null
                    && AppDriver.shownText(page.getView()).contains("Karaoke night");
        });
        View page = AppDriver.find(anchor.getSupportFragmentManager(), ProfilePreNoticeFragment.class).getView();
        String shown = AppDriver.shownText(page);
        assertTrue(shown, shown.contains("Morning chat"));
        assertTrue(shown, !shown.contains("Bob's quiz"));
    }
}
