package net.fenberen.android.dokidoki.family;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Families: the signed-in user's family list, opened by the family count of the me tab's card, shows the family the user
 * owns and the ones the user joined, as the server has them; a joined family's row, swiped, leaves it;
 * a joined family's row opens its home.
 */
@RunWith(StandInTestRunner.class)
public class FamilyListFragmentTest {

    @Test
    public void listShowsOwnAndJoinedFamilies() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // Four families: one the user owns, two they joined, and one they have no part in. The
        // list must show the first three and never Strangers.
        server.state().createFamily(me, "Night Owls");
        ServerState.Family other = server.state().createFamily(server.state().addUser("Bob", 0), "Morning Birds");
        other.members.add(me.uid);
        ServerState.Family left = server.state().createFamily(server.state().addUser("Dave", 0), "Evening Larks");
        left.members.add(me.uid);
        server.state().createFamily(server.state().addUser("Carol", 0), "Strangers");

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> activity.findViewById(R.id.interactive_area) != null);
        AppDriver.tap(activity.findViewById(R.id.interactive_area));
        // The rows come from the server after the page opens. A joined family's name shows they
        // are in.
        AppDriver.await("family list", () -> {
            FamilyListFragment page = AppDriver.find(activity.getSupportFragmentManager(), FamilyListFragment.class);
            return page != null && page.getView() != null
                    && AppDriver.shownText(page.getView()).contains("Morning Birds");
        });
        String shown = AppDriver.shownText(AppDriver.find(activity.getSupportFragmentManager(), FamilyListFragment.class).getView());
        assertTrue(shown, shown.contains("Night Owls"));
        assertTrue(shown, !shown.contains("Strangers"));

        // Only laid-out rows are children of the list, so the rows searched by name below must be
        // on screen.
        RecyclerView list = AppDriver.find(activity.getSupportFragmentManager(), FamilyListFragment.class).getView().findViewById(R.id.recyclerView);
        // A swipe to the left on a joined family's row uncovers its exit; confirmed, the user leaves that family.
        View larks = row(list, "Evening Larks");
        long now = SystemClock.uptimeMillis();
        // The swipe runs at the row's mid-height: down at x 300, then moves to 250 and 10, then up
        // at 10. That is 290 pixels to the left, all with one timestamp.
        float y = larks.getHeight() / 2f;
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            larks.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) move[0], move[1], y, 0));
        }
        AppDriver.tap(larks.findViewById(R.id.menu_button));
        // The exit asks for confirmation; the positive button confirms it.
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        AppDriver.await("left Evening Larks", () -> !AppDriver.shownText(list).contains("Evening Larks"));
        // The server drops the user from that family, not just the row from the list.
        assertFalse(left.members.contains(me.uid));

        // A joined family's row opens that family's home.
        AppDriver.tap(row(list, "Morning Birds").findViewById(R.id.item_container));
        AppDriver.await("family home", () -> {
            FamilyHomeFragment home = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class);
            return home != null && home.getView() != null && AppDriver.shownText(home.getView()).contains("Morning Birds");
        });
    }

    /**
     * Returns the first laid-out row whose text holds the family's name. Throws AssertionError
     * when none does, off-screen rows included.
     */
    private static View row(RecyclerView list, String family) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.shownText(list.getChildAt(i)).contains(family)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + family);
    }
}
