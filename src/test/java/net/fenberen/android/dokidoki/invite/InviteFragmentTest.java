package net.fenberen.android.dokidoki.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Invites: the "invite" link opens the invite page with the user's own code from the server; a code
 * nobody has is refused, and applying a friend's code is recorded and rewards both.
 */
@RunWith(StandInTestRunner.class)
public class InviteFragmentTest {

    @Test
    public void inviteLinkShowsOwnCodeAndAppliesFriendsCode() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        bob.invitationCode = "BOB42";

        OpenUrlHandler.openUrl("dokidoki://invite", activity);
        AppDriver.await("invite page", () -> AppDriver.find(activity.getSupportFragmentManager(), InviteFragment.class) != null);
        InviteFragment page = AppDriver.find(activity.getSupportFragmentManager(), InviteFragment.class);
        TextView code = page.getView().findViewById(R.id.text_invite_code);
        AppDriver.await("own code shown", () -> code.getText().length() > 0);
        synchronized (server.state()) {
            assertEquals(me.invitationCode, code.getText().toString());
        }

        // Apply submits the code when the finger lifts (a touch listener).
        EditText input = page.getView().findViewById(R.id.edit_invite_code);
        View apply = page.getView().findViewById(R.id.button_submit);
        input.setText("NOBODY1");
        AppDriver.tap(apply);
        AppDriver.await("code refused", () -> "invalid invitation code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(me.invitedBy);

        // The keyboard's send key submits the code as Apply does.
        int toasts = ShadowToast.shownToastCount();
        input.setText("NOBODY2");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.await("code from the keyboard refused", () -> ShadowToast.shownToastCount() > toasts
                && "invalid invitation code".equals(ShadowToast.getTextOfLatestToast()));

        input.setText("bob42");
        AppDriver.tap(apply);
        AppDriver.await("code applied", () -> bob.uid.equals(me.invitedBy));
        assertEquals(server.state().invitationReward, bob.coins);
        assertEquals(server.state().invitationReward, me.coins);
    }
}
