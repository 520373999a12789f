package net.fenberen.android.dokidoki.live.pk;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog2;
import net.fenberen.android.dokidoki.live.LiveManager;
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
import okhttp3.Response;

/**
 * PK accept: a live anchor gets another live anchor's PK invitation pushed over the websocket and
 * accepts it in the invitation dialog; the server starts the PK for both, and the anchor's room
 * switches to the PK.
 */
@RunWith(StandInTestRunner.class)
public class PkAcceptTest {

    @Test
    public void anInvitedAnchorAcceptsAndThePkStarts() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User ren = state.addUser("Ren", 0);
        state.startLive(ren, "Ren's room");
        // The main screen connects the app's websocket, where the invitation arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        // The invitation is pushed over the websocket, so it must be online before Ren invites.
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(me.uid));

        // Only a live anchor is invited, so this user goes live first.
        RoomVisit.goLive("PK night");

        // Ren invites this anchor from Ren's own app.
        Request invite = new Request.Builder().url(StandInTestRunner.SERVER.url() + "/api/live/link/invite/")
                .header("Cookie", StandInServer.SESSION_COOKIE + "=" + state.newSession(ren))
                .post(new FormBody.Builder().add("blue_uid", me.uid).add("link_track_id", "ren-pk-1").build())
                .build();
        // The invitation is sent as Ren, using Ren's session cookie. The server must reply with
        // code 0 before any push is awaited.
        try (Response response = new OkHttpClient().newCall(invite).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }

        await("invitation shown", () -> ShadowDialog.getLatestDialog() instanceof PkInviteDialog2);
        PkInviteDialog2 dialog = (PkInviteDialog2) ShadowDialog.getLatestDialog();
        assertEquals("Ren", ((TextView) dialog.findViewById(R.id.tv_screenname)).getText().toString());
        AppDriver.assertInWindow(dialog.findViewById(R.id.iv_avatar), dialog.findViewById(R.id.tv_screenname));
        AppDriver.tap(dialog.findViewById(R.id.btn_ok));

        await("PK started on the server", () -> state.pks.size() == 1);
        ServerState.Pk pk = state.pks.values().iterator().next();
        // The inviter is red and the invited anchor is blue, as set by blue_uid.
        assertEquals(ren.uid, pk.redUid);
        assertEquals(me.uid, pk.blueUid);
        // The room's own switch is awaited apart from the server's record.
        await("PK started in the room", () -> LiveManager.getInstance().roomStateIds.contains(1));
    }
}
