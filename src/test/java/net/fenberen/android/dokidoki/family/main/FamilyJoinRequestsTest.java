package net.fenberen.android.dokidoki.family.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Join requests: the family owner opens the family page's settings and their join-request row,
 * sees the applicant with the application's text, and accepting it makes the applicant a member
 * on the server; another's request, refused under a swipe of its row, goes.
 */
@RunWith(StandInTestRunner.class)
public class FamilyJoinRequestsTest {

    @Test
    public void ownerAcceptsAJoinRequest() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.Family family = server.state().createFamily(me, "Night Owls");
        ServerState.User carol = server.state().addUser("Carol", 0);
        ServerState.User dave = server.state().addUser("Dave", 0);
        // Both applications are written under the state's monitor. LinkedHashMap keeps insertion
        // order, so Carol's request comes before Dave's.
        synchronized (server.state()) {
            server.state().familyApplications.computeIfAbsent(family.uid, k -> new java.util.LinkedHashMap<>())
                    .put(carol.uid, "Let me in");
            server.state().familyApplications.get(family.uid).put(dave.uid, "Me too");
        }

        activity.startFromRoot(FamilyMainFragment.newInstance(me.uid));
        AppDriver.await("family page", () -> page(activity, FamilyMainFragment.class) != null
                && AppDriver.shownText(page(activity, FamilyMainFragment.class)).contains("Night Owls"));
        AppDriver.tap(page(activity, FamilyMainFragment.class).findViewById(R.id.btn_family_setting));
        AppDriver.await("join request row", () -> page(activity, FamilySettingFragment.class) != null
                && page(activity, FamilySettingFragment.class).findViewById(R.id.bar_apply_join).isShown());
        AppDriver.tap(page(activity, FamilySettingFragment.class).findViewById(R.id.bar_apply_join));
        AppDriver.await("Carol's request", () -> page(activity, NewFamilyApplyJoinFragment.class) != null
                && AppDriver.shownText(page(activity, NewFamilyApplyJoinFragment.class)).contains("Let me in"));
        View requests = page(activity, NewFamilyApplyJoinFragment.class);
        assertTrue(AppDriver.shownText(requests).contains("Carol"));

        RecyclerView list = requests.findViewById(R.id.recycler_view);
        // The first row is taken as Carol's; this rests on the order written above. Accepting
        // makes her a member on the server.
        AppDriver.tap(list.getChildAt(0).findViewById(R.id.action_btn));
        AppDriver.await("Carol a member", () -> {
            synchronized (server.state()) {
                return family.members.contains(carol.uid);
            }
        });

        // A swipe to the left on Dave's row uncovers its refuse action: his request goes.
        View daveRow = null;
        // Dave's row is the last laid-out row showing his message. It stays null if none does, and
        // the swipe below then throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            daveRow = AppDriver.shownText(list.getChildAt(i)).contains("Me too") ? list.getChildAt(i) : daveRow;
        }
        long now = SystemClock.uptimeMillis();
        float y = daveRow.getHeight() / 2f;
        // Same swipe as a user's: mid-height, from x 300 to 250 to 10, then up at 10, 290 pixels
        // to the left.
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            daveRow.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) move[0], move[1], y, 0));
        }
        AppDriver.tap(daveRow.findViewById(R.id.delete_tv));
        AppDriver.await("Dave's request gone", () -> !AppDriver.shownText(list).contains("Me too"));
        // Refusing removes the application without adding Dave to the family.
        assertFalse(server.state().familyApplications.get(family.uid).containsKey(dave.uid));
        assertFalse(family.members.contains(dave.uid));
    }

    /**
     * The fragment's view, or null when no such fragment is found.
     */
    private static View page(CommonActivity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        androidx.fragment.app.Fragment page = AppDriver.find(activity.getSupportFragmentManager(), type);
        return page == null ? null : page.getView();
    }
}
