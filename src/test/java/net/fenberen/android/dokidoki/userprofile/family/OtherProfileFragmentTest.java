package net.fenberen.android.dokidoki.userprofile.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.followlist.ui.FollowListFragment;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.userprofile.UserRecordListFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.detail.VideoDetailPageFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's profile: opened by the user's id, it shows that user's data from the server,
 * and its follow button follows the user on the server and turns into "followed"; the followers
 * count opens the user's followers. A video of the user's opens its detail page; the show record
 * row opens the user's past shows, and a show there its room. Past shows that fail to load show
 * the failure and its retry, which loads them.
 */
@RunWith(StandInTestRunner.class)
public class OtherProfileFragmentTest {

    @Test
    public void profileShowsTheUserFollowsAndOpensFollowersVideoAndShow() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        ServerState.Video video = server.state().publishVideo(bob, "Harbour lights", "", 12, 0);
        video.file = "clip".getBytes();
        video.cover = "cover".getBytes();
        ServerState.Room show = server.state().startLive(bob, "Morning show");
        server.state().endLive(bob, show.roomId);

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
        activity.onBackPressed();
        AppDriver.await("back on the profile", () -> AppDriver.find(activity.getSupportFragmentManager(), FollowListFragment.class) == null);

        AppDriver.await("Bob's video and show record", () -> page.findViewById(R.id.video_linear_layout) != null
                && page.findViewById(R.id.containerLayout) != null);
        AppDriver.tap(page.findViewById(R.id.video_linear_layout));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no detail page", detail);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        AppDriver.await("the video's detail", () -> {
            VideoDetailPageFragment videoPage = AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class);
            return videoPage != null && videoPage.getView() != null && AppDriver.shownText(videoPage.getView()).contains("Harbour lights");
        });

        AppDriver.tap(page.findViewById(R.id.containerLayout));
        AppDriver.await("Bob's past shows", () -> {
            UserRecordListFragment records = AppDriver.find(activity.getSupportFragmentManager(), UserRecordListFragment.class);
            return records != null && records.getView() != null && AppDriver.shownText(records.getView()).contains("Morning show");
        });
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), UserRecordListFragment.class).getView().findViewById(R.id.imgLiveAt));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no room opened", room);
        assertEquals(AudienceLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(show.roomId, room.getStringExtra("room_id"));
    }

    @Test
    public void pastShowsThatFailToLoadShowTheirRetry() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.await("a session", AccountManager.getInstance()::isLoggedInOrAnonymous);
        ServerState.User carol = server.state().addUser("Carol", 0);
        ServerState.Room show = server.state().startLive(carol, "Evening show");
        server.state().endLive(carol, show.roomId);
        activity.startFromRoot(BaseProfileFragment.newInstanceByUserId(carol.uid));
        AppDriver.await("Carol's show record", () -> {
            OtherProfileFragment page = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.containerLayout) != null;
        });

        // Carol's account is gone from the server when her past shows load: the server refuses them.
        synchronized (server.state()) {
            server.state().users.remove(carol.uid);
        }
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class)
                .getView().findViewById(R.id.containerLayout));
        AppDriver.await("the records' failure", () -> {
            UserRecordListFragment records = AppDriver.find(activity.getSupportFragmentManager(), UserRecordListFragment.class);
            return records != null && records.getView() != null && records.getView().findViewById(R.id.img_loading_fails).isShown();
        });
        synchronized (server.state()) {
            server.state().users.put(carol.uid, carol);
        }
        View records = AppDriver.find(activity.getSupportFragmentManager(), UserRecordListFragment.class).getView();
        AppDriver.tap(((View) records.findViewById(R.id.img_loading_fails).getParent()).findViewById(R.id.btn_retry));
        AppDriver.await("Carol's past shows", () -> AppDriver.shownText(records).contains("Evening show"));
    }
}
