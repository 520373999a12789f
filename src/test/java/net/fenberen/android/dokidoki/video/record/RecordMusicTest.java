package net.fenberen.android.dokidoki.video.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListFragment;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmTabsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Short video: the record screen (opened by the app's video.create link) has a music button that
 * opens the server's music: its categories (one an artist) over the popular songs; a song's mark puts
 * it into the favourites (the favourites tab lists it) and, tapped again, takes it out.
 */
@RunWith(StandInTestRunner.class)
public class RecordMusicTest {

    @Test
    public void musicButtonListsTheServersSongsAndTheirMarksFavouriteThem() {
        ServerState state = StandInTestRunner.SERVER.state();
        // Red Moon's id is kept for the favourite checks. Blue Sky gets 3 plays, and the popular
        // list is expected to put it above Red Moon.
        long redMoon = state.addSong("Red Moon", "Ken", 0, "Night falls").id;
        state.addSong("Blue Sky", "Aoi", 0, "Look up").plays = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mika");
        // The permissions are granted before the link is opened, so any check the link runs finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        OpenUrlHandler.openUrl("dokidoki://video.create", main);
        // The condition is already true, so this await serves only to let pending work run before
        // the started intent is read.
        AppDriver.await("permissions asked", () -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The link only records the intent to start, so the record screen is built from it by
        // hand.
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        AppDriver.tap(record.findViewById(R.id.bgm_btn));

        // Songs arrive from the server later, so this polls until the list fragment has a view
        // showing Red Moon.
        AppDriver.await("songs listed", () -> {
            VideoBgmListFragment list = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Red Moon");
        });
        VideoBgmTabsFragment tabs = AppDriver.find(record.getSupportFragmentManager(), VideoBgmTabsFragment.class);
        String shown = AppDriver.shownText(tabs.getView());
        // The whole shown text is the failure message, so a failed order check prints what was
        // listed.
        assertTrue(shown, shown.indexOf("Blue Sky") < shown.indexOf("Red Moon") && shown.contains("Ken") && shown.contains("Aoi"));
        RecyclerView songs = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class).getView()
                .findViewById(R.id.id_7f0907d4);
        AppDriver.assertInWindow(songs.getChildAt(0).findViewById(R.id.txt_name));

        // The favourites tab's list is taken now and searched through row() after each change.
        RecyclerView favourites = songList(tabs, 83762);
        // The set is read once, before the tap, and the waits below test this same set object.
        Set<Long> faved = state.musicFavorites.get(me.uid);
        AppDriver.tap(row(songs, "Red Moon").findViewById(R.id.img_favorite));
        // The server's set and the row's selected mark must both change.
        AppDriver.await("song in the favourites", () -> faved.contains(redMoon)
                && row(songs, "Red Moon").findViewById(R.id.img_favorite).isSelected());
        // The tab layout's first child holds the tab views, and child 1 is the second tab, which
        // the wait below expects to be the favourites.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.id_7f09088f)).getChildAt(0);
        AppDriver.tap(tabStrip.getChildAt(1));
        AppDriver.await("favourites tab lists it", () -> row(favourites, "Red Moon") != null
                && ScreenDump.shownBox(favourites).left == 0);
        AppDriver.assertInWindow(row(favourites, "Red Moon").findViewById(R.id.txt_name));

        // Unmarking from the favourites tab must drop the row there and clear the mark in the
        // popular list too.
        AppDriver.tap(row(favourites, "Red Moon").findViewById(R.id.img_favorite));
        // Red Moon was the only favourite, so the set must be empty again.
        AppDriver.await("song out of the favourites", () -> faved.isEmpty() && row(favourites, "Red Moon") == null);
        assertFalse(row(songs, "Red Moon").findViewById(R.id.img_favorite).isSelected());
    }

    /** The song list of a category's tab. */
    private static RecyclerView songList(VideoBgmTabsFragment tabs, int categoryId) {
        // Tab pages are matched by their "id" argument, so every child page is expected to have
        // arguments.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("id") == categoryId) {
                return page.getView().findViewById(R.id.id_7f0907d4);
            }
        }
        // An AssertionError makes a missing tab read as a test failure.
        throw new AssertionError("no tab of category " + categoryId);
    }

    /** The shown row of a song, or null. */
    private static View row(RecyclerView list, String name) {
        // Only attached children are scanned, so a row scrolled out of the list reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.txt_name);
            // contentEquals compares against the CharSequence as shown, which need not be a
            // String.
            if (row.isShown() && text != null && name.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }
}
