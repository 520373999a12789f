package net.fenberen.android.dokidoki.page.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.loading.LoadingDialog;
import net.fenberen.android.dokidoki.live.recording.VideoSharePreviewFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A stop at 3 s is too short: the panel says so and records on; its close drops the take and
 * leaves the room as it was (a sign-in a class: AnchorRecordingTest's start, in a class of its own).
 */
@RunWith(StandInTestRunner.class)
public class AnchorRecordingTooShortTest {

    @Test
    public void stopAtThreeSecondsIsTooShortAndLeavesTheRoomUsable() throws Exception {
        AnchorLiveActivity activity = AnchorRecordingTest.startRecording();
        File flv = activity.mPresenter.recordFile;
        // Content for the take. The stop is refused, so the file is never converted.
        Files.write(flv.toPath(), new byte[]{'F', 'L', 'V', 1});
        TextView time = activity.findViewById(R.id.tv_time);
        // A stop at 00:03 is refused, while 00:06 is accepted in AnchorRecordingTest.
        AppDriver.await("the panel at 00:03", () -> "00:03".contentEquals(time.getText()));
        AppDriver.tap(activity.findViewById(R.id.progressButton));
        assertEquals(activity.getString(R.string.dm_record_label_recording_too_short), ShadowToast.getTextOfLatestToast());
        // After a refused stop the panel is still recording.
        assertTrue(activity.findViewById(R.id.view_recording).isShown());

        // The panel's close drops the take; nothing is left over the room, whose game sheet opens.
        AppDriver.tap(activity.findViewById(R.id.closeButton));
        // The close removes the panel's view from the screen, not only hides it.
        assertNull(activity.findViewById(R.id.layout_recording_pop));
        // The dropped take's .flv file is deleted.
        assertFalse(flv.exists());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        assertNull(AppDriver.find(activity.getSupportFragmentManager(), VideoSharePreviewFragment.class));
        // The game sheet opening again shows the room still takes taps.
        AppDriver.tap(activity.findViewById(R.id.bottom_button));
        Dialog games = ShadowDialog.getLatestDialog();
        assertTrue(games.isShowing());
        AppDriver.assertInWindow(games.findViewById(R.id.llMoment));
    }
}
