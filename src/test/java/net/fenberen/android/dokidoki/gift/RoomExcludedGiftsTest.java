package net.fenberen.android.dokidoki.gift;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Gifts a room excludes: its gift panel leaves them out, and the next room's panel, whose own gift
 * list can't be had (a dropped connection), shows the app's catalogue with them again.
 */
@RunWith(StandInTestRunner.class)
public class RoomExcludedGiftsTest {

    @Test
    public void aRoomsExcludedGiftsComeBackInTheNextRoom() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room first = state.startLive(state.addUser("Aki", 0), "No hearts here");
        first.excludedGiftIds.add("2");
        ServerState.Room next = state.startLive(state.addUser("Ren", 0), "Evening show");
        next.giftListFails = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Bea", 100);

        ActivityController<AudienceLiveActivity> screen = RoomVisit.enterSignedIn(main, first);
        Dialog panel = openGiftPanel(screen.get(), 2);
        panel.dismiss();
        screen.pause().stop().destroy();

        screen = RoomVisit.enterSignedIn(main, next);
        openGiftPanel(screen.get(), state.gifts.size()).dismiss();
        screen.pause().stop().destroy();
    }

    /** Taps the room's gift button and waits until its panel lists that many gifts. */
    private static Dialog openGiftPanel(AudienceLiveActivity screen, int gifts) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.tap(screen.findViewById(2131296565));
        await("gift panel", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog() != before);
        Dialog panel = ShadowDialog.getLatestDialog();
        await(gifts + " gifts shown", () -> panel.findViewById(R.id.list) != null
                && ((RecyclerView) panel.findViewById(R.id.list)).getChildCount() == gifts);
        return panel;
    }
}
