/*
 * Drives the music search screen. On view creation it builds the result adapter, loads the saved
 * search history and fetches hot keywords to show as tappable tags. performSearch, which hot tags
 * and history entries also use, resets the view, fetches the first page and records the keyword in
 * history; later pages append to the same adapter. searchGeneration tags each request so responses
 * from an earlier search are discarded. hotLoadPending lets retryLoading decide whether to refetch
 * the hot list or the current search.
 */
package net.fenberen.android.dokidoki.music.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.HotSearchList;
import net.fenberen.android.dokidoki.item.choice.ToItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.dokidoki.music.model.SongList;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class SearchPresenter extends AppPresenter<SearchView> {

    /**
     * Next page to request; a new search resets it to 0 and each successful page increments it.
     */
    private int    page;    // 当前页数
    private String keyword; // 关键字
    /**
     * True while the hot keyword list has not loaded; when it is set, retryLoading refetches the
     * hot list instead of the search.
     */
    private boolean hotLoadPending;
    private int     searchGeneration; // bumped by each new search; older responses are ignored

    private BaseRecyclerAdapter resultAdapter;   // 搜索结果适配器
    private BaseRecyclerAdapter historyAdapter;  // 搜索历史记录适配器
    /**
     * Keywords with the oldest first, at most five after a save; stored as one comma-joined
     * string.
     */
    private List<String>        searchHistory;   // 搜索历史记录
    private TagAdapter          tagAdapter;

    @Override protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        mView.showContentAfterAnimation();
    }

    @Override protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        resultAdapter = mView.createResultAdapter(new ArrayList<SongItem>());
        loadSearchHistory();
        loadHotSearch();
        // Set after the hot request starts so a failed hot load can be retried; the success
        // callback and any search clear it.
        hotLoadPending = true;
    }

    /** 保存搜索历史记录项  */
    private void saveSearchHistoryItem(String keyword) {
        // Does nothing before loadSearchHistory has created the list and its adapter.
        if (searchHistory == null || historyAdapter == null) {
            return;
        }

        // Removing an existing copy moves a repeated keyword to the end instead of adding it
        // twice: saving b into [a,b,c,d,e] gives [a,c,d,e,b], then saving f gives six entries, so
        // index 0 is dropped, leaving [c,d,e,b,f].
        if (searchHistory.contains(keyword)) {
            searchHistory.remove(keyword);
        }

        searchHistory.add(keyword); //按照时间最新的在最下方

        if (searchHistory.size() > 5) {
            searchHistory.remove(0);
        }

        //直接保存list
        historyAdapter.refreshList(ToItemListFactory.toMusicSearchHistoryItems(searchHistory));
        Preference.putString("music_search_history", serializeHistory(searchHistory));

        mView.setHistoryVisible(true);
    }

    /** 移除搜索历史记录项  */
    private void removeSearchHistoryItem(String keyword) {
        if (searchHistory == null || historyAdapter == null) {
            return;
        }

        if (searchHistory.contains(keyword)) {
            searchHistory.remove(keyword);
        }

        //直接保存list
        historyAdapter.refreshList(ToItemListFactory.toMusicSearchHistoryItems(searchHistory));
        Preference.putString("music_search_history", serializeHistory(searchHistory));

        // The history section is hidden only once the last entry is gone.
        if (searchHistory.isEmpty()) {
            mView.setHistoryVisible(false);
        }
    }

    private List<String> splitHistory(String historyConcat) {
        LinkedList<String> result = new LinkedList<>();
        if (TextUtils.isEmpty(historyConcat)) {
            return result;
        }

        // String.split drops trailing empty strings, so a stored "a,b," comes back as [a, b].
        Collections.addAll(result, historyConcat.split(","));
        return result;
    }

    /** 清空搜索历史记录 */
    private void clearSearchHistory() {
        if (searchHistory == null || historyAdapter == null) {
            return;
        }

        searchHistory.clear();
        historyAdapter.refreshList(ToItemListFactory.toMusicSearchHistoryItems(searchHistory));
        Preference.putString("music_search_history", serializeHistory(searchHistory));

        mView.setHistoryVisible(false);
    }

    /** 加载搜索历史记录 */
    private void loadSearchHistory() {
        // A missing preference gives null, which splitHistory turns into an empty list.
        String concatedHistory = Preference.getString("music_search_history", null);
        searchHistory = splitHistory(concatedHistory);
        historyAdapter = mView.createHistoryAdapter(ToItemListFactory.toMusicSearchHistoryItems(searchHistory));
        if (searchHistory.isEmpty()) {
            mView.setHistoryVisible(false);
        }
    }

    /** 加载热门搜索关键字列表 */
    private void loadHotSearch() {
        mView.showLoadingView();
        DokiApi.getHotSearch2(new ApiCallback<HotSearchList>() {

            // Returns false once mView is gone; the callbacks below use mView without checking it.
            @Override public boolean allowResponse() {
                return mView != null;
            }

            @Override public void onSuccess(HotSearchList result) {
                hotLoadPending = false;
                mView.showLoadSuccessView();
                // A result that HotSearchList.isValid rejects hides the tag area, but
                // hotLoadPending is already false, so retryLoading will not refetch it.
                if (!HotSearchList.isValid(result)) {
                    mView.getTagLayout().setVisibility(View.GONE);
                    return;
                }

                bindHotTags(result.list);
            }

            // hotLoadPending stays true here, so retryLoading fetches the hot list again.
            @Override public void onFail(Throwable t) {
                mView.showLoadFailView();
            }
        });
    }

    /**
     * Fetches another page for the current keyword; before any search keyword is null and nothing
     * happens.
     */
    public void reloadSearchResults() {
        if (!TextUtils.isEmpty(keyword)) {
            searchSongs(false, keyword);
        }
    }

    public void showClearHistoryDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
            .setMessage(R.string.Music_ClearSearchHistoryText)
            .setCancelable(true)
            .setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    clearSearchHistory();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        dialog.show();
    }

    /**
     * Retries the hot list if it never loaded and no search has started. Otherwise it repeats a
     * non-refresh fetch at the current page for the stored keyword.
     */
    public void retryLoading() {
        if (hotLoadPending) {
            loadHotSearch();
        } else if (!TextUtils.isEmpty(keyword)) {
            searchSongs(false, keyword);
        }
    }

    private void bindHotTags(final List<String> tags) {
        TagFlowLayout tagLayout = mView.getTagLayout();
        // Builds one fixed-style pill TextView per keyword; setMargins takes raw pixels, unlike
        // the height and padding, which are converted from dp.
        tagAdapter = new TagAdapter<String>(tags) {
            @Override public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(mContext);
                tv.setText(s);
                tv.setTextSize(15.0f);
                tv.setTextColor(Color.parseColor("#282828"));
                tv.setHeight(DisplayUtils.dpToPx(28.0f));
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(DisplayUtils.dpToPx(15.0f), 0, DisplayUtils.dpToPx(15.0f), 0);
                tv.setBackgroundResource(R.drawable.music_search_tag_bg);
                ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                                                                      ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                param.setMargins(0, 12, 12, 0);
                tv.setLayoutParams(param);
                return tv;
            }
        };

        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A position outside the tag list is rejected and reported as not handled.
                if (position < 0 || position >= tags.size()) {
                    return false;
                }
                performSearch(tags.get(position));
                return true;
            }
        });
    }

    public void onHistoryTagClick(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= searchHistory.size()) {
            return;
        }

        performSearch(searchHistory.get(position));
    }

    /**
     * 搜索歌曲
     */
    private void searchSongs(final boolean isRefresh, String keyword) {
        // keyword is stored even for a load-more call so reloadSearchResults and retryLoading can
        // reuse it; any search also ends the pending hot load.
        this.keyword = keyword;
        hotLoadPending = false;
        // A refresh restarts at page 0 and bumps searchGeneration; a load-more keeps both.
        if (isRefresh) {
            page = 0;
            searchGeneration++;
        }
        // Captured for each request: after searching "a" (generation 1) and then "b" (generation
        // 2), the late response for "a" fails allowResponse and is dropped.
        final int generation = searchGeneration;

        String roomId = LiveManager.getInstance().getRoomId();
        String showId = LiveManager.getInstance().getShowId();
        DokiApi.doResearch2(page, keyword, roomId, showId, new ApiCallback<SongList>() {

            @Override public boolean allowResponse() {
                return mView != null && generation == searchGeneration;
            }

            @Override public void onSuccess(SongList result) {
                if (result == null) {
                    mView.showEmptyView();
                    return;
                }

                // A refresh replaces the list; a load-more appends to it.
                if (isRefresh) {
                    resultAdapter.refreshList(ToItemListFactory.toSongItems(result.songList, 104));
                } else {
                    resultAdapter.onLoadMoreComplete(ToItemListFactory.toSongItems(result.songList, 104));
                }
                // page advances only on success, so a failed page is requested again on retry.
                page++;

                // Further loading is offered only when the response reports hasMore == 1.
                if (result.hasMore == 1) {
                    resultAdapter.canLoadMore();
                }

                // The empty view is chosen from the adapter's total count, so a load-more that
                // returns no songs keeps the earlier results on screen.
                if (resultAdapter.getItemCount() > 0) {
                    mView.showLoadSuccessView();
                } else {
                    mView.showEmptyView();
                }
            }

            @Override public void onFail(Throwable t) {
                // A failed first page switches the screen to the fail view; a failed later page
                // only offers a retry inside the list.
                if (isRefresh) {
                    mView.showLoadFailView();
                } else {
                    resultAdapter.retryOnLoadMore();
                }
            }
        });
    }

    public void onHistoryItemRemove(int position) {
        if (position < 0 || position >= searchHistory.size()) {
            return;
        }

        removeSearchHistoryItem(searchHistory.get(position));
    }

    /**
     * 串化搜索历史记录为字符串
     */
    private String serializeHistory(List<String> history) {
        // Each entry is followed by a comma, so [a, b] is stored as "a,b,"; null entries are
        // skipped.
        if (history == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String e : history) {
            if (e == null) {
                continue;
            }
            builder.append(e);
            builder.append(",");
        }
        return builder.toString();
    }

    public void performSearch(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String currentKeyword = keyword.toString();
        // The view is reset and shows loading before the request is sent, and the keyword is saved
        // to history after it.
        mView.resetSearchState();
        mView.showKeyword(currentKeyword);
        mView.showLoadingView();
        mView.setSearchMode(true);
        searchSongs(true, currentKeyword);
        saveSearchHistoryItem(currentKeyword);
    }

}
