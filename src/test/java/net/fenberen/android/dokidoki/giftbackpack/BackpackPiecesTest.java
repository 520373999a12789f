package net.fenberen.android.dokidoki.giftbackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment3;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The backpack's pieces (its third tab): pieces enough for a gift exchange for it through the
 * exchange dialog (the server takes the pieces and puts the gift in the bag, the tab's count
 * drops); for pieces too few the dialog gives its message and sends nothing. A job of its own
 * class: one sign-in a JVM.
 */
@RunWith(StandInTestRunner.class)
public class BackpackPiecesTest {

    /**
     * Worked numbers: 7 Heart pieces at 3 a gift allow one exchange, leaving 4 pieces and 1 Heart
     * gift. 2 Rocket pieces are under 3, so nothing is sent and the bag stays as it was.
     */
    @Test
    public void piecesExchangeForTheirGiftAndTooFewGetTheDialogsMessage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        // The bag is written under the state's own lock. The checks below read it under the same
        // lock.
        synchronized (state) {
            // Three pieces a gift (ServerState.PIECES_PER_GIFT): two Hearts' worth, too few for a Rocket.
            me.bagPieces.put("2", 7);
            me.bagPieces.put("3", 2);
        }

        View pieces = BackpackPageTest.openTab(home, BackpackPageTest.openBackpack(home), 2, BackpackListFragment3.class);
        BackpackListFragment3 page = AppDriver.find(home.getSupportFragmentManager(), BackpackListFragment3.class);
        RecyclerView list = pieces.findViewById(R.id.rv_backpack_list);
        // The group's title row, then the two pieces.
        AppDriver.await("the pieces", () -> list.getChildCount() == 3);
        View heart = list.getChildAt(1);
        View rocket = list.getChildAt(2);
        // The title row and both pieces must lie in the window for the taps on them to land.
        AppDriver.assertInWindow(list.getChildAt(0), heart, rocket);
        assertEquals("Heart", AppDriver.shownText(heart.findViewById(R.id.id_7f09007a)).trim());

        AppDriver.tap(heart.findViewById(R.id.btn_action));
        Dialog exchange = ShadowDialog.getLatestDialog();
        assertTrue(exchange.isShowing());
        // The dialog opens on the Heart pieces held: all 7.
        assertEquals("7", ((TextView) exchange.findViewById(R.id.tv_count)).getText().toString());
        AppDriver.assertInWindow(exchange.findViewById(R.id.iv_close), exchange.findViewById(R.id.iv_minus),
                exchange.findViewById(R.id.sb_pieces), exchange.findViewById(R.id.iv_plus));
        AppDriver.tap(exchange.findViewById(R.id.tv_equip));
        // One exchange takes 3 of the 7 pieces, so the Heart row's count redraws as "x4" once the
        // dialog has closed.
        AppDriver.await("the exchange", () -> !exchange.isShowing() && "x4".contentEquals(
                ((TextView) list.getChildAt(1).findViewById(R.id.id_7f090078)).getText()));
        synchronized (state) {
            assertEquals(Integer.valueOf(4), me.bagPieces.get("2"));
            assertEquals(Integer.valueOf(1), me.bagGifts.get("2"));
        }
        // Reopening the dialog must show 4, the bag after the exchange.
        AppDriver.tap(list.getChildAt(1).findViewById(R.id.btn_action));
        assertEquals("4", AppDriver.shownText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_count)).trim());
        // Dismissed so that the next latest dialog is the Rocket's.
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.tap(list.getChildAt(2).findViewById(R.id.btn_action));
        Dialog tooFew = ShadowDialog.getLatestDialog();
        AppDriver.tap(tooFew.findViewById(R.id.tv_equip));
        // 2 pieces are under PIECES_PER_GIFT. The message is formatted with that number, and the
        // dialog stays open.
        AppDriver.await("the dialog's message", () -> page.getString(R.string.Game_BackpackPiecesNoneEnough,
                ServerState.PIECES_PER_GIFT).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tooFew.isShowing());
        // Nothing reached the server: the 2 Rocket pieces are kept and there is no Rocket gift.
        synchronized (state) {
            assertEquals(Integer.valueOf(2), me.bagPieces.get("3"));
            assertEquals(null, me.bagGifts.get("3"));
        }
    }
}
