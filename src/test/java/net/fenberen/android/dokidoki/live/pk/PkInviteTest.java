package net.fenberen.android.dokidoki.live.pk;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * PK: a live anchor opens the PK dialog from the room's menu, which lists the followed anchors who
 * are live; inviting one sends the PK invitation to the server and the dialog waits for the answer.
 * Collapsed, the dialog leaves a waiting wave in the room, which opens it again. A cancel that fails leaves it
 * waiting, and the next tap on cancel asks the server again.
 */
@RunWith(StandInTestRunner.class)
public class PkInviteTest {

    @Test
    public void liveAnchorInvitesAFollowedLiveAnchorToAPk() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User ren = state.addUser("Ren", 0);
        state.startLive(ren, "Ren's room");
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        state.follow(me, ren);

        AnchorLiveActivity activity = RoomVisit.goLive("PK night");

        AppDriver.tap(activity.findViewById(R.id.bottom_button));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llPK));
        PkInviteDialog dialog = (PkInviteDialog) ShadowDialog.getLatestDialog();
        AppDriver.tap(dialog.findViewById(R.id.ll_pk_invite));
        RecyclerView friends = dialog.findViewById(R.id.layout_container);
        AppDriver.await("live friends", () -> friends.getChildCount() == 1);
        assertEquals(1, friends.getAdapter().getItemCount());

        AppDriver.tap(friends.getChildAt(0).findViewById(R.id.tv_invite));
        await("invitation", () -> !state.pkInvites.isEmpty());
        assertTrue(state.pkInvites.get(0).startsWith(me.uid + " -> " + ren.uid + ": "));
        View waiting = dialog.findViewById(R.id.ll_pk_waiting);
        AppDriver.await("waiting shown", () -> waiting.isShown() && waiting.getHeight() > 0);
        AppDriver.assertInWindow(waiting, dialog.findViewById(R.id.v_cancel));

        // A touch outside the sheet collapses the waiting dialog into the room's waiting wave.
        AppDriver.tap(dialog.findViewById(R.id.touch_outside));
        assertFalse(dialog.isShowing());
        await("waiting wave", () -> activity.findViewById(R.id.online_waiting_match_layout) != null
                && activity.findViewById(R.id.online_waiting_match_layout).findViewById(R.id.wave_view).isShown());
        View wave = activity.findViewById(R.id.online_waiting_match_layout).findViewById(R.id.wave_view);
        AppDriver.tap(wave);
        assertNull(activity.findViewById(R.id.online_waiting_match_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PkInviteDialog && ShadowDialog.getLatestDialog().isShowing());

        // The stand-in answers no cancel of an invitation, so each cancel fails with its status error: the dialog
        // keeps waiting on the invitation, and the next tap asks the server again.
        PkInviteDialog reopened = (PkInviteDialog) ShadowDialog.getLatestDialog();
        View cancel = reopened.findViewById(R.id.v_cancel);
        for (long tap = 1; tap <= 2; tap++) {
            AppDriver.tap(cancel);
            long sent = tap;
            AppDriver.await("cancel request " + tap, () -> cancel.isClickable() && new ArrayList<>(StandInTestRunner.SERVER.requestLog)
                    .stream().filter(line -> line.startsWith("POST /api/live/link/cancel_invite/")).count() == sent);
        }
        assertTrue(reopened.findViewById(R.id.ll_pk_waiting).isShown());
    }
}
