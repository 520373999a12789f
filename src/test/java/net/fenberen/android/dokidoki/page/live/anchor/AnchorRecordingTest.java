package net.fenberen.android.dokidoki.page.live.anchor;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.loading.LoadingDialog;
import net.fenberen.android.dokidoki.live.AnchorStreamManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.recording.VideoSharePreviewFragment;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The anchor records the room: with the server's client config allowing room recording, the game
 * sheet's Moment opens the recording panel, and its start has the streamer record the room to a
 * .flv file (the device's encoder writes it: the test does). The stop converts it to mp4 (the
 * player's native remux, a plain copy here) behind the loading, and the share preview opens over
 * the room with the clip, whose length the host's media metadata gives: a platform and Post upload
 * it and start the share.
 */
@RunWith(StandInTestRunner.class)
public class AnchorRecordingTest {

    @Test
    public void stopAtSixSecondsSharesTheClip() throws Exception {
        AnchorLiveActivity activity = startRecording();
        File flv = activity.mPresenter.recordFile;
        byte[] clip = {'F', 'L', 'V', 1, 0, 5, 0, 0, 0, 9};
        Files.write(flv.toPath(), clip);
        // The host's media side knows the converted clip: 6 s, 64x96, a frame in its middle.
        String mp4 = flv.getPath().replace(".flv", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "96");
        ShadowMediaMetadataRetriever.addFrame(mp4, 3_000_000L, Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4), new ShadowMediaPlayer.MediaInfo(6000, 0));

        TextView time = activity.findViewById(R.id.tv_time);
        AppDriver.await("the panel at 00:06", () -> "00:06".contentEquals(time.getText()));
        AppDriver.tap(activity.findViewById(R.id.progressButton));
        VideoSharePreviewFragment[] preview = new VideoSharePreviewFragment[1];
        AppDriver.await("the share preview", () -> (preview[0] = AppDriver.find(activity.getSupportFragmentManager(),
                VideoSharePreviewFragment.class)) != null && preview[0].getView() != null && preview[0].getView().isShown());
        // The loading the save showed has closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));

        // The preview is over the panel: its platforms and Post take the finger.
        View view = preview[0].getView();
        View line = view.findViewById(net.fenberen.android.lib_core.R.id.line_btn);
        AppDriver.assertInWindow(view.findViewById(net.fenberen.android.lib_core.R.id.facebook_btn), line,
                view.findViewById(net.fenberen.android.lib_core.R.id.twitter_btn), view.findViewById(2131298124));
        AppDriver.tap(line);
        assertTrue(line.isSelected());
        AppDriver.tap(view.findViewById(2131298124));
        assertEquals(2, Preference.getInt("LiveLastSharePlatform", -1));

        // The server stores the clip and its cover, then the share goes out through LINE.
        ServerState state = StandInTestRunner.SERVER.state();
        String roomId = LiveManager.getInstance().getRoomId();
        String uid = state.rooms.get(roomId).anchorUid;
        ServerState.Video[] video = new ServerState.Video[1];
        AppDriver.await("the clip stored", () -> (video[0] = state.videos.values().stream()
                .filter(v -> v.uid.equals(uid) && v.file != null && v.cover != null).findFirst().orElse(null)) != null);
        assertArrayEquals(clip, video[0].file);
        assertEquals(6, video[0].duration);
        Intent[] shared = new Intent[1];
        AppDriver.await("the share started", () -> (shared[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(shared[0].getAction()));
        assertEquals("jp.naver.line.android", shared[0].getComponent().getPackageName());
        assertTrue(state.shares.toString(), state.shares.contains(uid + " 12 line live/" + roomId));
        assertTrue(shared[0].getStringExtra(Intent.EXTRA_TEXT).contains("/s/live/"));
    }

    /**
     * From the app's start: the splash, the main screen, sign-in, go live; the game sheet's Moment
     * and the panel's start; the streamer records to a .flv of the app's recording folder.
     */
    static AnchorLiveActivity startRecording() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        state.clientConfig.put("is_live_screen_record_enabled", 1);
        // The app starts at the splash, which fetches the client config, and opens the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = RoomVisit.nextStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen, with no account yet, fetches the device's login history; the user signs in once that
        // answer has landed, which, landing after the sign-in's own, would leave it no account to log in.
        AppDriver.await("main screen's login history", () -> StandInTestRunner.SERVER.requestLog.stream()
                .anyMatch(r -> r.startsWith("POST /api/user/login_history/")));
        long historyHandled = System.currentTimeMillis() + 1000L;
        AppDriver.await("its answer handled", () -> System.currentTimeMillis() > historyHandled);
        String uid = AppDriver.signIn(StandInTestRunner.SERVER, "Alice").uid;
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(uid));
        AnchorLiveActivity activity = RoomVisit.preparePage(main);
        AppDriver.tap(RoomVisit.prepareView(activity).findViewById(R.id.btn_start));
        activity.mPresenter.streamer.onStreamingEvent(2000);
        ServerState.Room room = state.rooms.get(LiveManager.getInstance().getRoomId());
        await("live", () -> room.live);

        // The user allows storage when the panel asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.tap(activity.findViewById(R.id.bottom_button));
        Dialog games = ShadowDialog.getLatestDialog();
        AppDriver.tap(games.findViewById(R.id.llMoment));
        await("the recording panel", () -> activity.findViewById(R.id.progressButton) != null
                && activity.findViewById(R.id.progressButton).isShown());
        View start = activity.findViewById(R.id.progressButton);
        AppDriver.tap(start);

        // The panel shows it is recording, and the streamer records the room to a .flv of the
        // app's recording folder: the peer gave it a record sink (its id, -1 while none).
        assertTrue(activity.findViewById(R.id.view_recording).isShown());
        File file = activity.mPresenter.recordFile;
        assertEquals("Recording", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".flv"));
        Field recordId = AnchorStreamManager.class.getDeclaredField("recordId");
        recordId.setAccessible(true);
        assertTrue((int) recordId.get(activity.mPresenter.streamer) > 0);
        return activity;
    }
}
