package net.fenberen.android.dokidoki.page.child.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;

/**
 * Voice messages in a private chat: a recording the microphone never made is not sent.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = ChatVoiceMessageTest.BusyMicrophone.class)
public class ChatVoiceMessageTest {

    /** A microphone another app holds: the recorder cannot start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    public void holdingTheVoiceButtonWithABusyMicrophoneSendsNothing() throws InterruptedException {
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        ServerState.User bob = StandInTestRunner.SERVER.state().addUser("Bob", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.startFromRoot(ChatFragment.newInstanceWithUserId(bob.uid, "Bob"));
        AppDriver.await("chat page", () -> AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class).getView() != null);
        View page = AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view_message);
        AppDriver.tap(page.findViewById(R.id.button_record));
        View voice = page.findViewById(R.id.voice_view);
        AppDriver.assertInWindow(voice);
        int rows = list.getAdapter().getItemCount();

        // Held for two seconds (the button times the press by the wall clock) and lifted on it,
        // as a recording is sent.
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        float x = at[0] + voice.getWidth() / 2f;
        float y = at[1] + voice.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        voice.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.runFor(Duration.ofSeconds(2));
        Thread.sleep(2000L);
        voice.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.runFor(Duration.ofSeconds(1));

        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
