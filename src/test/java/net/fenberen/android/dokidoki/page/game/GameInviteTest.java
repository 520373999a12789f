package net.fenberen.android.dokidoki.page.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Game invitations: the invite page (what the game_invite link opens) lists the friends the
 * server offers; inviting one sends the invitation to the server and waits for the friend in the
 * matching dialog.
 */
@RunWith(StandInTestRunner.class)
public class GameInviteTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20L);
        }
    }

    /**
     * Lays the list out as a frame would: under Robolectric the list is not laid out again after
     * its first rows are inserted (the adapter holds them, the list stays empty).
     */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(),
                list.getTop() + list.getMeasuredHeight());
    }

    @Test
    public void invitingAFriendSendsTheInvitationAndWaitsForThem() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // the start's own game list is answered first, so only the request below lists the game
        // (two lists naming it download and unpack it twice at once)
        await("the start's game list", () -> new ArrayList<>(StandInTestRunner.SERVER.requestLog).stream()
                .anyMatch(line -> line.startsWith("GET /api/game/resource/")));
        state.addGame("g3", "Quiz Duel");
        ServerState.User friend = state.addUser("Mio", 0);
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        state.follow(me, friend);

        // the game must be on the device before anyone can be invited to it
        GameResourceManager.getInstance().requestGameList();
        int[] ready = {Integer.MIN_VALUE};
        await("game unpacked", () -> {
            if (ready[0] != 0) {
                GameResourceManager.checkGameState("g3", code -> ready[0] = code);
            }
            return ready[0] == 0;
        });

        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        GameInviteFragment page = GameInviteFragment.newInstance("g3");
        host.startFromRoot(page);
        await("invite page", () -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        await("invite list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        await("invite row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Mio", ((TextView) row.findViewById(R.id.invitee_name)).getText().toString());

        TextView invite = row.findViewById(R.id.invitee_action_btn);
        AppDriver.tap(invite);
        await("invitation sent", () -> !state.gameInvites.isEmpty() && invite.isEnabled());
        assertEquals(me.uid + " -> " + friend.uid + ": g3", state.gameInvites.get(0));
        assertEquals(host.getString(R.string.text_invite_again), invite.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchingDialog);
        // The user stops waiting with the matching dialog's close button.
        MatchingDialog waiting = (MatchingDialog) ShadowDialog.getLatestDialog();
        AppDriver.tap(waiting.findViewById(R.id.close_button));
        assertFalse(waiting.isShowing());
    }
}
