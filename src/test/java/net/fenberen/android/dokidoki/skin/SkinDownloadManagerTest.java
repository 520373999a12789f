package net.fenberen.android.dokidoki.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fenberen.android.dokidoki.skin.resources.SkinStorage;
import net.fenberen.android.dokidoki.skin.storage.SkinFilePaths;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Skins: a fetch (as the settings page forces) reads the server's current UI theme, downloads its
 * package, checks it against the MD5 the server gave and only then keeps the theme's info.
 */
@RunWith(StandInTestRunner.class)
public class SkinDownloadManagerTest {

    @Test
    public void newThemeIsDownloadedCheckedAndKept() throws Exception {
        StandInServer server = StandInTestRunner.SERVER;
        byte[] apk = "theme package v3".getBytes(StandardCharsets.UTF_8);
        // Written under the state's lock, the same object the server side synchronizes on, so both
        // fields change together.
        synchronized (server.state()) {
            server.state().skinApk = apk;
            server.state().skinVersion = 3;
        }

        // true forces the fetch even if a theme is already known, as the settings page does.
        SkinDownloadManager.getInstance(RuntimeEnvironment.getApplication()).tryFetchSkinApkInfo(true);

        // The info is kept only after the MD5 check, so its presence means the package passed it.
        AppDriver.await("theme kept", () -> SkinStorage.getSkinInfo() != null);
        assertEquals(3, SkinStorage.getSkinInfo().version);
        File file = new File(SkinFilePaths.getSkinApkPath(RuntimeEnvironment.getApplication()));
        // The stored file must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
