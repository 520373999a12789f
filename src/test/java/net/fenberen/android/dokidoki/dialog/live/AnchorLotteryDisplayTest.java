package net.fenberen.android.dokidoki.dialog.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        for (int slot = 0; slot < 9; slot++) {
            state.addWheelPrize(String.valueOf(1 + slot % 3), 1).anchorReward = 10 * (slot + 1);
        }
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        LiveManager.getInstance().fetchPrestartLive();
        await("prestart", () -> LiveManager.getInstance().getPrestart() != null);
        LivePrestart prestart = LiveManager.getInstance().getPrestart();
        Application app = RuntimeEnvironment.getApplication();
        BaseLiveActivity.start(app, prestart.roomId, prestart.showId, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AnchorLiveActivity activity = Robolectric.buildActivity(AnchorLiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.bottom_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llLottery).performClick();
        Dialog lottery = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(lottery), lottery instanceof LotteryDialog && lottery.isShowing());
        String coins = activity.getString(2131820714);
        TextView best = lottery.findViewById(R.id.tv_gift_1);
        await("rewards shown", () -> best.getText().length() > 0);
        assertEquals("90" + coins, best.getText().toString());
        assertEquals("60" + coins, ((TextView) lottery.findViewById(R.id.tv_gift_4)).getText().toString());
    }
}
