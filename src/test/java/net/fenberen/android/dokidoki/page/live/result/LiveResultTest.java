package net.fenberen.android.dokidoki.page.live.result;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Go live end: an anchor who is live gets a viewer's gifts; ending the show stops it on the
 * server and opens the result screen, which shows the show's viewers and the credits earned as
 * the server counted them.
 */
@RunWith(StandInTestRunner.class)
public class LiveResultTest {

    @Test
    public void endingTheShowOpensTheResultWithTheServersNumbers() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Wait for the guest login so that "me", the anchor who receives the credits, is the
        // anonymous account.
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);

        AnchorLiveActivity anchor = RoomVisit.goLive("Last show");
        ServerState.Room room = state.rooms.get(LiveManager.getInstance().getPrestart().roomId);

        // A viewer sends two hearts (10 coins each) from their own app.
        ServerState.User ren = state.addUser("Ren", 100);
        // Ren joins the room on the server before gifting.
        state.join(ren, room.roomId);
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("room_id", room.roomId);
        gift.put("gift_id", "2");
        gift.put("count", 2);
        // A null return from the server is what this test expects for an accepted gift.
        assertNull(StandInTestRunner.SERVER.socket().sendAs(ren, "MNY", "GIFT", gift));

        LiveResultActivity screen = endShow(anchor, room);
        TextView viewers = screen.findViewById(R.id.tv_left_stats);
        TextView credits = screen.findViewById(R.id.tv_subtitle);
        // Two hearts at 10 coins each: 2 × 10 = 20 credits. The result screen fills both fields
        // asynchronously, so they are polled together.
        await("server's numbers", () -> String.valueOf(room.totalViewers).contentEquals(viewers.getText())
                && "20".contentEquals(credits.getText()));
        assertEquals(20, room.credits);
        assertEquals(20, me.receivedCredits);
    }

    /** Ends the show from the anchor screen (back, then OK); the result page it opens. */
    static LiveResultActivity endShow(AnchorLiveActivity anchor, ServerState.Room room) throws Exception {
        // Back asks for confirmation first, and its positive button ends the show.
        anchor.onBackPressedSupport();
        AppDriver.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await("show stopped", () -> room.ended);
        // (The screen also asks for permissions: those intents are passed over.)
        Intent[] result = new Intent[1];
        await("result screen opened", () -> {
            // Drains started intents until the result screen's intent turns up, skipping others
            // such as permission requests. The null check comes first, so nothing more is dequeued
            // once it is found.
            for (Intent next; result[0] == null && (next = shadowOf(anchor).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(LiveResultActivity.class.getName())) {
                    result[0] = next;
                }
            }
            return result[0] != null;
        });
        // Robolectric only records started activities, so the result screen is built from the
        // captured intent.
        return Robolectric.buildActivity(LiveResultActivity.class, result[0]).setup().get();
    }
}
