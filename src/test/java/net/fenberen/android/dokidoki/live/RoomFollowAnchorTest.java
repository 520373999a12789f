package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.user.AudienceUserPopLayout;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.FollowedAnchorPastShowTest;
import net.fenberen.android.dokidoki.page.main.BrowseHomeTest;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Following the room's anchor from its card: the anchor's name in the chat opens its card, whose
 * follow button follows (then unfollows) the anchor on the server; the follow button by the
 * anchor's name in the room's top bar goes (then comes back), no dialog is left over the room, and
 * the room's chat still sends. A tap on that top-bar button follows the anchor as well.
 */
@RunWith(StandInTestRunner.class)
public class RoomFollowAnchorTest {

    @Test
    public void followingAndUnfollowingTheAnchorFromItsCardLeavesTheRoomUsable() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User aki = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(aki, "Evening show");
        // From the Hot list of the main screen, as a user enters a room, once signed in.
        MainActivity main = BrowseHomeTest.mainShowing("Aki");
        ServerState.User mei = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        FollowedAnchorPastShowTest.putAwayBindPrompt();
        // The room's joins and pushes go over the socket, so Mei must be online before entering.
        AppDriver.await("online", () -> StandInTestRunner.SERVER.socket().isOnline(mei.uid));
        AppDriver.tap(BrowseHomeTest.inCard(main, R.id.cl_layout, "Aki"));
        // The activity the card's tap started is built from its intent, as Robolectric starts none
        // itself.
        AudienceLiveActivity screen = Robolectric.buildActivity(AudienceLiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Playback's start is reported to the presenter by hand, before the join is awaited.
        screen.mPresenter.onAudioRenderingStart();
        // Joined on both sides: the server lists Mei and the app holds its join.
        await("joined", () -> room.viewers.contains(mei.uid) && LiveManager.getInstance().liveJoin != null);
        View topFollow = screen.findViewById(2131296562);
        AppDriver.assertInWindow(topFollow);
        // A comment from Aki puts Aki's name in the chat for the taps on it.
        RecyclerView chat = RoomUserCardTest.commentFrom(screen, aki, room, "welcome all");

        // The top bar's follow button follows too; the card's Unfollow brings it back.
        AppDriver.tap(topFollow);
        await("Mei follows Aki from the top bar", () -> mei.following.contains(aki.uid));
        await("the top bar's follow button gone after its tap", () -> !topFollow.isShown());
        // 3 s on, a dialog that shows late would be showing by now.
        AppDriver.runFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Each card tap flips the relation: here it unfollows, since the top bar followed.
        tapFollowOnCard(screen, chat);
        await("Mei unfollows Aki from the card", () -> !mei.following.contains(aki.uid));
        await("the top bar's follow button back after the card", () -> topFollow.isShown());

        // The third flip follows again.
        tapFollowOnCard(screen, chat);
        await("Mei follows Aki on the server", () -> mei.following.contains(aki.uid));
        await("the top bar's follow button gone", () -> !topFollow.isShown());
        assertRoomUsable(screen, room, "thanks Aki");

        // The fourth flip unfollows.
        tapFollowOnCard(screen, chat);
        await("Mei no longer follows Aki on the server", () -> !mei.following.contains(aki.uid));
        await("the top bar's follow button back", () -> topFollow.isShown());
        AppDriver.assertInWindow(topFollow);
        assertRoomUsable(screen, room, "see you Aki");
    }

    /** The anchor's name in the chat -> the anchor's card -> its follow button; then the card is closed. */
    private static void tapFollowOnCard(AudienceLiveActivity screen, RecyclerView chat) throws InterruptedException {
        RoomUserCardTest.tapText(chat.findViewById(R.id.chat_item_text_view), "Aki");
        await("Aki's card", () -> RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class) != null);
        AudienceUserPopLayout card = RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class);
        // The card is tapped only once its animation has ended, so the taps land where it rests.
        AppDriver.await("the card in place", () -> !card.animating);
        // The card's fans count shows "--" until the server's copy of the user (and its relation) is in.
        AppDriver.await("the card's user from the server", () -> !((TextView) card.findViewById(R.id.tv_follow_count))
                .getText().toString().endsWith("--"));
        assertTrue(ScreenDump.describe(card).contains("Aki"));
        AppDriver.assertInWindow(card.findViewById(R.id.follow_layout));
        AppDriver.tap(card.findViewById(R.id.follow_layout));
        // The button is not clickable while its request runs. Clickable again means the server
        // answered.
        AppDriver.await("the card's follow answered", () -> card.findViewById(R.id.follow_layout).isClickable());
        // The back key closes the card.
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The up event completes the back press that the down event began.
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.await("the card closed", () -> RoomUserCardTest.find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class) == null);
    }

    /** 3 s on, no dialog shows over the room, and a comment typed in the room's input and sent reaches the server. */
    private static void assertRoomUsable(AudienceLiveActivity screen, ServerState.Room room, String text) throws InterruptedException {
        AppDriver.runFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The count before the send, so the new comment is at index sent.
        int sent = room.messages.size();
        EditText input = screen.findViewById(2131296968);
        // The chat button opens the input, which stays open after a send.
        if (!input.isShown()) {
            AppDriver.tap(screen.findViewById(2131296524));
        }
        View send = screen.findViewById(2131296525);
        AppDriver.assertInWindow(input, send);
        input.setText(text);
        AppDriver.tap(send);
        // Exactly one more message, the one just sent.
        await("the comment stored by the server", () -> room.messages.size() == sent + 1);
        assertEquals(text, room.messages.get(sent).text);
    }
}
