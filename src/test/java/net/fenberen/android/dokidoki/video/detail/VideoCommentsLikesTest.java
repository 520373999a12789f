package net.fenberen.android.dokidoki.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.video.channel.ChannelVideoFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Short video, watching someone else's: the main screen's Video channel lists the server's video;
 * a row opens its detail page, which shows the server's comments and like count; a like is counted
 * by the server and shown, and a comment posted is stored by the server and joins the list and the
 * count.
 */
@RunWith(StandInTestRunner.class)
public class VideoCommentsLikesTest {

    @Test
    public void detailShowsServersCommentsAndCountsNewOnes() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User author = state.addUser("Sora", 0);
        ServerState.User fan = state.addUser("Kai", 0);
        ServerState.Video video = state.publishVideo(author, "Harbour lights", "", 12, 0);
        video.file = "clip".getBytes();
        video.cover = "cover".getBytes();
        // Two likes from the start, so the page must show "2" before Mika adds the third.
        video.likedBy.add(fan.uid);
        video.likedBy.add(author.uid);
        // One comment from the start, which the page's count wait below relies on.
        state.addComment(video, fan, "First!", null);
        // Added under the state's lock and before the main activity is built, so the channel strip
        // includes it.
        synchronized (state) {
            state.channels.add(new ServerState.Channel("videos", "Video", "/api/video/stream/", 0));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mika");

        // The channel strip's Video tab opens the channel, whose list refreshes.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(
                net.fenberen.android.dokidoki.R.id.channels_tabs_strip)).getChildAt(0);
        // The tabs fill in once the channels load, so the Video tab is awaited by its text.
        AppDriver.await("Video tab", () -> AppDriver.shownText(tabs).contains("Video"));
        // The tab is found by its text, so its position in the strip does not matter.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Video".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                AppDriver.tap(tabs.getChildAt(i));
            }
        }
        AppDriver.await("video list", () -> {
            ChannelVideoFragment list = AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Harbour lights");
        });
        // findViewById returns the first matching cell, and only one video is published.
        AppDriver.tap(AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class).getView()
                .findViewById(R.id.video_linear_layout));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may start before the detail page; they are skipped until it is found.
        while (detail != null && !detail.getComponent().getClassName().equals(VideoDetailActivity.class.getName())) {
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(detail);
        // The list's scroll back after the finger's lift ends over the next frames first: Robolectric's setup runs
        // what is due without moving the clock, so a scroll still going on there would never end.
        AppDriver.runFor(Duration.ofSeconds(1));
        VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        AppDriver.await("counts", () -> {
            VideoDetailPageFragment page = AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class);
            return page != null && page.getView() != null
                    && "1".contentEquals(((TextView) page.getView().findViewById(R.id.commentCountTv)).getText());
        });
        View page = AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class).getView();
        TextView likes = page.findViewById(R.id.likeCountTv);
        TextView comments = page.findViewById(R.id.commentCountTv);
        assertEquals("2", likes.getText().toString());

        AppDriver.tap(page.findViewById(R.id.likeIconButton));
        // The like must reach the server and the count must go from 2 to 3.
        AppDriver.await("liked", () -> video.likedBy.contains(me.uid) && "3".contentEquals(likes.getText()));

        // A row opens the page at its comments (the panel over the "Add a comment" bar).
        AppDriver.await("comments", () -> AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView)).contains("First!"));
        EditText input = page.findViewById(R.id.commentEt);
        AppDriver.assertInWindow(input);
        input.setText("Lovely");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.await("comment listed", () -> AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView)).contains("Lovely"));
        // The server keeps comments in posting order, so the new one is second and must carry
        // Mika's uid.
        assertEquals(2, video.comments.size());
        assertEquals(me.uid, video.comments.get(1).uid);
        // The count goes from the server's 1 to 2.
        assertEquals("2", comments.getText().toString());
        String list = AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView));
        // The list shows the newest comment first, the reverse of the server's order.
        assertTrue(list, list.indexOf("Lovely") < list.indexOf("First!"));
    }
}
