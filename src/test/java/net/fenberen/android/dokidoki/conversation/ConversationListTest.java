package net.fenberen.android.dokidoki.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Messages: the signed-in user opens the messages tab; a private message sent to the user is
 * pushed (websocket msg_news), fetched as a conversation with its unread count and the tab's badge.
 * The tab's clear button marks the conversations read on the server (/api/msg/mark_read/); after a
 * new message, opening the conversation opens the chat, which reads it and clears the badge.
 */
@RunWith(StandInTestRunner.class)
public class ConversationListTest {

    @Test
    public void receivedMessagesShowUnreadUntilClearedOrTheChatIsOpened() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);

        AppDriver.tap(main.findViewById(R.id.tab_message_tab));
        ConversationListFragment tab = AppDriver.find(main.getSupportFragmentManager(), ConversationListFragment.class);
        AppDriver.await("messages tab", () -> tab.getView() != null && tab.getView().isShown());

        // The message is only stored here. The app learns of it through the msg_news push below.
        ServerState.PrivateMessage hi = server.state().addPrivateMessage(bob, me, "Hi Alice");
        // Retried until the push result is above 0, since an earlier try may reach nothing.
        AppDriver.await("msg_news pushed", () -> server.pushMessageNews(me.uid) > 0);
        RecyclerView list = tab.getView().findViewById(R.id.conversation_list_recycler);
        // Exactly one row: Bob's conversation, showing its last message.
        AppDriver.await("conversation listed", () -> list.getChildCount() == 1
                && AppDriver.shownText(list).contains("Hi Alice"));
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Unread count 1, for the one message.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.unread_count)).getText().toString());
        View badge = main.findViewById(R.id.tab_message_badge);
        AppDriver.await("unread badge", () -> badge.getVisibility() == View.VISIBLE);

        // The clear button marks every conversation read on the server.
        AppDriver.tap(tab.getView().findViewById(R.id.conversation_list_clear));
        // The clear button asks first. Only the positive button sends mark_read.
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // hi.read is set on the server by mark_read. The list's count is checked only after that.
        AppDriver.await("marked read on the server", () -> hi.read);
        AppDriver.await("unread count cleared", () -> !list.getChildAt(0).findViewById(R.id.unread_count).isShown());

        // A new message, then opening the conversation: the chat lists it and reads it.
        ServerState.PrivateMessage more = server.state().addPrivateMessage(bob, me, "Still there?");
        // Not retried: the push above already showed the user can be reached.
        server.pushMessageNews(me.uid);
        AppDriver.await("new message listed", () -> AppDriver.shownText(list).contains("Still there?")
                && list.getChildAt(0).findViewById(R.id.unread_count).isShown());
        AppDriver.tap(list.getChildAt(0));
        AppDriver.await("chat with Bob", () -> {
            ChatFragment chat = AppDriver.find(main.getSupportFragmentManager(), ChatFragment.class);
            return chat != null && chat.getView() != null && AppDriver.shownText(chat.getView()).contains("Still there?");
        });
        // Checked once the chat shows the message, by which time the chat has read it.
        assertTrue(more.read);
        AppDriver.await("badge cleared", () -> badge.getVisibility() != View.VISIBLE);
    }
}
