package net.fenberen.android.dokidoki.family.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Families beyond the list: another user's family home (as a user card opens it) shows the
 * family from the server with the join panel for a non-member; the member count opens the member
 * list; applying to join sends the message, which the server records for the family.
 */
@RunWith(StandInTestRunner.class)
public class FamilyHomeFragmentTest {

    @Test
    public void familyHomeShowsMembersAndApplicationIsRecorded() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        ServerState.Family family = server.state().createFamily(bob, "Night Owls");
        // Bob owns the family and Carol is a member. Alice is neither, so she gets the join panel.
        family.members.add(server.state().addUser("Carol", 0).uid);

        // The home opens by Bob's uid, the owner, not by a family uid.
        activity.startFromRoot(FamilyHomeFragment.newInstance(bob.uid));
        AppDriver.await("family home", () -> {
            FamilyHomeFragment page = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class);
            return page != null && page.getView() != null
                    && "Night Owls".contentEquals(((TextView) page.getView().findViewById(R.id.name_view)).getText());
        });
        View home = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class).getView();
        // A non-member sees the join panel and no manage panel.
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_panel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.manage_panel).getVisibility());

        // The level shows its tier's name, not a picture's path.
        assertEquals(activity.getString(R.string.family_level_tier_1), ((TextView) home.findViewById(R.id.name_id_view)).getText().toString());

        AppDriver.tap(home.findViewById(R.id.member_count_view));
        AppDriver.await("member list", () -> {
            FamilyMemberListFragment list = AppDriver.find(activity.getSupportFragmentManager(), FamilyMemberListFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Carol");
        });
        String members = AppDriver.shownText(AppDriver.find(activity.getSupportFragmentManager(), FamilyMemberListFragment.class).getView());
        // The member list shows the owner and Carol, and never the viewer, who has not joined.
        assertTrue(members, members.contains("Bob") && !members.contains("Alice"));
        RecyclerView memberRows = AppDriver.find(activity.getSupportFragmentManager(), FamilyMemberListFragment.class).getView().findViewById(R.id.recyclerview);
        // Only laid-out rows are children. Every one that shows Carol is tapped.
        for (int i = 0; i < memberRows.getChildCount(); i++) {
            if (AppDriver.shownText(memberRows.getChildAt(i)).contains("Carol")) {
                AppDriver.tap(memberRows.getChildAt(i));
            }
        }
        AppDriver.await("Carol's profile", () -> {
            OtherProfileFragment profile = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class);
            return profile != null && profile.getView() != null
                    && "Carol".contentEquals(((TextView) profile.getView().findViewById(R.id.tv_title)).getText());
        });
        // Two backs, each awaited: the first closes Carol's profile, the second the member list.
        // The home's view found earlier is then used again for the tap below.
        activity.onBackPressed();
        AppDriver.await("back to members", () -> AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class) == null);
        activity.onBackPressed();
        AppDriver.await("back home", () -> AppDriver.find(activity.getSupportFragmentManager(), FamilyMemberListFragment.class) == null);

        AppDriver.tap(home.findViewById(R.id.intro_edit_row));
        // The apply dialog shows its own views only once built, so its button is awaited before
        // the message is set.
        AppDriver.await("apply dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_join) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_apply_message)).setText("Let me in");
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_join));
        AppDriver.await("application recorded", () -> {
            // The read holds the state's monitor, as the tests' writes to familyApplications do.
            // getOrDefault yields an empty map while the family has no applications, so the check
            // stays false instead of throwing.
            synchronized (server.state()) {
                return "Let me in".equals(server.state().familyApplications.getOrDefault(family.uid, java.util.Collections.emptyMap()).get(me.uid));
            }
        });
        // Applying records the message only; it does not make a member.
        assertTrue(!family.members.contains(me.uid));
    }
}
