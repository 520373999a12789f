package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.user.AudienceUserPopLayout;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The card of a viewer the user follows (its own class: the account lives for the JVM): its refresh
 * runs to its end (the level badges get their pictures, the follow button its followed state), and
 * Message opens the private chat with that viewer for a user whose level allows it.
 */
@RunWith(StandInTestRunner.class)
public class RoomUserCardMessageTest {

    @Test
    public void aFollowedViewersCardShowsItsLevelsAndOpensTheChatWithThem() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        ServerState.User mei = AppDriver.signIn(StandInTestRunner.SERVER, "Mei", 0, 5);
        ServerState.User ren = state.addUser("Ren", 0);
        // Mei follows Ren, so Ren's card must end in the followed state.
        state.follow(mei, ren);
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();
        // A comment from Ren puts Ren's name in the chat for the tap.
        RecyclerView chat = RoomUserCardTest.commentFrom(screen, ren, room, "hi from Ren");

        RoomUserCardTest.tapText(chat.findViewById(R.id.chat_item_text_view), "Ren");
        await("Ren's card", () -> RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class) != null);
        AudienceUserPopLayout card = RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class);
        TextView follow = card.findViewById(R.id.tv_follow);
        // The followed state is the last the refresh sets after the level badges.
        await("Ren's card refreshed", () -> !card.animating
                && ResUtils.getString(2131820712).contentEquals(follow.getText()));
        AppDriver.assertInWindow(card.findViewById(R.id.tv_rich_badge), card.findViewById(R.id.tv_anchor_badge), follow);
        // The badges get backgrounds only when their pictures arrive in the refresh.
        assertNotNull(card.findViewById(R.id.tv_rich_badge).getBackground());
        assertNotNull(card.findViewById(R.id.tv_anchor_badge).getBackground());
        // The followed state's text color.
        assertEquals(ResUtils.getColor(R.color.c_fff3bd), follow.getCurrentTextColor());

        AppDriver.tap(card.findViewById(R.id.message_layout));
        // The chat's view is made after the fragment is added, so both are awaited.
        await("the chat with Ren", () -> AppDriver.find(screen.getSupportFragmentManager(), ChatFragment.class) != null
                && AppDriver.find(screen.getSupportFragmentManager(), ChatFragment.class).getView() != null);
        ChatFragment chatPage = AppDriver.find(screen.getSupportFragmentManager(), ChatFragment.class);
        TextView title = chatPage.getView().findViewById(R.id.text_view_title);
        // The title is set from Ren's data after the chat opens.
        await("the chat's title", () -> "Ren".contentEquals(title.getText()));
        AppDriver.assertInWindow(title);
        EditText input = chatPage.getView().findViewById(R.id.edit_text_input);
        input.setText("Hello Ren");
        AppDriver.tap(chatPage.getView().findViewById(R.id.text_view_send));
        // The server's private messages are read under the state's lock. Any message from Mei to
        // Ren counts.
        await("the message reaches Ren", () -> {
            synchronized (state) {
                return state.privateMessages.stream().anyMatch(m -> mei.uid.equals(m.fromUid) && ren.uid.equals(m.toUid));
            }
        });
    }
}
