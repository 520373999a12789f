package net.fenberen.android.dokidoki.video.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.video.channel.ChannelVideoFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.detail.VideoDetailPageFragment;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Short video: a clip the recorder handed on is published from the upload preview page, its file
 * and cover go up under the new video id, and the video is then listed and opened with its
 * comments and likes.
 */
@RunWith(StandInTestRunner.class)
public class PublishVideoTest {

    @Test
    public void recordedClipIsPublishedListedLikedAndCommented() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mika");

        // What the recorder hands on: the clip file, and the frame the device decodes from it.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The clip's byte content is compared with what the server receives at the end.
        byte[] recorded = "recorded clip bytes".getBytes();
        Files.write(clip.toPath(), recorded);
        // The shadow retriever hands back this 36x64 frame at time 0, giving the cover something
        // to be made from.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        // The player and the local info both give 15800 ms, so the clip reads as 15.8 s wherever
        // it is measured.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(15800, 0));
        VideoUploadManager.getInstance().setSingleVideo(new LocalVideoInfo(15800, recorded.length, clip.getPath()));

        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
        AppDriver.await("preview page", () -> AppDriver.find(editor.getSupportFragmentManager(), UploadPreviewFragment.class) != null);
        UploadPreviewFragment preview = AppDriver.find(editor.getSupportFragmentManager(), UploadPreviewFragment.class);
        ((EditText) preview.getView().findViewById(R.id.edit_text_title)).setText("Sunset");
        AppDriver.tap(preview.getView().findViewById(R.id.button_publish));

        // File and cover are uploaded apart from the video record, so the wait needs both to be
        // set, not just the video to exist.
        AppDriver.await("file and cover uploaded", () -> !state.videos.isEmpty()
                && state.videos.values().iterator().next().file != null
                && state.videos.values().iterator().next().cover != null);
        // The server holds only this one video.
        ServerState.Video video = state.videos.values().iterator().next();
        assertEquals(me.uid, video.uid);
        assertEquals("Sunset", video.name);
        // The 15800 ms are stored as whole seconds, cut down rather than rounded: 15, not 16.
        assertEquals(15, video.duration);
        assertArrayEquals(recorded, video.file);
        // Once uploaded, the result page offers the way back home.
        View backHome = AppDriver.find(editor.getSupportFragmentManager(), VideoUploadFragment.class).getView()
                .findViewById(R.id.home_button);
        // The home button shows only once the upload has finished.
        AppDriver.await("upload done", backHome::isShown);
        AppDriver.tap(backHome);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // The video channel lists it; its row opens the detail page.
        ChannelInfo channel = new ChannelInfo();
        channel.channeTaglName = "videos";
        channel.channelDisplayName = "Video";
        channel.channelUrl = "/api/video/stream/";
        CommonActivity home = AppDriver.openCommonActivity();
        home.startFromRoot(ChannelVideoFragment.newInstance(channel));
        AppDriver.await("video list", () -> {
            ChannelVideoFragment list = AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Sunset");
        });
        AppDriver.tap(AppDriver.find(home.getSupportFragmentManager(), ChannelVideoFragment.class).getView()
                .findViewById(R.id.video_linear_layout));
        // Other starts may still be queued, so intents are skipped until the detail one, and a
        // null means it never started.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (detail != null && !detail.getComponent().getClassName().equals(VideoDetailActivity.class.getName())) {
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(detail);
        VideoDetailActivity player = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        AppDriver.await("detail page", () -> AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class) != null
                && AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class).getView() != null);
        View page = AppDriver.find(player.getSupportFragmentManager(), VideoDetailPageFragment.class).getView();

        // A like and a comment reach the video; a blank comment is not sent.
        AppDriver.tap(page.findViewById(R.id.likeIconButton));
        AppDriver.await("liked", () -> video.likedBy.contains(me.uid));
        AppDriver.tap(page.findViewById(R.id.commentInput));
        AppDriver.await("comment panel", () -> page.findViewById(R.id.commentEt).isShown());
        EditText input = page.findViewById(R.id.commentEt);
        // The blank text is sent first, and the wait then catches only the second comment.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("Nice one");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.await("comment", () -> !video.comments.isEmpty());
        assertEquals(1, video.comments.size());
        // Requests are counted as well as stored comments, so a blank comment that the server
        // turned away would still fail here.
        assertEquals(1, StandInTestRunner.SERVER.requestLog.stream().filter(r -> r.startsWith("POST /api/video/comment/publish/")).count());
        assertEquals("Nice one", video.comments.get(0).content);
        assertEquals(me.uid, video.comments.get(0).uid);
    }
}
