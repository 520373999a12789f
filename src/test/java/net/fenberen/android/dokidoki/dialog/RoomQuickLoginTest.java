package net.fenberen.android.dokidoki.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.child.login.QuickLoginDialog;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quick login in a room: on a device whose account logged out, a guest's tap on the gift button
 * opens the quick login sheet (QuickLoginDialog); the account's name and the login button sign it
 * in again, and the sheet closes.
 */
@RunWith(StandInTestRunner.class)
public class RoomQuickLoginTest {

    @Test
    public void aGuestLogsBackInByNameFromTheRoom() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();
        AccountManager accounts = AccountManager.getInstance();
        ServerState.User alice = state.addUser("Alice", 0);
        // Alice takes the device key of the account the app holds now. The await below then
        // expects her uid after the login by name, not the old account's.
        alice.deviceKey = state.user(accounts.getCurrentUser().uid).deviceKey;

        AppDriver.tap(screen.findViewById(2131296565));
        // The sheet opens after the tap returns. It is awaited before the latest dialog is read,
        // so that read cannot pick up an older dialog.
        AppDriver.await("quick login sheet", () -> ShadowDialog.getLatestDialog() instanceof QuickLoginDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.assertInWindow(sheet.findViewById(R.id.ivCancel), sheet.findViewById(R.id.ivLine),
                sheet.findViewById(R.id.ivTwitter), sheet.findViewById(R.id.ivFaceBook), sheet.findViewById(R.id.ivGoogle));
        // The edit row is tapped before the name is set, as a user would.
        AppDriver.tap(sheet.findViewById(R.id.ivInputEdit));
        ((EditText) sheet.findViewById(R.id.etInput)).setText("Alice");
        AppDriver.tap(sheet.findViewById(R.id.tvLogin));

        // isLogin alone would also pass for the old account, so the uid must be Alice's too.
        AppDriver.await("logged in", () -> accounts.isLogin() && alice.uid.equals(accounts.getCurrentUser().uid));
        assertEquals("Alice", accounts.getCurrentUser().screenName);
        AppDriver.await("sheet closed", () -> !sheet.isShowing());
    }
}
