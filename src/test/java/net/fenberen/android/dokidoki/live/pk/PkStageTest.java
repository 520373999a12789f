package net.fenberen.android.dokidoki.live.pk;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog2;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The PK stage of an anchor's room: once a PK with another anchor starts, the room shows both
 * anchors with their scores, the scores move with the gifts each room gets (polled from the
 * server), and when the PK's time is up the stage names the winner.
 */
@RunWith(StandInTestRunner.class)
public class PkStageTest {

    @Test
    public void theStageShowsBothAnchorsTheirScoresAndTheWinner() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Shortens the PK so its time runs out within the test's waits and the stage names a
        // winner.
        state.pkSeconds = 8;
        ServerState.User ren = state.addUser("Ren", 0);
        ServerState.Room renRoom = state.startLive(ren, "Ren's room");
        Robolectric.buildActivity(MainActivity.class).setup();
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        // The invitation reaches this app over the websocket, so the user must be online there
        // before Ren invites.
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(me.uid));
        AnchorLiveActivity screen = RoomVisit.goLive("PK night");
        ServerState.Room myRoom = state.rooms.get(me.roomId);

        // Ren invites through the server's API on a separate session of its own, as another
        // anchor's app would.
        Request invite = new Request.Builder().url(StandInTestRunner.SERVER.url() + "/api/live/link/invite/")
                .header("Cookie", StandInServer.SESSION_COOKIE + "=" + state.newSession(ren))
                .post(new FormBody.Builder().add("blue_uid", me.uid).add("link_track_id", "ren-pk-2").build())
                .build();
        // Only the server's side effect matters here; the response is closed unread.
        new OkHttpClient().newCall(invite).execute().close();
        await("invitation shown", () -> ShadowDialog.getLatestDialog() instanceof PkInviteDialog2);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        // The opponent's name appearing marks the stage as shown. Until then the text helper
        // returns "".
        await("PK stage", () -> text(screen, R.id.pk_oppo_name).equals("Ren"));
        assertEquals(me.screenName, text(screen, R.id.pk_own_name));
        assertEquals("0", text(screen, R.id.pk_own_score));
        assertEquals("0", text(screen, R.id.pk_oppo_score));

        // A fan sends this room a Rocket (100) and Ren's room five Hearts (50).
        ServerState.User fan = state.addUser("Fan", 1000);
        state.sendGift(fan, myRoom, state.gifts.get("3"), 1);
        state.sendGift(fan, renRoom, state.gifts.get("2"), 5);
        // Scores are polled from the server, so they are awaited rather than read at once. 100
        // against 50 puts this room ahead.
        await("scores moved", () -> text(screen, R.id.pk_own_score).equals("100")
                && text(screen, R.id.pk_oppo_score).equals("50"));

        // The result appears only when the PK time set above has run out.
        await("result", () -> screen.findViewById(R.id.pk_result).getVisibility() == View.VISIBLE);
        assertEquals(me.screenName + " wins", text(screen, R.id.pk_result));
    }

    /**
     * Returns "" for a view not yet in the layout, so an await on a stage not yet shown keeps
     * polling instead of failing on null.
     */
    private static String text(AnchorLiveActivity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
