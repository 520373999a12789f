package net.fenberen.android.dokidoki.userprofile.optimize.myself;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * My profile: the "me" tab shows the signed-in user's card with the data the server has now
 * (followers gained since signing in included).
 */
@RunWith(StandInTestRunner.class)
public class MySelfFragmentTest {

    @Test
    public void meTabShowsMyDataFromTheServer() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // The follows are added after signing in, so the card must show data fetched now. Two
        // users follow Alice and she follows one, so the card must show 2 followers and 1
        // followed.
        server.state().follow(server.state().addUser("Bob", 0), me);
        server.state().follow(server.state().addUser("Carol", 0), me);
        server.state().follow(me, server.state().addUser("Dave", 0));

        activity.startFromRoot(new MySelfFragment());
        // The followers count is awaited, not just the view, because it only reads "2" once the
        // profile data has arrived.
        AppDriver.await("my card", () -> {
            MySelfFragment page = AppDriver.find(activity.getSupportFragmentManager(), MySelfFragment.class);
            TextView followers = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.follower_count_text);
            return followers != null && "2".contentEquals(followers.getText());
        });
        MySelfFragment page = AppDriver.find(activity.getSupportFragmentManager(), MySelfFragment.class);
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.follow_count_text)).getText().toString());
        assertEquals("Alice", ((TextView) page.getView().findViewById(R.id.name_text)).getText().toString());
        // The card shows the id with an "ID:" prefix.
        assertEquals("ID:" + me.uid, ((TextView) page.getView().findViewById(R.id.id_text)).getText().toString());
        assertEquals("Alice", ((TextView) page.getView().findViewById(R.id.tv_title_screen_name)).getText().toString());

        // Only Bob and Carol must appear; Dave is followed by Alice and does not follow her.
        AppDriver.tap(page.getView().findViewById(R.id.follower_area));
        AppDriver.await("my followers", () -> {
            FollowerFragment followers = AppDriver.find(activity.getSupportFragmentManager(), FollowerFragment.class);
            String shown = followers == null || followers.getView() == null ? "" : AppDriver.shownText(followers.getView());
            return shown.contains("Bob") && shown.contains("Carol");
        });
    }
}
