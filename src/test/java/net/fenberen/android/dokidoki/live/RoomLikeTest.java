package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenberen.android.dokidoki.live.event.UserAvatarLiveEvent;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Likes in a room: a signed-in viewer taps the room's like (heart) button; the like goes over the
 * websocket (MSG LIKE), the server counts it and pushes it to the room, and the room's presenter
 * gets the push with the avatar the tap picked. A second tap within msg_like_interval is shown
 * but not sent.
 */
@RunWith(StandInTestRunner.class)
public class RoomLikeTest {

    /** The like events the room gets: each tap's own, then the server's pushes. */
    public static class Likes {
        /**
         * The list can be read by the waits while events are added on the main thread.
         */
        final List<UserAvatarLiveEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLike(UserAvatarLiveEvent event) {
            got.add(event);
        }
    }

    @Test
    public void aTapIsCountedByTheServerAndPushedBackToTheRoom() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();
        Likes likes = new Likes();
        // Registered after entering the room, so only the likes from the taps below are seen.
        EventManager.registerLiveEvent(likes);

        // The app sends a like at most once per msg_like_interval (0.3 s) since the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View heart = screen.findViewById(2131299235);
        AppDriver.tap(heart);
        // Within 0.3 s of the first tap: shown in the room but not sent.
        AppDriver.tap(heart);

        await("counted by the server", () -> room.likes == 1);
        // Three events: each tap's own two, plus the server's one push for the single counted
        // like.
        await("pushed back to the room", () -> likes.got.size() == 3);
        // The server's push carries the avatar the first tap picked; it may come before or after the second tap's own.
        int first = likes.got.get(0).code;
        assertTrue(likes.got.get(1).code == first || likes.got.get(2).code == first);
        // Still 1 after all three events: the second tap never reached the server.
        assertEquals(1, room.likes);
    }
}
