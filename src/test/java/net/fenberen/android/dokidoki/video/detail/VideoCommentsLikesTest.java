package net.fenberen.android.dokidoki.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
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
 * Short video, watching someone else's: the feed lists the server's video; its detail page shows
 * the server's comments and like count; a like is counted by the server and shown, and a comment
 * posted is stored by the server and joins the list and the count.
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
        video.likedBy.add(fan.uid);
        video.likedBy.add(author.uid);
        state.addComment(video, fan, "First!", null);
        CommonActivity home = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mika");

        ChannelInfo channel = new ChannelInfo();
        channel.channeTaglName = "videos";
        channel.channelDisplayName = "Video";
        channel.channelUrl = "/api/video/stream/";
        home.startFromRoot(ChannelVideoFragment.newInstance(channel));
        AppDriver.await("video list", () -> {
            ChannelVideoFragment list = AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Harbour lights");
        });
        AppDriver.tap(AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class).getView()
                .findViewById(R.id.video_linear_layout));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (detail != null && !detail.getComponent().getClassName().equals(VideoDetailActivity.class.getName())) {
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(detail);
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
        AppDriver.await("liked", () -> video.likedBy.contains(me.uid) && "3".contentEquals(likes.getText()));

        AppDriver.tap(page.findViewById(R.id.commentInput));
        AppDriver.await("comments", () -> AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView)).contains("First!"));
        EditText input = page.findViewById(R.id.commentEt);
        input.setText("Lovely");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.await("comment listed", () -> AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView)).contains("Lovely"));
        assertEquals(2, video.comments.size());
        assertEquals(me.uid, video.comments.get(1).uid);
        assertEquals("2", comments.getText().toString());
        String list = AppDriver.shownText(page.findViewById(R.id.commentsRecyclerView));
        assertTrue(list, list.indexOf("Lovely") < list.indexOf("First!"));
    }
}
