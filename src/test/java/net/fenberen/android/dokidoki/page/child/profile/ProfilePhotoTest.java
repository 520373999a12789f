package net.fenberen.android.dokidoki.page.child.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.widget.dragphoto.DraggableSquareView;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Edit profile, photo: a tap on the first photo slot opens the gallery; the picked picture is
 * uploaded when the page is left and the save is confirmed, saved as the user's photos and
 * avatar, and the edit page shows it again when opened anew.
 */
@RunWith(StandInTestRunner.class)
public class ProfilePhotoTest {

    @Test
    public void pickedPhotoIsUploadedSavedAndShownAgain() throws Exception {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");

        DraggableSquareView grid = openEditPage(activity).getView().findViewById(R.id.ds_view);
        // The first slot starts the gallery for a result with PictureConfig.CHOOSE_REQUEST. The
        // result below is delivered against that same intent.
        AppDriver.tap(grid.getChildAt(0));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, gallery.requestCode);
        // Arbitrary bytes; the server must end up holding exactly these after upload.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File file = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), photo);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The gallery returns one picked item that points at the file just written.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Before saving, the grid holds the local file path, not a URL.
        assertEquals(file.getPath(), grid.getImages().get(0));

        // Leaving with an unsaved photo asks whether to save. The positive button confirms, which
        // starts the upload.
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView().findViewById(R.id.btn_back));
        AppDriver.await("save asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // multi_imgs is a list of URLs, polled until it is non-empty. Its first entry must also be
        // the avatar.
        AppDriver.await("photos saved", () -> me.profile.get("multi_imgs") instanceof List && !((List<?>) me.profile.get("multi_imgs")).isEmpty());
        String url = String.valueOf(((List<?>) me.profile.get("multi_imgs")).get(0));
        assertEquals(url, me.profile.get("avatar_uri"));
        // The URL ends in a numeric image id. The part after the last slash is the key into the
        // server's images, e.g. ".../7" gives 7.
        assertArrayEquals(photo, server.state().images.get(Long.parseLong(url.substring(url.lastIndexOf('/') + 1))));
        AppDriver.await("account updated", () -> Collections.singletonList(url).equals(AccountManager.getInstance().getCurrentUser().multiImgs));

        // A fresh edit page must show the server URL, not the local path.
        DraggableSquareView shownAgain = openEditPage(activity).getView().findViewById(R.id.ds_view);
        assertEquals(url, shownAgain.getImages().get(0));
    }

    /**
     * Starts a new edit page from the root and waits until its view exists, so callers may call
     * findViewById on it at once.
     */
    private static ProfileEditFragment openEditPage(CommonActivity activity) {
        activity.startFromRoot(ProfileEditFragment.newInstance());
        AppDriver.await("edit page", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView() != null);
        return AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class);
    }
}
