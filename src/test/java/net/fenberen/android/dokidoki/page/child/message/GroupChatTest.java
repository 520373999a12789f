package net.fenberen.android.dokidoki.page.child.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.conversation.ConversationListFragment;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Family group chat: a member opens the family's chat from the messages tab, sees the owner's
 * message and sends one; the family's group keeps both, and the chat shows both members'
 * messages.
 */
@RunWith(StandInTestRunner.class)
public class GroupChatTest {

    @Test
    public void twoMembersMessagesShowInTheGroupChat() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        ServerState.Family family = server.state().createFamily(bob, "Night Owls");
        // Bob owns the family. Adding Alice's uid makes her a member, so its chat can appear in
        // her messages tab.
        family.members.add(me.uid);
        // Stored before the tab opens, so it is message 0 of the group.
        server.state().addGroupMessage(family, bob, "Welcome to the owls", null);

        AppDriver.tap(main.findViewById(R.id.tab_message_tab));
        ConversationListFragment tab = AppDriver.find(main.getSupportFragmentManager(), ConversationListFragment.class);
        AppDriver.await("messages tab", () -> tab.getView() != null && tab.getView().isShown());
        server.pushMessageNews(me.uid);
        RecyclerView conversations = tab.getView().findViewById(R.id.conversation_list_recycler);
        AppDriver.await("the family's chat listed", () -> AppDriver.shownText(conversations).contains("Night Owls"));
        // Alice has no other conversation set up, so row 0 is taken to be the family's chat.
        AppDriver.tap(conversations.getChildAt(0));
        // chat(main) is looked up again on each check, since the group chat fragment appears only
        // after the tap and is null until then.
        AppDriver.await("owner's message", () -> chat(main) != null
                && AppDriver.shownText(chat(main).findViewById(2131298280)).contains("Welcome to the owls"));

        ((EditText) chat(main).findViewById(2131296972)).setText("Hoot from Alice");
        AppDriver.tap(chat(main).findViewById(2131298672));
        AppDriver.await("both members' messages shown", () -> {
            String shown = AppDriver.shownText(chat(main).findViewById(2131298280));
            return shown.contains("Welcome to the owls") && shown.contains("Hoot from Alice");
        });
        RecyclerView messages = chat(main).findViewById(2131298280);
        for (int i = 0; i < messages.getChildCount(); i++) {
            int[] at = new int[2];
            messages.getChildAt(i).getLocationInWindow(at);
            assertTrue(messages.getChildAt(i).getHeight() > 0 && at[1] + messages.getChildAt(i).getHeight() <= 470);
        }
        // Index 1: Bob's welcome is message 0 and Alice's reply follows it.
        assertEquals("Hoot from Alice", server.state().groupChat(family).messages.get(1).content);
        // Group messages must not land in the private message store.
        assertTrue(server.state().privateMessages.isEmpty());
    }

    /**
     * Null until the group chat fragment has been added.
     */
    private static View chat(MainActivity main) {
        GroupChatFragment chat = AppDriver.find(main.getSupportFragmentManager(), GroupChatFragment.class);
        return chat == null ? null : chat.getView();
    }
}
