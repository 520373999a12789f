package net.fenberen.android.dokidoki.page.child.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Private messages: the signed-in user opens a chat with another user and sends a text; the
 * server stores it for that user and the chat lists it. An empty input is not sent.
 */
@RunWith(StandInTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void sendsTextToTheChatUserButNotAnEmptyOne() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);

        activity.startFromRoot(ChatFragment.newInstanceWithUserId(bob.uid, "Bob"));
        AppDriver.await("chat page", () -> AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class).getView() != null);
        ChatFragment chat = AppDriver.find(activity.getSupportFragmentManager(), ChatFragment.class);
        EditText input = chat.getView().findViewById(R.id.edit_text_input);
        RecyclerView list = chat.getView().findViewById(R.id.recycler_view_message);
        // Counted before sending, since the chat may already list rows. The later check is
        // relative to this count.
        int rows = list.getAdapter().getItemCount();

        // The empty send comes first. Had it been sent, the server would hold two messages and the
        // size check below would fail.
        input.setText("");
        AppDriver.tap(chat.getView().findViewById(R.id.text_view_send));
        input.setText("Hello Bob");
        AppDriver.tap(chat.getView().findViewById(R.id.text_view_send));
        // The server store and the list are awaited separately, since each updates on its own.
        AppDriver.await("message stored", () -> !server.state().privateMessages.isEmpty());
        AppDriver.await("message listed", () -> list.getAdapter().getItemCount() == rows + 1);

        assertEquals(1, server.state().privateMessages.size());
        ServerState.PrivateMessage sent = server.state().privateMessages.get(0);
        assertEquals(me.uid, sent.fromUid);
        assertEquals(bob.uid, sent.toUid);
        assertEquals("Hello Bob", sent.content);
        // A sent text leaves the input empty.
        assertTrue(input.getText().length() == 0);
    }
}
