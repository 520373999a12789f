package net.fenberen.android.dokidoki.live.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.game.GameInviteTest;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * PK: a live anchor opens the PK dialog, which lists the followed anchors who are live; inviting
 * one sends the PK invitation to the server and the dialog waits for the answer.
 */
@RunWith(StandInTestRunner.class)
public class PkInviteTest {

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

    private static View prepareView(AnchorLiveActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LivePrepareFragment) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void liveAnchorInvitesAFollowedLiveAnchorToAPk() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User ren = state.addUser("Ren", 0);
        state.startLive(ren, "Ren's room");
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        state.follow(me, ren);

        // go live (as GoLiveTest)
        LiveManager.getInstance().fetchPrestartLive();
        await("prestart", () -> LiveManager.getInstance().getPrestart() != null);
        LivePrestart prestart = LiveManager.getInstance().getPrestart();
        Application app = RuntimeEnvironment.getApplication();
        BaseLiveActivity.start(app, prestart.roomId, prestart.showId, false);
        AnchorLiveActivity activity = Robolectric.buildActivity(AnchorLiveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await("prepare page", () -> prepareView(activity) != null);
        ((EditText) prepareView(activity).findViewById(R.id.input_title)).setText("PK night");
        prepareView(activity).findViewById(R.id.btn_start).performClick();
        activity.mPresenter.streamer.onStreamingEvent(2000);
        ServerState.Room room = state.rooms.get(prestart.roomId);
        await("live", () -> room.live);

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
