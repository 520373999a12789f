package net.fenberen.android.dokidoki.page.live.anchor;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A gift to the anchor: while live, a viewer sends gifts from the viewer's own app (MNY GIFT); the
 * anchor's screen shows the gift in a gift row, and the day's credits it shows rise by their price.
 */
@RunWith(StandInTestRunner.class)
public class AnchorGiftTest {

    @Test
    public void theAnchorSeesAViewersGiftAndTheCreditsRise() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        Robolectric.buildActivity(MainActivity.class).setup();
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(uid));
        AnchorLiveActivity anchor = RoomVisit.goLive("Gift night");
        ServerState.Room room = state.rooms.get(LiveManager.getInstance().getRoomId());
        TextView today = anchor.findViewById(R.id.tvTodayCoin);
        // The shown text is this label followed by the day's credits, which start at 0.
        String todayLabel = anchor.getString(2131821507);
        await("the day's credits shown", () -> (todayLabel + "0").contentEquals(today.getText()));

        // A gift row plays in, counts and plays out; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Ren, watching, sends two hearts from Ren's own app (a combo of its own, as the app sends it).
        ServerState.User ren = state.addUser("Ren", 100);
        state.join(ren, room.roomId);
        Map<String, Object> hearts = new LinkedHashMap<>();
        hearts.put("room_id", room.roomId);
        hearts.put("gift_id", "2");
        hearts.put("count", 2);
        // item_id names this combo; start_count 0 and combo_count 2 make it a combo of its own.
        hearts.put("item_id", "ren-hearts-1");
        hearts.put("start_count", 0);
        hearts.put("combo_count", 2);
        assertNull(StandInTestRunner.SERVER.socket().sendAs(ren, "MNY", "GIFT", hearts));
        // Two of gift 2 bring 20 credits: 2 × 10 at a price of 10 each.
        assertEquals(20, room.credits);

        ViewGroup rows = anchor.findViewById(R.id.gift_layout);
        await("the gift's row", () -> AppDriver.shownText(rows).contains("Ren"));
        // The gift layout holds two rows, and whichever of them is shown plays this gift.
        View row = rows.getChildAt(0).isShown() ? rows.getChildAt(0) : rows.getChildAt(1);
        AppDriver.assertInWindow(row.findViewById(R.id.txt_name));
        // The day's credits go from 0 to 20, the price of the two hearts.
        await("the day's credits risen", () -> (todayLabel + "20").contentEquals(today.getText()));
        AppDriver.assertInWindow(anchor.findViewById(R.id.user_credit_layout));
    }
}
