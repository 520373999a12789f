package net.fenberen.android.dokidoki.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.FollowedAnchorPastShowTest;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Watching a user's videos: a video cell of the user's page opens the video pager; each video the
 * player starts reaches its first frame, so the page plays (no spinner, no "net error" and Retry
 * from the 15 s timeout), and so does the next video a swipe up brings.
 */
@RunWith(StandInTestRunner.class)
public class VideoDetailPlayTest {

    @Test
    public void eachVideoOfThePagerPlays() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        server.state().follow(me, bob);
        // Both videos belong to Bob. The pager opens on "Night ferry", and a swipe up then brings
        // "Harbour lights".
        for (String name : new String[] {"Harbour lights", "Night ferry"}) {
            ServerState.Video video = server.state().publishVideo(bob, name, "", 12, 0);
            // Each file holds its title's bytes, so the two videos' files differ.
            video.file = name.getBytes();
            video.cover = "cover".getBytes();
        }

        // Bob must be followed, or the followed users page would not list him.
        FollowedAnchorPastShowTest.openFollowedUsersPage(main, "Bob");
        // The cell must be shown on screen, not just inflated, before the drag and the tap.
        AppDriver.await("Bob's videos", () -> {
            OtherProfileFragment page = AppDriver.find(main.getSupportFragmentManager(), OtherProfileFragment.class);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.video_linear_layout) != null
                    && page.getView().findViewById(R.id.video_linear_layout).isShown();
        });
        // The user scrolls the page up, and the header gives way to the videos.
        AppDriver.drag(AppDriver.find(main.getSupportFragmentManager(), OtherProfileFragment.class).getView()
                .findViewById(R.id.user_list_reclistview), 0, -200);
        AppDriver.tap(AppDriver.find(main.getSupportFragmentManager(), OtherProfileFragment.class).getView()
                .findViewById(R.id.video_linear_layout));
        // The detail page's start is read from the main activity's queue.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        View window = player.getWindow().getDecorView();
        // The title is matched inside quotes, the same form assertPlays checks.
        AppDriver.await("the first video", () -> ScreenDump.describe(window).contains("\"Night ferry\""));

        assertPlays(window, "Night ferry");
        // Dragging up by half the window's height turns the pager to the next video.
        AppDriver.drag(player.getViewPager(), 0, -window.getHeight() / 2);
        AppDriver.await("the next video", () -> ScreenDump.describe(window).contains("\"Harbour lights\""));
        assertPlays(window, "Harbour lights");
    }

    /** 20 s on, the window shows the video's title, and neither the spinner nor the error with its Retry. */
    private static void assertPlays(View window, String title) {
        // 20 s is past the 15 s timeout, so a video that never reached its first frame would show
        // the error and Retry by now.
        AppDriver.runFor(Duration.ofSeconds(20));
        String screen = ScreenDump.describe(window);
        assertTrue(screen, screen.contains("\"" + title + "\""));
        assertFalse(screen, screen.contains("net error") || screen.contains("\"Retry\"") || screen.contains("#loading"));
    }
}
