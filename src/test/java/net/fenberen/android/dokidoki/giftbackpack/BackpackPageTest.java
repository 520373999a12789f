package net.fenberen.android.dokidoki.giftbackpack;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The backpack page: the me tab's backpack row opens it on the gifts the server holds for the
 * user; a gift tapped there shows its name in the detail panel.
 */
@RunWith(StandInTestRunner.class)
public class BackpackPageTest {

    @Test
    public void theMeTabsBackpackShowsTheBagsGifts() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        synchronized (state) {
            me.bagGifts.put("2", 2);
        }

        AppDriver.tap(home.findViewById(R.id.tab_profile_tab));
        AppDriver.await("me tab rows", () -> home.findViewById(R.id.backpack_bar) != null);
        AppDriver.tap(home.findViewById(R.id.backpack_bar));
        AppDriver.await("backpack", () -> AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class) != null
                && AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class).getView() != null);
        View page = AppDriver.find(home.getSupportFragmentManager(), BackpackFragment.class).getView();
        RecyclerView gifts = page.findViewById(R.id.giftRecyclerView);
        AppDriver.await("the bag's gift", () -> gifts.getChildCount() == 1);
        View heart = gifts.getChildAt(0);
        assertEquals("x2", ((TextView) heart.findViewById(R.id.count_text)).getText().toString());

        AppDriver.tap(heart);
        TextView name = page.findViewById(R.id.nameText);
        AppDriver.await("detail panel", () -> page.findViewById(R.id.detailPanel).getHeight() > 0);
        AppDriver.assertInWindow(name);
        assertEquals("Heart", name.getText().toString());
    }
}
