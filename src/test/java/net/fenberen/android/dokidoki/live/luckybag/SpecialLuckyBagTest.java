package net.fenberen.android.dokidoki.live.luckybag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.widget.LuckyBagResultDialog;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Lucky bags: entering a room asks the server for the room's special lucky bags
 * (BaseLivePresenter.loadSpecialLuckyBags); the bag icon shows over the room with the number of
 * bags that have not ended, the earliest one counting down to when it can be opened. An open bag's
 * icon shows the bag, whose open button grabs a share of its coins, once a user.
 */
@RunWith(StandInTestRunner.class)
public class SpecialLuckyBagTest {

    /**
     * Each round moves the main looper's clock 50 ms and runs what is due. It then sleeps 20 ms of
     * real time so the server's threads can go on. It fails after 15 s of real time.
     */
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
     * Returns the first icon in depth-first order, shown or not. Callers check its visibility
     * themselves.
     */
    private static SpecialLuckyBagIconLayout find(View view) {
        if (view instanceof SpecialLuckyBagIconLayout) {
            return (SpecialLuckyBagIconLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SpecialLuckyBagIconLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Times are in seconds, as the callers pass them. A bag can be opened 60 s after it starts.
     */
    private static ServerState.LuckyBag bag(long id, long start, long end) {
        ServerState.LuckyBag bag = new ServerState.LuckyBag();
        bag.id = id;
        bag.startTime = start;
        bag.waitingSeconds = 60;
        bag.endTime = end;
        bag.left = 0.1f;
        bag.top = 0.3f;
        return bag;
    }

    @Test
    public void roomShowsTheIconOfItsLuckyBagsThatHaveNotEnded() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Waits for an account, signed in or anonymous, before the room is entered.
        await("signed in", () -> AccountManager.getInstance().isLoggedInOrAnonymous());
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Lucky show");
        // The bags' times are in epoch seconds.
        long now = System.currentTimeMillis() / 1000;
        // Bag 11 has started and runs on, bag 12 ended a second ago, and bag 13 starts in 30 s.
        room.luckyBags.add(bag(11, now - 5, now + 600));
        room.luckyBags.add(bag(12, now - 600, now - 1));
        room.luckyBags.add(bag(13, now + 30, now + 900));

        // The activity is built from the intent start fired, so it gets the same extras as when
        // opened in the app.
        BaseLiveActivity.start(RuntimeEnvironment.getApplication(), room.showId, room.roomId, false, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudienceLiveActivity screen = Robolectric.buildActivity(AudienceLiveActivity.class, intent).setup().get();

        await("lucky bag icon", () -> {
            SpecialLuckyBagIconLayout icon = find(screen.getWindow().getDecorView());
            return icon != null && icon.getVisibility() == View.VISIBLE;
        });
        SpecialLuckyBagIconLayout icon = find(screen.getWindow().getDecorView());
        // Bag 12 has ended, so only bags 11 and 13 are counted.
        assertEquals("2", ((TextView) icon.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void aSignedInViewerGrabsAnOpenBagOnce() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Lucky show");
        long now = System.currentTimeMillis() / 1000;
        // The bag started 120 s ago, which is past its 60 s wait, so it can be opened now.
        ServerState.LuckyBag bag = bag(21, now - 120, now + 600);
        bag.coins = 90;
        // 90 coins over 3 grabs gives 30 per grab. The viewer then holds 30 and the bag 60.
        bag.grabsLeft = 3;
        room.luckyBags.add(bag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Bea");

        // The bag's icon opens the bag; its open button grabs a third of the 90 coins.
        ActivityController<AudienceLiveActivity> screen = RoomVisit.enterSignedIn(main, room);
        View first = openBag(screen.get());
        await("win shown", () -> ShadowDialog.getLatestDialog() instanceof LuckyBagResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView reward = ShadowDialog.getLatestDialog().findViewById(R.id.tv_lucky_bag_reward);
        AppDriver.assertInWindow(reward);
        assertEquals("30 coins", reward.getText().toString());
        assertEquals(30, me.coins);
        assertEquals(60, bag.coins);
        // Once grabbed, the bag's view is taken out of the room.
        assertNull(first.getParent());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.close_button));
        // The room is left so the next visit is a fresh entry.
        screen.pause().stop().destroy();

        // Back in the room, the bag is there again, but a second grab is refused: nothing won.
        Dialog win = ShadowDialog.getLatestDialog();
        View second = openBag(RoomVisit.enterSignedIn(main, room).get());
        // A refused grab puts the bag away without a result, and no coins move.
        await("bag put away", () -> second.getParent() == null);
        assertEquals(win, ShadowDialog.getLatestDialog());
        assertEquals(30, me.coins);
        assertEquals(60, bag.coins);
    }

    /** Taps the room's lucky bag icon and the open button of the bag it shows; returns the bag's view. */
    private static View openBag(AudienceLiveActivity screen) throws InterruptedException {
        await("lucky bag icon", () -> {
            SpecialLuckyBagIconLayout icon = find(screen.getWindow().getDecorView());
            // The width check makes the tap land on a laid-out icon.
            return icon != null && icon.getVisibility() == View.VISIBLE && icon.getWidth() > 0;
        });
        AppDriver.tap(find(screen.getWindow().getDecorView()));
        await("open button", () -> screen.findViewById(R.id.button_open) != null
                && screen.findViewById(R.id.button_open).isShown());
        // The open button's grandparent is the bag's view. The caller checks that it goes away.
        View opened = (View) screen.findViewById(R.id.button_open).getParent().getParent();
        AppDriver.tap(screen.findViewById(R.id.button_open));
        return opened;
    }
}
