package net.fenberen.android.dokidoki.page.live.anchor;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A second press of the record button 300 ms after the tap that started recording, held 400 ms, is
 * no long press: the take goes on (a sign-in a class: AnchorRecordingTest's start).
 */
@RunWith(StandInTestRunner.class)
public class AnchorRecordingSecondPressTest {

    @Test
    public void shortSecondPressKeepsRecording() throws Exception {
        AnchorLiveActivity activity = AnchorRecordingTest.startRecording();
        View button = activity.findViewById(R.id.progressButton);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        AppDriver.runFor(Duration.ofMillis(300));
        long down = SystemClock.uptimeMillis();
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.runFor(Duration.ofMillis(400));
        button.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.runFor(Duration.ZERO);
        assertTrue(activity.findViewById(R.id.view_recording).isShown());
    }
}
