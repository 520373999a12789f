package net.fenberen.android.dokidoki.giftbackpack;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.GiftDialog;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Backpack gifts: the gift panel's backpack tab lists the viewer's bag from the server
 * (BackpackManager); a bag gift chosen there and sent with the send button goes over the websocket
 * (BAG GIFT) without coins, leaves the bag on both sides and pays the anchor; a tap asking for more
 * than the bag holds is refused and sends nothing.
 */
@RunWith(StandInTestRunner.class)
public class BackpackGiftTest {

    @Test
    public void bagGiftsSentFromThePanelLeaveTheBagAndPayTheAnchor() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User anchor = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(anchor, "Evening show");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Bea");
        // The bag is filled under the state's lock, because the server answers the app from
        // another thread.
        synchronized (state) {
            me.bagGifts.put("2", 2);
        }
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(main, room).get();
        // The room's gift button, looked up by its numeric id.
        AppDriver.tap(screen.findViewById(2131296565));
        await("gift panel", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView backpackTab = panel.findViewById(R.id.backpack_count_text);
        // The tab label shows the bag's count: two of gift "2".
        await("bag loaded", () -> "(2)".contentEquals(backpackTab.getText()));

        // The panel follows its pages from half a second after it has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.tap(backpackTab);
        ViewPager pages = panel.findViewById(R.id.viewpager);
        // The bag is the pager's last page. Pages are tagged "scroll_position_" plus their index.
        View bagPage = pages.findViewWithTag("scroll_position_" + (pages.getAdapter().getCount() - 1));
        RecyclerView bag = bagPage.findViewById(R.id.list);
        // The pager scrolls to the bag as it is drawn.
        View window = panel.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Each check draws the window first, because the pager only moves while it is drawn. It
        // holds once the tab is selected and the pager has scrolled to the bag page's left edge.
        BooleanSupplier onBagPage = () -> {
            window.draw(canvas);
            return backpackTab.isSelected() && pages.getScrollX() == bagPage.getLeft();
        };
        await("bag shown", () -> onBagPage.getAsBoolean() && bag.getChildCount() == 1);
        View heart = bag.getChildAt(0);
        View send = panel.findViewById(R.id.send_button);
        AppDriver.assertInWindow(heart, send);

        // The bag holds two: the send sends one, the first ring tap sends the second, and the
        // second ring tap asks for a third, which is refused with the no-gift toast.
        AppDriver.tap(heart);
        AppDriver.tap(send);
        // The first send starts a combo run: the ring takes the send button's place for the next taps.
        View ring = panel.findViewById(R.id.gift_circle_layout);
        AppDriver.tap(ring);
        AppDriver.tap(ring);
        assertEquals(ResUtils.getString(R.string.Live_NoGift), ShadowToast.getTextOfLatestToast());

        // Two Hearts at 10 each make 20 for the room and the anchor, while the viewer's coins stay
        // at 0.
        await("paid", () -> room.credits == 20);
        assertEquals(20, anchor.receivedCredits);
        assertEquals(Integer.valueOf(0), me.bagGifts.get("2"));
        assertEquals(0, me.coins);
        // The app's own count empties too, not just the server's bag.
        assertEquals(0, BackpackManager.getInstance().getGiftCount());
        await("the empty bag's note", () -> onBagPage.getAsBoolean() && bagPage.findViewById(R.id.backpack_empty).isShown());
        // A frame lays the note out once it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        AppDriver.assertInWindow(bagPage.findViewById(R.id.backpack_empty));
    }
}
