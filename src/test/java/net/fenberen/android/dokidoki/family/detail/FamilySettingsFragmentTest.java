package net.fenberen.android.dokidoki.family.detail;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyJoinFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The owner's own family home opens the family's settings from its new-friends row; their
 * join-request row opens the requests, which list the pending application from the server.
 */
@RunWith(StandInTestRunner.class)
public class FamilySettingsFragmentTest {

    @Test
    public void ownFamilySettingsOpenTheJoinRequests() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.Family family = server.state().createFamily(me, "Night Owls");
        ServerState.User carol = server.state().addUser("Carol", 0);
        synchronized (server.state()) {
            // Carol's application is put in under the state's monitor before the page opens, so
            // the requests page finds it when it loads. computeIfAbsent makes the family's map on
            // first use.
            server.state().familyApplications.computeIfAbsent(family.uid, k -> new java.util.LinkedHashMap<>())
                    .put(carol.uid, "Let me in");
        }

        // Opening the home by the user's own uid shows the owner's view, which has the new-friends
        // row.
        activity.startFromRoot(FamilyHomeFragment.newInstance(me.uid));
        AppDriver.await("own family home", () -> {
            FamilyHomeFragment page = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class);
            // isShown requires the row and all its parents to be visible, not merely present.
            return page != null && page.getView() != null
                    && page.getView().findViewById(R.id.new_friends_msg_row).isShown();
        });
        // The owner's panel stays over the page's foot: the user scrolls the rows up to its end.
        View home = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class).getView();
        View rows = home.findViewById(R.id.scroll_view);
        // Each drag moves half the rows' height up. Two of them bring the row clear of the owner's
        // panel, and the second of run time lets the scroll settle before the tap.
        AppDriver.drag(rows, 0, -rows.getHeight() / 2);
        AppDriver.drag(rows, 0, -rows.getHeight() / 2);
        AppDriver.runFor(java.time.Duration.ofSeconds(1));
        AppDriver.tap(home.findViewById(R.id.new_friends_msg_row));
        AppDriver.await("settings", () -> {
            FamilySettingsFragment page = AppDriver.find(activity.getSupportFragmentManager(), FamilySettingsFragment.class);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.sb_approve_setting).isShown();
        });
        View settings = AppDriver.find(activity.getSupportFragmentManager(), FamilySettingsFragment.class).getView();
        // The settings' approve row opens the join requests, which must list Carol from the
        // server.
        AppDriver.tap(settings.findViewById(R.id.sb_approve_setting));
        AppDriver.await("Carol's request", () -> {
            NewFamilyJoinFragment requests = AppDriver.find(activity.getSupportFragmentManager(), NewFamilyJoinFragment.class);
            return requests != null && requests.getView() != null && AppDriver.shownText(requests.getView()).contains("Carol");
        });
    }
}
