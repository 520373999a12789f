package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.widget.FrameResources;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.widget.ConfirmDialog;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The baseball event: the room's chat offers the game (the button of the event's comment on
 * another viewer's game); the viewer confirms sending the baseball
 * gift (id 40001, a big gift whose animation package the app downloads), and the gift opens the
 * game over the room. A tap hits the ball, the hit's score goes to the server, and the result
 * shows the score and the distance the viewer's hits add up to (the same for a first hit).
 */
@RunWith(StandInTestRunner.class)
public class BaseballGameTest {

    @Test
    public void aBaseballGiftOpensTheGameAndTheHitIsScored() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.GiftItem baseball = new ServerState.GiftItem("40001", "Baseball", 10);
        baseball.type = 2; // a big gift: its animation package is downloaded
        baseball.frames.addAll(Arrays.asList("baseball_prepare_1", "baseball_waiting_1", "baseball_hit_1"));
        state.gifts.put(baseball.id, baseball);
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        // The balance is set on the server, then refreshed into the app, before the gift can be
        // paid for.
        me.coins = 100;
        AccountManager.getInstance().refreshUserInfo();
        await("balance", () -> AccountManager.getInstance().getCurrentUser().credits == 100);
        // The game's bar and pointer swing without end; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();
        GiftResourceInfo animation = BigGiftManager.getInstance().findResourceInfo("40001");
        // The gift's animation package must be on disk before the game can open.
        await("animation package downloaded", () -> new File(animation.getFullZipFileName()).exists());

        // The event comments in the room's chat on another viewer's baseball gift; the row's button
        // offers the game to this viewer too.
        ServerState.User ren = state.addUser("Ren", 0);
        state.join(ren, room.roomId);
        StandInTestRunner.SERVER.socket().commentOnBaseball(room, ren, "0", "Ren sent a baseball");
        RecyclerView chat = screen.findViewById(R.id.chat_list_view);
        await("the event's comment", () -> AppDriver.shownText(chat).contains("Ren sent a baseball"));
        AppDriver.tap(chat.findViewById(R.id.chat_item_button));
        // A ConfirmDialog is expected here, since this is the viewer's first time.
        await("first-time confirmation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The game's frames exist only once the package is unzipped. There is exactly one hit
        // frame, as added above.
        await("animation package unzipped", () -> FrameResources.listSortedFrames("baseball_hit") != null
                && FrameResources.listSortedFrames("baseball_hit").size() == 1);
        AppDriver.tap(((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_container)).getChildAt(0));
        await("game shown", () -> find(screen.getWindow().getDecorView(), BaseBallView.class) != null);
        BaseBallView game = find(screen.getWindow().getDecorView(), BaseBallView.class);
        // The tap counts as a hit only once the opening animation is done and the swing is
        // running.
        await("ball in play", () -> !game.animating && game.animatorSet.isRunning());
        AppDriver.assertInWindow(game.findViewById(R.id.progress_bar), game.findViewById(R.id.iv_target));
        // A single down event, at (1, 1), is enough to hit.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        await("hit scored", () -> room.baseballDistances.containsKey(me.uid));
        // The server's distance is used for both texts. For a first hit, the total equals that
        // hit.
        long distance = room.baseballDistances.get(me.uid);
        await("result shown", () -> find(screen.getWindow().getDecorView(), BaseBallNormalDialog.class) != null);
        BaseBallNormalDialog result = find(screen.getWindow().getDecorView(), BaseBallNormalDialog.class);
        // The dialog gets 100 ms on the main looper before its views are checked against the
        // window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppDriver.assertInWindow(result.findViewById(R.id.txt_score), result.findViewById(R.id.txt_rank));
        assertEquals(String.valueOf(distance), ((TextView) result.findViewById(R.id.txt_score)).getText().toString());
        assertEquals("累計距離: " + distance, ((TextView) result.findViewById(R.id.txt_rank)).getText().toString());
    }

    /**
     * Returns the first shown view of the type in depth-first order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
