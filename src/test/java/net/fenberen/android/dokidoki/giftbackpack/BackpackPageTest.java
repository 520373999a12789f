package net.fenberen.android.dokidoki.giftbackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment3;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backpack page: the me tab's backpack row opens it on the gifts the server holds for the
 * user; a gift tapped there shows its name in the detail panel. Its second tab lists the user's
 * decorations: one put on and one taken off through the item dialog are recorded by the server and
 * shown so; the third tab's rename card is put to use through the same kind of dialog.
 */
@RunWith(StandInTestRunner.class)
public class BackpackPageTest {

    /** From the main screen: the me tab, its backpack row, the backpack page; @return its view. */
    static View openBackpack(MainActivity home) {
        AppDriver.tap(home.findViewById(R.id.tab_profile_tab));
        AppDriver.await("me tab rows", () -> home.findViewById(R.id.backpack_bar) != null);
        AppDriver.tap(home.findViewById(R.id.backpack_bar));
        AppDriver.await("backpack", () -> AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class) != null
                && AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class).getView() != null);
        return AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class).getView();
    }

    /** Taps the backpack's tab at index and waits until the pager shows that page; @return the page's view. */
    static View openTab(MainActivity home, View backpack, int index, Class<? extends Fragment> pageType) {
        PagerSlidingTabStrip tabs = backpack.findViewById(R.id.tabs);
        AppDriver.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        View page = AppDriver.find(home.getSupportFragmentManager(), pageType).getView();
        AppDriver.await("tab " + index, () -> ((View) page.getParent()).getScrollX() == page.getLeft());
        return page;
    }

    @Test
    public void theMeTabsBackpackShowsTheBagsGiftsAndPutsItemsOnAndOff() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        ServerState.BagItem frame = state.addBagItem(me, "decoration", 2, "Gold frame");
        ServerState.BagItem ears = state.addBagItem(me, "decoration", 3, "Cat ears");
        ServerState.BagItem renameCard = state.addBagItem(me, "consumables", 4, "Rename card");
        synchronized (state) {
            me.bagGifts.put("2", 2);
            ears.enabled = true;
        }

        View page = openBackpack(home);
        RecyclerView gifts = page.findViewById(R.id.giftRecyclerView);
        AppDriver.await("the bag's gift", () -> gifts.getChildCount() == 1);
        View heart = gifts.getChildAt(0);
        assertEquals("x2", ((TextView) heart.findViewById(R.id.count_text)).getText().toString());

        AppDriver.tap(heart);
        TextView name = page.findViewById(R.id.nameText);
        AppDriver.await("detail panel", () -> page.findViewById(R.id.detailPanel).getHeight() > 0);
        AppDriver.assertInWindow(name);
        assertEquals("Heart", name.getText().toString());

        // The second tab: the group's title row, then the frame (not worn) and the ears (worn).
        View decorations = openTab(home, page, 1, BackpackListFragment.class);
        RecyclerView list = decorations.findViewById(R.id.recycler_view);
        AppDriver.await("the decorations", () -> list.getChildCount() == 3);
        String putOn = home.getString(R.string.string_7f11011f);
        String takeOff = home.getString(R.string.MyGift_PutBack);
        AppDriver.assertInWindow(list.getChildAt(1).findViewById(R.id.action_button), list.getChildAt(2).findViewById(R.id.action_button));
        assertEquals("Gold frame", AppDriver.shownText(list.getChildAt(1).findViewById(R.id.gift_name)).trim());
        assertEquals(putOn, AppDriver.shownText(list.getChildAt(1).findViewById(R.id.action_button)).trim());
        assertEquals(takeOff, AppDriver.shownText(list.getChildAt(2).findViewById(R.id.action_button)).trim());

        AppDriver.tap(list.getChildAt(1).findViewById(R.id.action_button));
        Dialog wear = ShadowDialog.getLatestDialog();
        AppDriver.assertInWindow(wear.findViewById(R.id.close), wear.findViewById(R.id.id_7f090473), wear.findViewById(R.id.cancel));
        AppDriver.tap(wear.findViewById(R.id.confirm));
        AppDriver.await("the frame worn", () -> !wear.isShowing()
                && takeOff.equals(AppDriver.shownText(list.getChildAt(1).findViewById(R.id.action_button)).trim()));
        synchronized (state) {
            assertTrue(frame.enabled);
        }

        AppDriver.tap(list.getChildAt(2).findViewById(R.id.action_button));
        Dialog takeOffDialog = ShadowDialog.getLatestDialog();
        AppDriver.tap(takeOffDialog.findViewById(R.id.confirm));
        AppDriver.await("the ears taken off", () -> !takeOffDialog.isShowing()
                && putOn.equals(AppDriver.shownText(list.getChildAt(2).findViewById(R.id.action_button)).trim()));
        synchronized (state) {
            assertFalse(ears.enabled);
        }

        // The third tab: the items' title row, then the rename card.
        View items = openTab(home, page, 2, BackpackListFragment3.class);
        RecyclerView itemList = items.findViewById(R.id.rv_backpack_list);
        AppDriver.await("the rename card", () -> itemList.getChildCount() == 2);
        AppDriver.tap(itemList.getChildAt(1).findViewById(R.id.btn_action));
        Dialog use = ShadowDialog.getLatestDialog();
        AppDriver.assertInWindow(use.findViewById(R.id.iv_close), use.findViewById(R.id.tv_name), use.findViewById(R.id.tv_cancel));
        assertEquals("Rename card", AppDriver.shownText(use.findViewById(R.id.tv_name)).trim());
        AppDriver.tap(use.findViewById(R.id.tv_equip));
        // The dialog closes as the request goes out; the server's record of it comes after.
        AppDriver.await("the card in use", () -> {
            synchronized (state) {
                return !use.isShowing() && renameCard.enabled;
            }
        });
    }
}
