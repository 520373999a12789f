package net.fenberen.android.dokidoki.family.main;

import static org.junit.Assert.assertTrue;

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
 * on the server.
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
        synchronized (server.state()) {
            server.state().familyApplications.computeIfAbsent(family.uid, k -> new java.util.LinkedHashMap<>())
                    .put(carol.uid, "Let me in");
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
        AppDriver.tap(list.getChildAt(0).findViewById(R.id.action_btn));
        AppDriver.await("Carol a member", () -> {
            synchronized (server.state()) {
                return family.members.contains(carol.uid);
            }
        });
    }

    private static View page(CommonActivity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        androidx.fragment.app.Fragment page = AppDriver.find(activity.getSupportFragmentManager(), type);
        return page == null ? null : page.getView();
    }
}
