package net.fenberen.android.dokidoki.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.widget.LiveContentPager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A room opened from the Hot list, whose shows the room's pager pages through: when another show
 * ends, the room's poll of the Hot list has one show less, and the room stays open and usable; the
 * next touch on the room takes the shorter list in.
 */
@RunWith(StandInTestRunner.class)
public class HotRoomListTest {

    @Test
    public void aHotRoomStaysUsableWhenThePollDropsAnotherShow() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room carol = state.startLive(state.addUser("Carol", 0), "Evening talk");
        ServerState.User dave = state.addUser("Dave", 0);
        ServerState.Room daveRoom = state.startLive(dave, "Dave live");
        // Waiting for Dave ensures the list holds both shows before Carol's room opens, so the
        // room starts with two pages.
        MainActivity main = BrowseHomeTest.mainShowing("Dave");
        AppDriver.tap(BrowseHomeTest.inCard(main, R.id.cl_layout, "Carol"));
        AudienceLiveActivity screen = Robolectric.buildActivity(AudienceLiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        screen.mPresenter.onAudioRenderingStart();
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        AppDriver.await("joined", () -> carol.viewers.contains(uid));

        // Dave ends his show; the room's next poll of the Hot list has Carol's alone.
        state.endLive(dave, daveRoom.roomId);
        // Baseline count of Hot list requests made before Dave's ended show can be polled.
        long polled = hotPolls();
        // The room polls the Hot list every 30 s of the wall clock (the app's default interval).
        long deadline = System.currentTimeMillis() + 45_000L;
        while (hotPolls() == polled) {
            assertTrue("Hot list not polled", System.currentTimeMillis() < deadline);
            // The poll follows the wall clock, so idling the main looper alone is not enough. Real
            // time has to pass too, hence the sleep.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20L);
        }

        AppDriver.tap(screen.findViewById(2131296524));
        EditText input = screen.findViewById(2131296968);
        input.setText("still here");
        AppDriver.tap(screen.findViewById(2131296525));
        // The comment is the only message in Carol's room, so the count is 1.
        AppDriver.await("comment stored by the server", () -> carol.messages.size() == 1);
        // A touch on the room takes the shorter list in: one page, the room's own.
        View decor = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 300, 0));
        AppDriver.await("touch handled", () -> true);
        // With Dave's show gone, the pager has one page, Carol's.
        assertEquals(1, ((LiveContentPager) screen.findViewById(2131299196)).getAdapter().getCount());
        AppDriver.assertInWindow(screen.findViewById(2131299055));
        assertFalse(screen.isFinishing());
    }

    private static long hotPolls() {
        // Each Hot list poll is one GET whose path starts with this prefix.
        return StandInTestRunner.SERVER.requestLog.stream().filter(line -> line.startsWith("GET /api/live/topshows/v3/")).count();
    }
}
