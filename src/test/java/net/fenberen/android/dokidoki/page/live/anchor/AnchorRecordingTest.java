package net.fenberen.android.dokidoki.page.live.anchor;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.AnchorStreamManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The anchor records the room: with the server's client config allowing room recording, the game
 * sheet's Moment opens the recording panel, and its start has the streamer record the room to a
 * .flv file. What follows on the device (its encoder writing the file, the conversion to mp4 on
 * stop) is native code that is a no-op here, so the job is followed as far as the app gets: the
 * streamer recording to its file.
 */
@RunWith(StandInTestRunner.class)
public class AnchorRecordingTest {

    @Test
    public void momentStartRecordsTheRoomToAFile() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        state.clientConfig.put("is_live_screen_record_enabled", 1);
        // The app starts at the splash, which fetches the client config, and opens the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = RoomVisit.nextStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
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
    }
}
