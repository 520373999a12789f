package net.fenberen.android.dokidoki.userprofile.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.followlist.ui.FollowListFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Another user's profile: opened by the user's id, it shows that user's data from the server,
 * and its follow button follows the user on the server and turns into "followed".
 */
@RunWith(StandInTestRunner.class)
public class OtherProfileFragmentTest {

    @Test
    public void profileShowsTheUserAndFollowsOnTheServer() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);

        activity.startFromRoot(BaseProfileFragment.newInstanceByUserId(bob.uid));
        AppDriver.await("Bob's profile", () -> {
            OtherProfileFragment page = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class);
            return page != null && page.getView() != null
                    && "Bob".contentEquals(((TextView) page.getView().findViewById(R.id.tv_title)).getText());
        });
        View page = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class).getView();
        TextView followText = page.findViewById(R.id.tv_follow);
        assertEquals(activity.getString(2131820709), followText.getText().toString());

        AppDriver.tap(page.findViewById(R.id.btn_follow));
        AppDriver.await("followed", () -> activity.getString(2131820712).contentEquals(followText.getText()));
        assertTrue(bob.followers.contains(me.uid));
        assertTrue(me.following.contains(bob.uid));

        AppDriver.tap(page.findViewById(R.id.layout_click_center));
        AppDriver.await("Bob's followers", () -> {
            FollowListFragment list = AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Alice");
        });
    }
}
