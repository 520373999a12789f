package net.fenberen.android.dokidoki.followlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Followers: the signed-in user opens the list of users following them from the me tab's card, and
 * follows one back with the row's button (the server records the follow); tapping another row
 * opens that user's profile page (OtherProfileFragmentTest follows from there).
 */
@RunWith(StandInTestRunner.class)
public class FollowerListTest {

    /**
     * Only rows that are laid out as children are searched. A name that is not on screen fails,
     * and the message shows what the list does show.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.shownText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + AppDriver.shownText(list));
    }

    @Test
    public void followsBackFromTheListAndOpensAProfile() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        ServerState.User carol = server.state().addUser("Carol", 0);
        // The follower comes first: Bob and Carol each follow Alice, so both show in her follower
        // list.
        server.state().follow(bob, me);
        server.state().follow(carol, me);

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> activity.findViewById(R.id.follower_area) != null);
        AppDriver.tap(activity.findViewById(R.id.follower_area));
        AppDriver.await("followers listed", () -> {
            FollowListFragment page = AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class);
            return page != null && page.getView() != null
                    && AppDriver.shownText(page.getView()).contains("Bob") && AppDriver.shownText(page.getView()).contains("Carol");
        });
        RecyclerView list = AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class)
                .getView().findViewById(R.id.recyclerview_recyclerview);
        // Two rows means both followers are listed, and neither has been followed back yet.
        assertEquals(2, list.getAdapter().getItemCount());

        AppDriver.tap(rowOf(list, "Bob").findViewById(R.id.button_follow));
        // The follow reaches the server later, so this polls. Bob's follower set is checked
        // without waiting because it is expected to be set in the same step.
        AppDriver.await("Bob followed back", () -> me.following.contains(bob.uid));
        assertTrue(bob.followers.contains(me.uid));

        AppDriver.tap(rowOf(list, "Carol"));
        // The profile page shows "ID:" and the uid, which tells Carol's page apart from any other.
        AppDriver.await("Carol's profile", () -> AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class) != null
                && AppDriver.shownText(activity.getWindow().getDecorView()).contains("ID:" + carol.uid));
    }
}
