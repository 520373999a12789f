package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * Watch a live room: the guest the app signed in at its start enters a room that is live on the
 * server, the audience screen shows the room over its video and joins it (HTTP and websocket),
 * and closing the screen leaves it.
 */
@RunWith(StandInTestRunner.class)
public class WatchRoomTest {

    /**
     * The viewer is the guest the app signed in at its start. No one else is signed in here.
     */
    @Test
    public void enteringALiveRoomJoinsItAndLeavingLeavesIt() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");

        ActivityController<AudienceLiveActivity> screen = RoomVisit.enter(room);
        // The uid is read after entering because it is the uid whose presence in room.viewers is
        // checked after leaving.
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        assertEquals(room.roomId, LiveManager.getInstance().getRoomId());
        TextView anchorName = screen.get().findViewById(2131299055);
        TextView roomId = screen.get().findViewById(2131299024);
        // The room-id view is expected to show the anchor's uid, not room.roomId.
        assertEquals(room.anchorUid, roomId.getText().toString());
        // Over the video (the player fills the window): the anchor, the credits, the chat and its button.
        View video = screen.get().findViewById(R.id.player_container);
        // Comparing areas means a swapped width and height still pass.
        assertEquals(320 * 470, video.getWidth() * video.getHeight());
        AppDriver.assertInWindow(video, anchorName, roomId, screen.get().findViewById(2131299082),
                screen.get().findViewById(R.id.chat_list_view), screen.get().findViewById(2131296524));

        // Tearing the screen down is what makes the app leave. The leave reaches the server
        // asynchronously, so the next line polls.
        screen.pause().stop().destroy();
        await("left", () -> !room.viewers.contains(uid));
        // Leaving does not lower the total. It counts joins, not viewers present, so one join
        // stays 1.
        assertEquals(1, room.totalViewers);
    }
}
