package net.fenberen.android.dokidoki.invite;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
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

/**
 * Invites: the "invite" link opens the invite page with the user's own code from the server, and
 * applying a friend's code is recorded and rewards both.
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

        ((EditText) page.getView().findViewById(R.id.edit_invite_code)).setText("bob42");
        long now = SystemClock.uptimeMillis();
        page.getView().findViewById(R.id.button_submit).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        page.getView().findViewById(R.id.button_submit).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.await("code applied", () -> bob.uid.equals(me.invitedBy));
        assertEquals(server.state().invitationReward, bob.coins);
        assertEquals(server.state().invitationReward, me.coins);
    }
}
