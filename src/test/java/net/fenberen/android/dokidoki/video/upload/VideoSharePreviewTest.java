package net.fenberen.android.dokidoki.video.upload;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.fenberen.android.dokidoki.live.recording.VideoSharePreviewFragment;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The share preview a room opens for a screenshot the viewer takes: a platform and submit; the
 * platform is the one the presenter keeps, and the next preview opens with it chosen. A
 * screenshot is a picture, not a 5 s clip, so the presenter stops before the upload (and the share
 * that follows it); the recordings that hand it a clip are converted by the player's native code.
 */
@RunWith(StandInTestRunner.class)
public class VideoSharePreviewTest {

    /** The device's media store: its newest image row is the last screenshot saved. */
    public static class MediaStoreProvider extends ContentProvider {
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
    public void chosenPlatformGoesToThePresenterAndIsRemembered() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        MediaStoreProvider media = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(AppDriver.openCommonActivity(), room).get();

        View preview = screenshot(screen, media, "Screenshot_1.png");
        View twitter = preview.findViewById(R.id.twitter_btn);
        AppDriver.assertInWindow(preview.findViewById(R.id.facebook_btn), preview.findViewById(R.id.line_btn), twitter,
                preview.findViewById(2131299153), preview.findViewById(2131298124));
        assertFalse(twitter.isSelected());
        AppDriver.tap(twitter);
        assertTrue(twitter.isSelected());
        AppDriver.tap(preview.findViewById(2131298124));
        assertEquals(1, Preference.getInt("LiveLastSharePlatform", -1));

        AppDriver.tap(preview.findViewById(2131298162));
        await("preview closed", () -> !preview.isAttachedToWindow());
        Thread.sleep(1100L);
        View next = screenshot(screen, media, "Screenshot_2.png");
        assertTrue(next.findViewById(R.id.twitter_btn).isSelected());
        assertFalse(next.findViewById(R.id.facebook_btn).isSelected());
        assertEquals(1, AppDriver.find(screen.getSupportFragmentManager(), VideoSharePreviewFragment.class).getSharePlatform());
    }

    /** The device saves a screenshot into its media store, which tells its observers. */
    private static View screenshot(AudienceLiveActivity screen, MediaStoreProvider media, String name) throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures/Screenshots/" + name);
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", shot);
        media.path = shot.getPath();
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        View[] shown = new View[1];
        await("share preview", () -> {
            VideoSharePreviewFragment f = AppDriver.find(screen.getSupportFragmentManager(), VideoSharePreviewFragment.class);
            return f != null && (shown[0] = f.getView()) != null && shown[0].isAttachedToWindow() && shown[0].getHeight() > 0;
        });
        return shown[0];
    }
}
