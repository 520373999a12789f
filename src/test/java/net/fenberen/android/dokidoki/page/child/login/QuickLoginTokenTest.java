package net.fenberen.android.dokidoki.page.child.login;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Log in: on a phone whose user granted storage, the quick-login token of a sign-in is kept in
 * the app's own folder of the storage, not in the storage's shared root where other apps read it.
 */
@RunWith(StandInTestRunner.class)
public class QuickLoginTokenTest {

    @Test
    public void withStorageGrantedTheTokenStaysInTheAppsOwnFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.openAsGuestDevice();
        ServerState.User alice = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");

        File own = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".doki/qlogin_token");
        AppDriver.await("token in the app's folder", () -> {
            try {
                return own.exists() && alice.qloginToken.equals(new String(Files.readAllBytes(own.toPath())));
            } catch (IOException e) {
                return false;
            }
        });
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".doki/qlogin_token").exists());
    }
}
