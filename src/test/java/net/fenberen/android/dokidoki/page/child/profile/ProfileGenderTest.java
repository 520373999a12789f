package net.fenberen.android.dokidoki.page.child.profile;

import static org.junit.Assert.assertEquals;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.profile.gender.ProfileGenderFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Gender: the edit page's gender row opens the choice; choosing female and going back saves it on
 * the server and in the account, and the choice page closes.
 */
@RunWith(StandInTestRunner.class)
public class ProfileGenderTest {

    @Test
    public void chosenGenderIsSavedOnBack() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");

        activity.startFromRoot(ProfileEditFragment.newInstance());
        AppDriver.await("edit page", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class) != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView().findViewById(R.id.bar_gender));
        AppDriver.await("gender page", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileGenderFragment.class) != null);
        ProfileGenderFragment page = AppDriver.find(activity.getSupportFragmentManager(), ProfileGenderFragment.class);

        AppDriver.tap(page.getView().findViewById(R.id.btn_female));
        AppDriver.tap(page.getView().findViewById(R.id.btn_back));
        AppDriver.await("saved", () -> me.profile.containsKey("gender"));
        // Female is sent as the string "2"; the account holds it as the number 2.
        assertEquals("2", me.profile.get("gender"));
        // Polled together: the account must change and the gender page must have left the fragment
        // manager.
        AppDriver.await("account and page", () -> AccountManager.getInstance().getCurrentUser().gender == 2
                && AppDriver.find(activity.getSupportFragmentManager(), ProfileGenderFragment.class) == null);
    }
}
