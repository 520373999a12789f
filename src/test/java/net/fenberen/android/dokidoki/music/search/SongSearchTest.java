package net.fenberen.android.dokidoki.music.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.list.SongListFragment;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Karaoke search: from the song list's search button, a keyword typed and searched lists the
 * server's songs whose name or singer matches it; a keyword nothing matches lists no song. Close
 * goes back to the song list.
 */
@RunWith(StandInTestRunner.class)
public class SongSearchTest {

    @Test
    public void keywordListsTheServersMatchingSongs() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.addSong("Blue Sky", "Aoi", 0, "Look up");
        state.addSong("Red Moon", "Ken", 0, "Night falls");
        state.addSong("Deep Blue", "Mao", 0, "Down we go");
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Rin");
        // Role 0 is set before the list opens, as the live screen would set it.
        LiveManager.getInstance().setRole(0);
        activity.startFromRoot(SongListFragment.newInstanceByType(104));
        AppDriver.await("song list", () -> AppDriver.find(activity.getSupportFragmentManager(), SongListFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), SongListFragment.class).getView() != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), SongListFragment.class).getView()
                .findViewById(R.id.btn_search));
        AppDriver.await("search page", () -> AppDriver.find(activity.getSupportFragmentManager(), MusicSearchFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), MusicSearchFragment.class).getView() != null);
        MusicSearchFragment search = AppDriver.find(activity.getSupportFragmentManager(), MusicSearchFragment.class);
        EditText input = search.getView().findViewById(R.id.edit_search);

        // The search runs on the IME search action, not as the text changes.
        input.setText("blue");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "blue" matches "Blue Sky" and "Deep Blue" despite the case difference, and not "Red
        // Moon".
        AppDriver.await("results", () -> AppDriver.shownText(search.getView().findViewById(R.id.rv_result)).contains("Deep Blue"));
        AppDriver.assertInWindow(search.getView().findViewById(R.id.rv_result));
        String shown = AppDriver.shownText(search.getView().findViewById(R.id.rv_result));
        assertTrue(shown, shown.contains("Blue Sky"));
        assertFalse(shown, shown.contains("Red Moon"));
        // The results come from the server's search endpoint, not from a filter in the app.
        assertTrue(StandInTestRunner.SERVER.requestLog.stream().anyMatch(r -> r.startsWith("GET /api/kara/search/do_search/")));

        input.setText("nothing like it");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String none = activity.getString(R.string.Karaoke_NoSearchResult);
        AppDriver.await("no result", () -> AppDriver.shownText(search.getView()).contains(none));
        // With no match, the result list shows no text and the page shows the no-result text
        // instead.
        assertEquals("", AppDriver.shownText(search.getView().findViewById(R.id.rv_result)));
        // One request per search action: two searches made exactly two calls.
        assertEquals(2, StandInTestRunner.SERVER.requestLog.stream().filter(r -> r.startsWith("GET /api/kara/search/do_search/")).count());

        // Close goes back to the song list.
        AppDriver.tap(search.getView().findViewById(R.id.text_close));
        // Closing removes the search fragment asynchronously, so its removal is awaited.
        AppDriver.await("search closed", () -> AppDriver.find(activity.getSupportFragmentManager(), MusicSearchFragment.class) == null);
        assertTrue(AppDriver.find(activity.getSupportFragmentManager(), SongListFragment.class).getView().isShown());
    }
}
