package net.fenberen.android.dokidoki.page.child.follow.following;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.follow.following.following.FollowingFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Follow: the signed-in user opens "following" (as the Me tab does), sees the users followed on
 * the server, and the row's follow button unfollows one on the server.
 */
@RunWith(StandInTestRunner.class)
public class FollowingRootFragmentTest {

    @Test
    public void followingTabListsFollowedUsersAndUnfollows() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        server.state().follow(me, bob);

        activity.startFromRoot(FollowingRootFragment.newInstance(AccountManager.getInstance().getCurrentUser()));
        // Waits for the child FollowingFragment inside the root, not just the root.
        AppDriver.await("following tab", () -> AppDriver.find(activity.getSupportFragmentManager(), FollowingFragment.class) != null);
        FollowingRootFragment root = AppDriver.find(activity.getSupportFragmentManager(), FollowingRootFragment.class);
        // The tab is found by its shown title, taken from the same string resource the app uses,
        // not by an id.
        AppDriver.tap(tab(root.getView().findViewById(R.id.bar_tab), activity.getString(R.string.Common_Following)));
        FollowingFragment following = AppDriver.find(activity.getSupportFragmentManager(), FollowingFragment.class);
        AppDriver.await("Bob listed", () -> following.getView() != null
                && AppDriver.shownText(following.getView()).contains("Bob"));

        RecyclerView list = following.getView().findViewById(R.id.rv_follow);
        // A missing button fails here as a plain assertion rather than inside tap.
        assertNotNull(list.getChildAt(0).findViewById(R.id.button_follow));
        AppDriver.tap(list.getChildAt(0).findViewById(R.id.button_follow));
        // Checked both ways on the server: Alice's following set and Bob's followers set.
        AppDriver.await("unfollow sent", () -> !me.following.contains(bob.uid));
        assertFalse(bob.followers.contains(me.uid));
    }

    /** The tab title that shows the text. */
    private static View tab(View view, String title) {
        // Depth-first. The first TextView whose text equals the title wins, so an earlier label
        // with the same text would be returned instead of the tab.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view. A
        // subtree without a match gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tab(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
