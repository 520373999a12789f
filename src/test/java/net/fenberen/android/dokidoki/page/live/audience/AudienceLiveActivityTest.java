package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** AudienceLiveActivity as the room's view, where no screen of the app reaches it. */
@RunWith(StandInTestRunner.class)
public class AudienceLiveActivityTest {

    @Test
    public void openUserPageOpensThatUsersProfile() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User anchor = state.addUser("Aki", 0);
        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(state.startLive(anchor, "Evening show"));

        screen.get().openUserPage(new User(anchor.uid));
        OtherProfileFragment[] page = new OtherProfileFragment[1];
        await("the anchor's profile", () -> (page[0] = AppDriver.find(screen.get().getSupportFragmentManager(), OtherProfileFragment.class)) != null);
        assertEquals(anchor.uid, page[0].getArguments().getString("USER_ID"));
        screen.pause().stop().destroy();
    }
}
