package net.fenberen.android.dokidoki.page.dialog.screenshot;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.ShadowNativeMemoryChunk;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A viewer's screenshot in a room: the room shows it in its dialog, whose Share opens the share
 * sheet with the picture; Twitter uploads it, asks the server for the share (which records it)
 * and hands the picture the share names to Twitter's composer.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = ShadowNativeMemoryChunk.class)
public class ScreenshotShareTest {

    /** The device's media store: its newest image row is the last screenshot saved. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Must be set before the change notice, because a query with a null path throws when the
         * File is made.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{new File(path).getName(), path, System.currentTimeMillis() / 1000});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reads are served; writes change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screenshotIsSharedToTwitterWithItsPicture() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        MediaStoreProvider media = new MediaStoreProvider();
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Without the read permission, the app does not read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device has Twitter, whose composer takes a picture sent to it.
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(composer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        packages.addIntentFilterForActivity(composer, send);
        // This uid is what the share record must name.
        String uid = AppDriver.signIn(StandInTestRunner.SERVER, "Mei").uid;
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(AppDriver.openCommonActivity(), room).get();

        // The device saves a screenshot into its media store, which tells its observers.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures/Screenshots/Screenshot_1.png");
        shot.getParentFile().mkdirs();
        // A real 64×96 PNG, so the dialog can size the picture to it.
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", shot);
        media.path = shot.getPath();
        // A change on an external image URI is what wakes the app's observers.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        // One-element array, so the lambda can hand the view out.
        View[] dialog = new View[1];
        await("screenshot dialog", () -> {
            ScreenshotDialogFragment f = AppDriver.find(screen.getSupportFragmentManager(), ScreenshotDialogFragment.class);
            // Attached and laid out with height > 0. Before that, the size checks below would see
            // zero.
            return f != null && (dialog[0] = f.getView()) != null && dialog[0].isAttachedToWindow() && dialog[0].getHeight() > 0;
        });
        SimpleDraweeView picture = dialog[0].findViewById(R.id.img_screenshot);
        View share = dialog[0].findViewById(R.id.btn_share);
        AppDriver.assertInWindow(dialog[0].findViewById(R.id.btn_close), picture, share);
        assertTrue(picture.getHierarchy().hasPlaceholderImage());
        // Width over height must be 64/96 ≈ 0.667, within 0.01.
        assertEquals(64f / 96f, picture.getWidth() / (float) picture.getHeight(), 0.01f);
        AppDriver.tap(share);

        await("share sheet", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog2 && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(2131298291);
        // Twitter must be row 0 of the sheet; the tap below depends on that.
        await("twitter row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        View twitterRow = rows.findViewHolderForAdapterPosition(0).itemView;
        AppDriver.assertInWindow(twitterRow);
        AppDriver.tap(twitterRow);

        Intent[] twitter = new Intent[1];
        // Polled on the application, because the upload and share request come before the composer
        // starts.
        AppDriver.await("twitter's composer", () -> (twitter[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The shares list is read while holding the state's lock. The entry is uid, 2, "twitter"
        // and "live/" plus the room id, separated by spaces.
        synchronized (state) {
            assertTrue(state.shares.toString(), state.shares.contains(uid + " 2 twitter live/" + room.roomId));
        }
        assertEquals(Intent.ACTION_SEND, twitter[0].getAction());
        // The package is set, so only Twitter's composer can receive the intent.
        assertEquals("com.twitter.android", twitter[0].getPackage());
        Uri sent = twitter[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The file behind the stream URI must equal the screenshot byte for byte.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(sent.getPath()).toPath()));
    }
}
