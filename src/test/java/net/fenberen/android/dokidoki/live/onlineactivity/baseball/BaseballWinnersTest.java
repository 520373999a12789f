package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.dialog.BaseBallWinnerDialog;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The end of the baseball event: the server tells the room (OPT BASEBALL_END), and the room shows
 * the event's winners, its anchor and its MVP (the viewer whose hits went farthest in the show).
 */
@RunWith(StandInTestRunner.class)
public class BaseballWinnersTest {

    @Test
    public void theEventsEndShowsTheWinnersWithTheMvp() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        // Two viewers hit in this show; Ren's hits went farther.
        room.baseballDistances.put(state.addUser("Sue", 0).uid, 150L);
        room.baseballDistances.put(state.addUser("Ren", 0).uid, 320L);
        RoomVisit.enter(room);

        // The end is pushed to the room only after the distances above are in place.
        StandInTestRunner.SERVER.socket().endBaseballEvent(room);

        await("winners shown", () -> ShadowDialog.getLatestDialog() instanceof BaseBallWinnerDialog);
        Dialog winners = ShadowDialog.getLatestDialog();
        TextView mvp = winners.findViewById(R.id.tvAudienceName);
        TextView anchor = winners.findViewById(R.id.tvAnchorName);
        AppDriver.assertInWindow(mvp, anchor, winners.findViewById(R.id.ivClose));
        assertEquals("Ren", mvp.getText().toString());
        assertEquals("Aki", anchor.getText().toString());
        // Confirming closes the winners dialog.
        AppDriver.tap(winners.findViewById(R.id.tvConfirm));
        assertFalse(winners.isShowing());
    }
}
