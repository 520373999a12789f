package net.fenberen.android.dokidoki.userprofile.profile;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A profile's information page: the information tab turns the profile's pager to the personal
 * page (ProfilePersonalFragment), whose family bar opens the user's family home.
 */
@RunWith(StandInTestRunner.class)
public class ProfilePersonalPageTest {

    @Test
    public void informationPageOpensTheUsersFamily() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        // The family belongs to Bob, so the family bar on his personal page has a family to open.
        server.state().createFamily(bob, "Night Owls");

        activity.startFromRoot(BaseProfileFragment.newInstanceByUserId(bob.uid));
        AppDriver.await("Bob's profile", () -> {
            OtherProfileFragment page = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class);
            return page != null && page.getView() != null
                    && "Bob".contentEquals(((TextView) page.getView().findViewById(R.id.tv_title)).getText());
        });
        View page = AppDriver.find(activity.getSupportFragmentManager(), OtherProfileFragment.class).getView();
        // The middle tab scrolls the profile's pager rather than swapping pages, so the personal
        // page is already there but may be off screen.
        AppDriver.tap(page.findViewById(R.id.layout_middle_tab));
        View personal = page.findViewById(R.id.personal_container);
        // The array is reused across polls. An x of 0 in the window means the pager has brought
        // the personal page fully in; a tap before that would land on a page still off screen.
        int[] at = new int[2];
        AppDriver.await("personal page", () -> {
            personal.getLocationInWindow(at);
            return at[0] == 0;
        });

        AppDriver.tap(personal.findViewById(R.id.llBarUserFamily));
        // The family home must show the name the server holds for Bob's family.
        AppDriver.await("Bob's family", () -> {
            FamilyHomeFragment home = AppDriver.find(activity.getSupportFragmentManager(), FamilyHomeFragment.class);
            return home != null && home.getView() != null
                    && "Night Owls".contentEquals(((TextView) home.getView().findViewById(R.id.name_view)).getText());
        });
    }
}
