package net.fenberen.android.dokidoki.dialog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The PK ranking of a room: the room's rank button opens the ranking sheet (PkRankDialog) on the
 * score list; the MVP tab shows the MVP list, the help mark its panel, and back closes the panel
 * first, then the sheet.
 */
@RunWith(StandInTestRunner.class)
public class PkRankTest {

    @Test
    public void theRankingSheetSwitchesListsAndCloses() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();

        // The sheet opens after the tap, so it is awaited before the latest dialog is read.
        AppDriver.tap(screen.findViewById(2131298179));
        AppDriver.await("ranking sheet", () -> ShadowDialog.getLatestDialog() instanceof PkRankDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View scores = sheet.findViewById(R.id.list_knight);
        View mvps = sheet.findViewById(R.id.list_mvp);
        // The score list is the one shown first, with its underline.
        AppDriver.assertInWindow(scores, sheet.findViewById(R.id.v_score_underline));

        AppDriver.tap(sheet.findViewById(R.id.tv_mvp));
        // The score list hides at once on the tab tap. The MVP list has no height until a layout
        // pass, hence the await.
        assertEquals(View.GONE, scores.getVisibility());
        AppDriver.await("MVP list laid out", () -> mvps.getHeight() > 0);
        AppDriver.assertInWindow(mvps, sheet.findViewById(R.id.v_mvp_underline));

        View help = sheet.findViewById(R.id.v_rank_panel);
        AppDriver.tap(sheet.findViewById(R.id.dialog_help));
        // The help panel also needs a layout pass before it has a height.
        AppDriver.await("help laid out", () -> help.getHeight() > 0);
        AppDriver.assertInWindow(help);
        // Back is taken twice, in order: the first closes only the help panel, the second the
        // whole sheet.
        AppDriver.tap(sheet.findViewById(R.id.iv_back));
        assertEquals(View.GONE, help.getVisibility());
        AppDriver.tap(sheet.findViewById(R.id.iv_back));
        assertFalse(sheet.isShowing());
    }
}
