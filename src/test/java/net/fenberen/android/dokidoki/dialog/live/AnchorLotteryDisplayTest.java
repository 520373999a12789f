package net.fenberen.android.dokidoki.dialog.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Turntable, the anchor's side: from the live screen's games button, "lottery" shows what the
 * anchor earns from the room's turntable: the four best-paying slots from the server, with their
 * gift pictures and the anchor's coins.
 */
@RunWith(StandInTestRunner.class)
public class AnchorLotteryDisplayTest {

    @Test
    public void lotteryShowsTheServersBestPayingSlots() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Nine prizes with gift ids "1", "2", "3" in turn and anchor rewards 10, 20, …, 90. The
        // best four are 90, 80, 70 and 60, so tv_gift_1 must show 90 and tv_gift_4 must show 60.
        for (int slot = 0; slot < 9; slot++) {
            state.addWheelPrize(String.valueOf(1 + slot % 3), 1).anchorReward = 10 * (slot + 1);
        }
        // Going live starts only once the guest login has finished.
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        AnchorLiveActivity activity = RoomVisit.goLive("Lottery night");

        AppDriver.tap(activity.findViewById(R.id.bottom_button));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llLottery));
        Dialog lottery = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(lottery), lottery instanceof LotteryDialog && lottery.isShowing());
        // Each reward text is its number followed by this string.
        String coins = activity.getString(2131820714);
        TextView best = lottery.findViewById(R.id.tv_gift_1);
        // Rewards arrive after the dialog shows, so the first slot is awaited before the texts are
        // compared.
        await("rewards shown", () -> best.getText().length() > 0);
        assertEquals("90" + coins, best.getText().toString());
        assertEquals("60" + coins, ((TextView) lottery.findViewById(R.id.tv_gift_4)).getText().toString());
        AppDriver.assertInWindow(best, lottery.findViewById(R.id.tv_gift_4), lottery.findViewById(R.id.iv_gift_1));
    }
}
