package net.fenberen.android.dokidoki.video.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's centre button opens its popup: the close button puts it away, the record
 * button opens the record screen.
 */
@RunWith(StandInTestRunner.class)
public class LiveVideoSelectLayoutTest {

    @Test
    public void closeButtonClosesAndRecordButtonOpensTheRecordScreen() throws Exception {
        // The activity is set up before sign-in and the permission grants, so the popup reads them
        // from an already running main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Mika");
        // The user allowed the camera, microphone and storage before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // The popup is opened twice: once to check the close button, then again for the record
        // button.
        AppDriver.tap(main.findViewById(R.id.button_photo));
        LiveVideoSelectLayout popup = RoomVisit.centrePopup(main);
        AppDriver.tap(popup.findViewById(R.id.close_button));
        // Closing is judged by the popup being detached from its parent, polled because it need
        // not happen at once.
        AppDriver.await("popup closed", () -> popup.getParent() == null);

        AppDriver.tap(main.findViewById(R.id.button_photo));
        // The popup is looked up again rather than reusing `popup`, which the close button
        // detached.
        AppDriver.tap(RoomVisit.centrePopup(main).findViewById(R.id.select_video_button));
        Intent next = RoomVisit.nextStarted(main);
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a started intent, so the record screen is built from it by
        // hand.
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        AppDriver.assertInWindow(record.findViewById(R.id.record_btn), record.findViewById(R.id.exit_btn));
    }
}
