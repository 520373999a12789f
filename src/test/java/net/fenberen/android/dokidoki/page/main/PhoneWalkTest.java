package net.fenberen.android.dokidoki.page.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.conversation.ConversationListFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginFragment;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.FollowedAnchorPastShowTest;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.dokidoki.userprofile.profile.menu.ProfileMenuFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The ways in from the main screen on a phone of 360 by 740 dp, by touch: the channel tab's bar, the bottom tabs, a
 * guest's sign-in page, a live room's chat, and a signed-in user's messages and Me page. Each control
 * tapped or read on the way is inside the window with a size, and the finger reaches it (AppDriver.tap fails on a view
 * of 0 px, off the screen or covered).
 */
@RunWith(StandInTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    @Test
    public void theWaysInFromTheMainScreenAreReachedByTouch() throws InterruptedException {
        ServerState state = StandInTestRunner.SERVER.state();
        state.startLive(state.addUser("Carol", 0), "Evening talk");
        MainActivity main = BrowseHomeTest.mainShowing("Carol");
        View channels = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class).getView();
        AppDriver.assertInWindow(channels.findViewById(R.id.channels_tabs_strip),
                channels.findViewById(R.id.channels_rank), channels.findViewById(R.id.channels_more));
        AppDriver.tap(main.findViewById(R.id.tab_latest));

        // A guest's Me tab opens the sign-in page.
        AppDriver.tap(main.findViewById(R.id.tab_profile_tab));
        CommonActivity signIn = Robolectric.buildActivity(CommonActivity.class, RoomVisit.nextStarted(main)).setup().get();
        AppDriver.await("sign-in page", () -> AppDriver.find(signIn.getSupportFragmentManager(), LoginFragment.class) != null
                && AppDriver.find(signIn.getSupportFragmentManager(), LoginFragment.class).getView() != null);
        View login = AppDriver.find(signIn.getSupportFragmentManager(), LoginFragment.class).getView();
        AppDriver.assertInWindow(login.findViewById(R.id.ibtnCancel), login.findViewById(R.id.flFacebook),
                login.findViewById(R.id.flTwitter), login.findViewById(R.id.flGoogle), login.findViewById(R.id.flLine));

        // A live card opens its room: its chat button opens the input bar; the close button leaves.
        AppDriver.tap(main.findViewById(R.id.tab_home_tab));
        AppDriver.tap(BrowseHomeTest.inCard(main, R.id.cl_layout, "Carol"));
        Intent next = RoomVisit.nextStarted(main);
        assertEquals(AudienceLiveActivity.class.getName(), next.getComponent().getClassName());
        AudienceLiveActivity room = Robolectric.buildActivity(AudienceLiveActivity.class, next).setup().get();
        AppDriver.await("room info", () -> "Carol".contentEquals(((TextView) room.findViewById(2131299055)).getText()));
        AppDriver.tap(room.findViewById(2131296524));
        AppDriver.assertInWindow(room.findViewById(2131296968), room.findViewById(2131296525), room.findViewById(R.id.chat_list_view));
        AppDriver.tap(room.findViewById(2131296531));
        AppDriver.await("room closed", room::isFinishing);

        // Signed in: the messages tab and the Me page.
        AppDriver.signIn(StandInTestRunner.SERVER, "Mei", 100);
        FollowedAnchorPastShowTest.putAwayBindPrompt();
        AppDriver.tap(main.findViewById(R.id.tab_message_tab));
        AppDriver.await("messages", () -> AppDriver.find(main.getSupportFragmentManager(), ConversationListFragment.class) != null
                && main.findViewById(R.id.conversation_list_clear) != null);
        AppDriver.assertInWindow(main.findViewById(R.id.conversation_list_clear));
        AppDriver.tap(main.findViewById(R.id.tab_profile_tab));
        AppDriver.await("Me page", () -> AppDriver.find(main.getSupportFragmentManager(), ProfileMenuFragment.class) != null
                && main.findViewById(R.id.avatar_area) != null);
        AppDriver.assertInWindow(main.findViewById(R.id.avatar_area), main.findViewById(R.id.follow_area));
    }
}
