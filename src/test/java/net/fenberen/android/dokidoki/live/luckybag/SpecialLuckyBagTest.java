package net.fenberen.android.dokidoki.live.luckybag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Lucky bags: entering a room asks the server for the room's special lucky bags
 * (BaseLivePresenter.loadSpecialLuckyBags); the bag icon shows over the room with the number of
 * bags that have not ended, the earliest one counting down to when it can be opened.
 */
@RunWith(StandInTestRunner.class)
public class SpecialLuckyBagTest {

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
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Lucky show");
        long now = System.currentTimeMillis() / 1000;
        room.luckyBags.add(bag(11, now - 5, now + 600));
        room.luckyBags.add(bag(12, now - 600, now - 1));
        room.luckyBags.add(bag(13, now + 30, now + 900));

        BaseLiveActivity.start(RuntimeEnvironment.getApplication(), room.showId, room.roomId, false, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudienceLiveActivity screen = Robolectric.buildActivity(AudienceLiveActivity.class, intent).setup().get();

        await("lucky bag icon", () -> {
            SpecialLuckyBagIconLayout icon = find(screen.getWindow().getDecorView());
            return icon != null && icon.getVisibility() == View.VISIBLE;
        });
        SpecialLuckyBagIconLayout icon = find(screen.getWindow().getDecorView());
        assertEquals("2", ((TextView) icon.findViewById(R.id.tv_count)).getText().toString());
    }
}
