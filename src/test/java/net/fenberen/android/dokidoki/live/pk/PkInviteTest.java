package net.fenberen.android.dokidoki.live.pk;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog;
import net.fenberen.android.dokidoki.page.game.GameInviteTest;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * PK: a live anchor opens the PK dialog, which lists the followed anchors who are live; inviting
 * one sends the PK invitation to the server and the dialog waits for the answer.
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

        activity.mPresenter.showPkDialog(false);
        PkInviteDialog dialog = (PkInviteDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_pk_invite).performClick();
        RecyclerView friends = dialog.findViewById(R.id.layout_container);
        await("live friends", () -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        GameInviteTest.layOut(friends);
        assertEquals(1, friends.getChildCount());

        friends.getChildAt(0).findViewById(R.id.tv_invite).performClick();
        await("invitation", () -> !state.pkInvites.isEmpty());
        assertTrue(state.pkInvites.get(0).startsWith(me.uid + " -> " + ren.uid + ": "));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_pk_waiting).getVisibility());
    }
}
