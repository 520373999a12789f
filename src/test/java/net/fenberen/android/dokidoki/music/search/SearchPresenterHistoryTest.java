package net.fenberen.android.dokidoki.music.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Karaoke song search (MusicSearchFragment on SearchPresenter): each search keeps its keyword in
 * the stored history, one copy each, newest last, at most five, and a later screen reads it back.
 */
@RunWith(StandInTestRunner.class)
public class SearchPresenterHistoryTest {

    /** Records what the presenter asks of the search screen. */
    static class ScreenRecorder implements SearchView {
        /**
         * -1 means createHistoryAdapter was never called.
         */
        int historyShown = -1;
        boolean historyVisible = true;
        boolean searchMode;
        String keyword;

        @Override public TagFlowLayout getTagLayout() { return null; }
        @Override public void setSearchMode(boolean searching) { searchMode = searching; }
        @Override public void resetSearchState() { }
        @Override public void showKeyword(String keyword) { this.keyword = keyword; }
        @Override public BaseRecyclerAdapter createResultAdapter(List<SongItem> songList) { return new BaseRecyclerAdapter(songList); }
        @Override public void showContentAfterAnimation() { }
        @Override public void setHistoryVisible(boolean historyVisible) { this.historyVisible = historyVisible; }
        @Override public BaseRecyclerAdapter createHistoryAdapter(List<MusicSearchHistoryItem> historyList) {
            historyShown = historyList.size();
            return new BaseRecyclerAdapter(historyList);
        }
        @Override public void showLoadingView() { }
        @Override public void showEmptyView() { }
        @Override public void showLoadSuccessView() { }
        @Override public void showLoadFailView() { }
        @Override public boolean isPageActive() { return true; }
        @Override public boolean isPageValid() { return true; }
        @Override public void finish() { }
        @Override public void setFragmentResult(int resultCode, Bundle bundle) { }
    }

    private SearchPresenter openScreen(ScreenRecorder screen) {
        SearchPresenter presenter = new SearchPresenter();
        presenter.attach(screen, RuntimeEnvironment.getApplication());
        // With no saved state, the view's creation reads the stored history and passes it to
        // createHistoryAdapter.
        presenter.onViewCreated(null);
        return presenter;
    }

    @Test
    public void searchesKeepFiveDistinctKeywordsNewestLastAndAreReadBack() {
        // Clears the stored history, so the first screen shows an empty, hidden history.
        Preference.putString("music_search_history", "");
        ScreenRecorder screen = new ScreenRecorder();
        SearchPresenter presenter = openScreen(screen);
        assertEquals(0, screen.historyShown);
        assertFalse(screen.historyVisible);

        // a to f is six keywords, one past the limit of five, so "a" drops out. The repeated "c"
        // moves to the end instead of adding a copy, giving "b,d,e,f,c,". Every entry ends in a
        // comma.
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            presenter.performSearch(keyword);
        }
        assertTrue(screen.searchMode);
        // The screen shows the last keyword searched.
        assertEquals("c", screen.keyword);
        assertTrue(screen.historyVisible);
        assertEquals("b,d,e,f,c,", Preference.getString("music_search_history", null));

        // A blank search changes nothing.
        presenter.performSearch("");
        assertEquals("b,d,e,f,c,", Preference.getString("music_search_history", null));

        // The next search screen starts from the stored history; removing an entry stores the rest.
        ScreenRecorder next = new ScreenRecorder();
        SearchPresenter nextPresenter = openScreen(next);
        assertEquals(5, next.historyShown);
        // Index 0 removes "b". Index 9 is past the five entries and removes nothing.
        nextPresenter.onHistoryItemRemove(0);
        nextPresenter.onHistoryItemRemove(9);
        assertEquals("d,e,f,c,", Preference.getString("music_search_history", null));
    }
}
