package net.fenberen.android.dokidoki.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListFragment;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmPageFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Short video: the popular songs are scrolled down past the first song, which is then made a
 * favourite from its artist's page; the popular rows shown keep their own marks.
 */
@RunWith(StandInTestRunner.class)
public class RecordMusicScrolledTest {

    @Test
    public void favouriteOfAScrolledAwaySongMarksNoOtherRow() {
        ServerState state = StandInTestRunner.SERVER.state();
        long top = state.addSong("Top", "Ken", 0, "Up").id;
        state.songs.get(top).plays = 100;
        for (int i = 1; i < 20; i++) {
            state.addSong("Song " + i, "Aoi", 0, "La");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Nao");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        OpenUrlHandler.openUrl("dokidoki://video.create", main);
        AppDriver.await("permissions asked", () -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        AppDriver.tap(record.findViewById(R.id.bgm_btn));
        AppDriver.await("songs listed", () -> {
            VideoBgmListFragment list = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Top");
        });
        RecyclerView songs = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class).getView()
                .findViewById(R.id.id_7f0907d4);

        // Scrolled down to the last song: the first one's row is taken for a later song.
        for (int i = 0; i < 6 && row(songs, "Song 19") == null; i++) {
            AppDriver.drag(songs, 0, -songs.getHeight() / 2);
            AppDriver.runFor(Duration.ofMillis(500));
        }
        assertNull(row(songs, "Top"));

        // The first song made a favourite on its artist's page.
        RecyclerView categories = record.findViewById(R.id.id_7f0907d6);
        AppDriver.await("categories", () -> AppDriver.shownText(categories).contains("Ken"));
        AppDriver.tap(categories.getChildAt(0));
        AppDriver.await("artist's page", () -> {
            VideoBgmPageFragment page = AppDriver.find(record.getSupportFragmentManager(), VideoBgmPageFragment.class);
            return page != null && page.getView() != null && row(page.getView().findViewById(R.id.id_7f0907d4), "Top") != null;
        });
        RecyclerView artist = AppDriver.find(record.getSupportFragmentManager(), VideoBgmPageFragment.class).getView()
                .findViewById(R.id.id_7f0907d4);
        AppDriver.tap(row(artist, "Top").findViewById(R.id.img_favorite));
        AppDriver.await("song in the favourites", () -> state.musicFavorites.get(me.uid).contains(top)
                && row(artist, "Top").findViewById(R.id.img_favorite).isSelected());

        List<String> marked = new ArrayList<>();
        for (int i = 0; i < songs.getChildCount(); i++) {
            View child = songs.getChildAt(i);
            if (child.findViewById(R.id.img_favorite).isSelected()) {
                marked.add(((TextView) child.findViewById(R.id.txt_name)).getText().toString());
            }
        }
        assertEquals(new ArrayList<String>(), marked);
    }

    /** The shown row of a song, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.txt_name);
            if (row.isShown() && text != null && name.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }
}
