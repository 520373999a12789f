package net.fenberen.android.dokidoki.page.child.profile;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.profile.edit.ProfileItemEditFragment;
import net.fenberen.android.lib_core.widget.SettingBar;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Edit profile: the signed-in user opens the edit page, taps the introduction row (titled), types
 * one and saves; the server stores it and the app's account holds it.
 */
@RunWith(StandInTestRunner.class)
public class ProfileEditFragmentTest {

    @Test
    public void introductionIsSavedOnServerAndInAccount() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");

        activity.startFromRoot(ProfileEditFragment.newInstance());
        // The fragment appears before its view, so the two are awaited separately.
        AppDriver.await("edit page", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class) != null);
        AppDriver.await("edit rows", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView() != null);
        SettingBar introduction = AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView()
                .findViewById(R.id.bar_introduction);
        // The row's title must be the introduction string, which proves this is the introduction
        // row.
        assertEquals(activity.getString(R.string.Profile_Introduction),
                ((TextView) introduction.findViewById(R.id.txt_title)).getText().toString());
        AppDriver.tap(introduction);
        AppDriver.await("item editor", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileItemEditFragment.class) != null);
        ProfileItemEditFragment editor = AppDriver.find(activity.getSupportFragmentManager(), ProfileItemEditFragment.class);

        ((EditText) editor.getView().findViewById(R.id.etxt_input)).setText("  Singing every night  ");
        AppDriver.tap(editor.getView().findViewById(R.id.btn_save));
        // The introduction is stored under "signature" on the server and in the account's
        // signature field.
        AppDriver.await("saved", () -> me.profile.containsKey("signature"));
        assertEquals("Singing every night", me.profile.get("signature"));
        AppDriver.await("account updated", () -> "Singing every night".equals(AccountManager.getInstance().getCurrentUser().signature));
    }
}
