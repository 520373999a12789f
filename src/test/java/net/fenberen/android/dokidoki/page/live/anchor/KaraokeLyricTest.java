package net.fenberen.android.dokidoki.page.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.music.list.SongListFragment;
import net.fenberen.android.dokidoki.music.main.MusicMainFragment;
import net.fenberen.android.dokidoki.music.model.LyricLine;
import net.fenberen.android.dokidoki.music.widget.MusicButtonLayout;
import net.fenberen.android.dokidoki.music.widget.SongLineView;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Karaoke in the anchor's live show: a hot song sung from the games menu is downloaded and
 * decoded, its first two lyric lines are shown in the room's song panel, and as the audio mix
 * reports the play position, a line sung to its end makes way for the line after next.
 */
@RunWith(StandInTestRunner.class)
public class KaraokeLyricTest {

    /**
     * Reads the view's private field "lyricLine" by reflection, so renaming that field breaks this
     * helper. It returns null while no line is set, otherwise the text of the line's first word. A
     * line with an empty word list would throw here.
     */
    private static String lineShown(SongLineView view) throws Exception {
        Field field = SongLineView.class.getDeclaredField("lyricLine");
        field.setAccessible(true);
        LyricLine line = (LyricLine) field.get(view);
        return line == null ? null : line.lyricWordList.get(0).text;
    }

    /**
     * Depth-first search that returns the first sing button in child order, so on the hot list
     * that is the first song's button. Returns null when the tree has none.
     */
    private static MusicButtonLayout firstSingButton(View view) {
        if (view instanceof MusicButtonLayout) {
            return (MusicButtonLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MusicButtonLayout found = firstSingButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The hot song list page opened on the live screen (not the music page's own tabs). */
    private static View hotList(AnchorLiveActivity activity) {
        // Fragments that have no view yet are skipped, so a null result means the page is not open
        // yet, and callers poll it.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SongListFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View musicPage(AnchorLiveActivity activity) {
        MusicMainFragment page = AppDriver.find(activity.getSupportFragmentManager(), MusicMainFragment.class);
        return page == null ? null : page.getView();
    }

    /**
     * Both positions are in window coordinates. The result is true only when the view's whole
     * rectangle lies within the outer view's, and touching edges still count as inside.
     */
    private static boolean inside(View view, View outer) {
        int[] at = new int[2];
        int[] box = new int[2];
        view.getLocationInWindow(at);
        outer.getLocationInWindow(box);
        return at[0] >= box[0] && at[1] >= box[1] && at[0] + view.getWidth() <= box[0] + outer.getWidth()
                && at[1] + view.getHeight() <= box[1] + outer.getHeight();
    }

    @Test
    public void lyricLineFollowsThePlayPosition() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Three lyric lines starting at 0, 2500 and 5000 ms. The first line therefore runs to 2.5
        // s, which is why the 3 s progress later counts it as sung.
        ServerState.Song song = state.addSong("Blue Sky", "Aoi", 0, "Look up", 2500, "the sky is blue", 5000, "and so are you");
        AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Rin");
        LiveManager.getInstance().fetchPrestartLive();
        AppDriver.await("prestart", () -> LiveManager.getInstance().getPrestart() != null);
        Application app = RuntimeEnvironment.getApplication();
        BaseLiveActivity.start(app, LiveManager.getInstance().getPrestart().roomId, LiveManager.getInstance().getPrestart().showId, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AnchorLiveActivity activity = Robolectric.buildActivity(AnchorLiveActivity.class, intent).setup().get();
        AppDriver.await("prepare page", () -> AppDriver.find(activity.getSupportFragmentManager(), LivePrepareFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), LivePrepareFragment.class).getView() != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), LivePrepareFragment.class).getView().findViewById(R.id.btn_start));
        // Runs the start tap's posted work before the streamer event, so the event reaches a
        // screen that has already started.
        shadowOf(Looper.getMainLooper()).idle();
        activity.mPresenter.streamer.onStreamingEvent(2000);
        ServerState.Room room = state.rooms.get(LiveManager.getInstance().getPrestart().roomId);
        AppDriver.await("live", () -> room.live && activity.mPresenter.show != null);

        // The device: the song file's audio track as its extractor reads it, and a PCM decoder.
        String file = MusicDownloadManager.getCachePath(StandInTestRunner.SERVER.url() + "/kara/file/" + song.id + ".wav", false);
        // 8000 Hz mono with a duration of 1,000,000 µs, which is 1 s. The 16000 bytes below are
        // the same 1 s as 16-bit samples: 8000 samples × 2 bytes.
        MediaFormat track = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        track.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The track is keyed on the cache path that the song's download URL maps to, so it must be
        // registered before the sing tap starts the download and decode.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file), track, new byte[16000]);
        // The decoder copies each input buffer to output unchanged, using 4096-byte input and
        // output buffers.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        AppDriver.tap(activity.findViewById(R.id.bottom_button));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llKaLaOK));
        AppDriver.await("music page", () -> musicPage(activity) != null);
        AppDriver.tap(musicPage(activity).findViewById(R.id.btn_hot));
        AppDriver.await("hot songs", () -> hotList(activity) != null && firstSingButton(hotList(activity)) != null);
        AppDriver.tap(firstSingButton(hotList(activity)));

        SongLineView left = activity.findViewById(R.id.lyric_line_left);
        SongLineView right = activity.findViewById(R.id.lyric_line_right);
        // lineShown throws a checked exception, which the supplier cannot, so it is rethrown
        // unchecked and fails the test at once.
        AppDriver.await("lyric shown", () -> {
            try {
                return "Look up".equals(lineShown(left));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The right slot holds the second line while the left holds the first.
        assertEquals("the sky is blue", lineShown(right));
        // Back to the room: the hot list's back, then the music page's cancel; the lines show in their panel.
        AppDriver.tap(hotList(activity).findViewById(R.id.btn_back));
        AppDriver.tap(musicPage(activity).findViewById(R.id.text_cancel));
        // Waits until the music page is gone, so the positions checked below are those of the room
        // screen.
        AppDriver.await("room shown", () -> musicPage(activity) == null);
        View panel = activity.findViewById(R.id.song_panel);
        AppDriver.assertInWindow(panel, left, right);
        assertTrue(inside(left, panel) && inside(right, panel));

        // The audio mix reports 3 s: the first line (to 2.5 s) is sung; the left shows line three.
        activity.mPresenter.mixProgressListener.onProgress(3000);
        // Once the left line is sung it skips to the third line. The right keeps the second line,
        // so the two slots take turns.
        AppDriver.await("next line", () -> {
            try {
                return "and so are you".equals(lineShown(left));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("the sky is blue", lineShown(right));
    }
}
