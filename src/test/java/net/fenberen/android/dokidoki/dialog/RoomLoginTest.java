package net.fenberen.android.dokidoki.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in from a room: a guest's tap on the gift button opens the login sheet (LoginDialog);
 * its LINE button signs in with the account the LINE app hands back, and the sheet closes.
 */
@RunWith(StandInTestRunner.class)
public class RoomLoginTest {

    @Test
    public void aGuestLogsInWithLineFromTheRoom() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        // Nothing is signed in before entering, so the viewer is a guest.
        AudienceLiveActivity screen = RoomVisit.enter(room).get();
        AccountManager accounts = AccountManager.getInstance();

        AppDriver.tap(screen.findViewById(2131296565));
        AppDriver.await("login sheet", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Besides LINE, the sheet must lay out Twitter, Facebook and Google and the agreement
        // line.
        AppDriver.assertInWindow(sheet.findViewById(R.id.ivClose), sheet.findViewById(R.id.flTwitter),
                sheet.findViewById(R.id.flFacebook), sheet.findViewById(R.id.flGoogle), sheet.findViewById(R.id.mUserAgreementTxt));

        AppDriver.tap(sheet.findViewById(R.id.flLine));
        // LINE sign-in is an activity started for a result. The test answers it itself below.
        ShadowActivity.IntentForResult line = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(line);
        // A SUCCESS response with an access token is what a successful LINE sign-in hands back.
        Intent signedIn = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-mio");
        shadowOf(screen).receiveResult(line.intent, Activity.RESULT_OK, signedIn);

        AppDriver.await("logged in", accounts::isLogin);
        String uid = accounts.getCurrentUser().uid;
        // The server keeps the account under "3:" plus the LINE token, mapped to the new uid.
        assertEquals(uid, state.platformAccounts.get("3:line-token-mio"));
        AppDriver.await("sheet closed", () -> !sheet.isShowing());
        // Signed in with LINE, not with an anonymous session.
        assertFalse(accounts.isLoginUseAnonymous());
    }
}
