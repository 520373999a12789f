package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Chat in a room: the chat button opens the room's input over the video; a comment typed there
 * and sent goes over the websocket (MSG MSG); the server keeps it and pushes it to everyone in the
 * room, and the room's chat list shows it.
 */
@RunWith(StandInTestRunner.class)
public class RoomChatTest {

    @Test
    public void aSentCommentReachesTheRoomAndShowsInTheChat() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();
        // The viewer RoomVisit.enter leaves signed in. Its uid must be the message's sender.
        String uid = AccountManager.getInstance().getCurrentUser().uid;

        // Opens the room's input. The input, send button and chat list must then lie in the
        // window.
        AppDriver.tap(screen.findViewById(2131296524));
        EditText input = screen.findViewById(2131296968);
        View send = screen.findViewById(2131296525);
        RecyclerView chat = screen.findViewById(R.id.chat_list_view);
        AppDriver.assertInWindow(input, send, chat);
        input.setText("hello everyone");
        AppDriver.tap(send);

        // Exactly one message: one send is one message on the server.
        await("stored by the server", () -> room.messages.size() == 1);
        assertEquals(uid, room.messages.get(0).fromUid);
        assertEquals("hello everyone", room.messages.get(0).text);
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        // The server's push of the message is what puts it into the room's chat list.
        await("pushed back to the room", () -> chat.getAdapter().getItemCount() == 1);
        // The adapter's count rises before the row is drawn, so the shown text gets its own wait.
        await("shown in the chat", () -> ScreenDump.describe(chat).contains("hello everyone"));
    }
}
