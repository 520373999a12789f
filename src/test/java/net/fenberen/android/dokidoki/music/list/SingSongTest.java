package net.fenberen.android.dokidoki.music.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.main.MusicMainFragment;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.music.widget.MusicButtonLayout;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Karaoke: the music page shows its pager; its hot songs button opens the anchor's hot song list,
 * which comes from the server, most sung first; "sing" on a row downloads the song's music file
 * and lyric, and the lyric lines are ready for the play layout.
 * A song the server no longer has fails its download and leaves nothing to play.
 */
@RunWith(StandInTestRunner.class)
public class SingSongTest {

    /**
     * Walks the views depth-first in child order, so the buttons come out in row order and
     * buttons.get(0) belongs to the first row shown.
     */
    private static void collectButtons(View view, List<MusicButtonLayout> out) {
        if (view instanceof MusicButtonLayout) {
            out.add((MusicButtonLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The hot song list page the music page opened (not one of the music page's own tabs). */
    private static View hotList(CommonActivity activity) {
        // Returns null until the list fragment has a view, so callers await it.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SongListFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void hotSongIsListedAndSungWithItsLyric() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Rin");
        state.addSong("Red Moon", "Ken", 0, "Night falls");
        ServerState.Song hot = state.addSong("Blue Sky", "Aoi", 0, "Look up", 2500, "the sky is blue", 5000, "and so are you");
        // More plays put Blue Sky above Red Moon in a most-sung-first list, even though it was
        // added second.
        hot.plays = 9;
        // In the anchor's own room the rows offer "sing" (the live screen sets the role).
        LiveManager.getInstance().setRole(0);

        // The music page, as the room opens it: its pager of song lists, and the hot songs button.
        activity.startFromRoot(new MusicMainFragment());
        AppDriver.await("music page", () -> activity.findViewById(R.id.music_viewpager) != null);
        View pager = activity.findViewById(R.id.music_viewpager);
        // The tab titles are read only after the pager has been laid out and shown.
        AppDriver.await("pager shown", () -> pager.isShown() && pager.getHeight() > 0);
        // The anchor's tabs: the audience's picks, the songs sung, and the settings, each titled.
        String tabs = AppDriver.shownText(activity.findViewById(R.id.pager_sliding_tab_strip));
        assertTrue(tabs, tabs.contains(activity.getString(R.string.Karaoke_MySingSong))
                && tabs.contains(activity.getString(R.string.Karaoke_Setting)));
        AppDriver.tap(activity.findViewById(R.id.btn_hot));
        // The list comes from the server, so it is awaited until a song name shows.
        AppDriver.await("song list", () -> hotList(activity) != null && AppDriver.shownText(hotList(activity)).contains("Red Moon"));
        View page = hotList(activity);
        String shown = AppDriver.shownText(page);
        assertTrue(shown, shown.indexOf("Blue Sky") < shown.indexOf("Red Moon"));
        List<MusicButtonLayout> buttons = new ArrayList<>();
        collectButtons(page, buttons);

        // The first button belongs to Blue Sky, the first row listed.
        AppDriver.tap(buttons.get(0));
        MusicManager music = MusicManager.getInstance();
        AppDriver.await("lyric loaded", () -> music.getLyricLine(0) != null);
        Song song = music.getCurrentSong();
        assertEquals(hot.id, song.songId);
        assertEquals("the sky is blue", music.getLyricLine(1).lyricWordList.get(0).text);
        assertEquals(5000, music.getLyricLine(2).getLineWordStartTime());
        AppDriver.await("music file", () -> MusicDownloadManager.isFileCached(song.musicDownloadUrl, false));
        byte[] file = Files.readAllBytes(new File(MusicDownloadManager.getCachePath(song.musicDownloadUrl, false)).toPath());
        // The cached file's first four bytes must read "RIFF", showing it holds the server's music
        // file.
        assertEquals("RIFF", new String(file, 0, 4));

        // The other song is taken off the server before it is sung: nothing downloads.
        state.songs.clear();
        // The second row is Red Moon's. It stays on screen because the list loaded before the
        // server's songs were cleared.
        AppDriver.tap(buttons.get(1));
        // The download ends and fails, yet the song's name is still set, with no lyric and nothing
        // playable.
        AppDriver.await("download failed", () -> !MusicDownloadManager.getInstance().isDownloading(music.getSongId()));
        assertEquals("Red Moon", music.getSongName());
        assertNull(music.getLyricLine(0));
        assertFalse(music.isPlayable());
    }
}
