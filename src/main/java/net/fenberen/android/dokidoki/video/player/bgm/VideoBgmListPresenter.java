/*
 * Loads, pages and acts on one category's music list. The category id comes from the arguments, or
 * 12347 if they are absent. After the enter animation the first page is fetched, and each
 * successful page goes into bgmList and into the adapter in the same order, so positions from the
 * view index bgmList directly. Picking a row makes sure its file is cached, then posts a
 * VideoBgmEvent. Toggling a favourite posts a VideoBgmSelectEvent that every registered list
 * handles. The shared MediaPlayerWrapper is stopped when the page is hidden or destroyed.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.music.model.Lyric;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.bean.VideoBgmList;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.video.event.VideoBgmSelectEvent;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoBgmListPresenter extends AppPresenter<VideoBgmListView> {

    /**
     * Next page to request. It is reset to 0 on refresh and advanced only after a valid page, so a
     * failed load-more asks for the same page again.
     */
    private int page = 0;
    private int categoryId;
    private List<VideoBgm> bgmList = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MediaPlayerWrapper.getInstance().stop();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        loadBgmList(true);
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);

        // This default applies when there are no arguments or no "id" key.
        categoryId = 12347;
        if (bundle != null) {
            categoryId = bundle.getInt("id", 12347);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MediaPlayerWrapper.getInstance().notifyStop(true);
        MediaPlayerWrapper.getInstance().stop();
        // Dropping the download callback keeps a download that finishes while this page is hidden
        // from selecting music.
        MusicDownloadManager.getInstance().setCallback(null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);

        // The adapter is assigned before the bus registration below, so onVideoBgmFavedEvent never
        // finds it null.
        adapter = mView.createAdapter(ItemListFactory.toVideoBgmItems(bgmList));
        mView.showLoadingView();
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Example: a refresh requests page 0 and, on success, sets page to 1; the next loadMore
     * requests page 1 and appends it. allowResponse drops responses once the view is gone.
     */
    private void loadBgmList(final boolean refresh) {
        if (refresh) {
            page = 0;
        }
        DokiApi.getVideoBgmList(categoryId, page, new ApiCallback<VideoBgmList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(VideoBgmList result) {
                if (mView == null) {
                    return;
                }
                if (VideoBgmList.isValid(result)) {
                    // A refresh replaces both bgmList and the adapter rows, while a load-more
                    // appends to both, which keeps positions aligned.
                    if (refresh) {
                        bgmList.clear();
                    }
                    bgmList.addAll(result.list);

                    if (refresh) {
                        adapter.refreshList(ItemListFactory.toVideoBgmItems(result.list));
                    } else {
                        adapter.onLoadMoreComplete(ItemListFactory.toVideoBgmItems(result.list));
                    }

                    page++;
                    // Further load-more is re-armed only when the server reports hasMore == 1.
                    if (result.hasMore == 1) {
                        adapter.canLoadMore();
                    }

                    if (bgmList.isEmpty()) {
                        mView.showEmptyView();
                    } else {
                        mView.showLoadSuccessView();
                    }
                } else {
                    // An invalid response still ends any pending load-more and keeps showing
                    // whatever rows are already there.
                    if (bgmList.isEmpty()) {
                        mView.showEmptyView();
                    } else {
                        mView.showLoadSuccessView();
                    }
                    adapter.onLoadMoreComplete(null);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // With nothing shown yet, the whole list shows as a failure; otherwise the rows
                // stay and only the load-more footer offers a retry.
                if (bgmList.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    mView.showLoadSuccessView();
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    // 83762 is the favorites category
    public boolean isFavoriteCategory() {
        return categoryId == 83762;
    }

    public void loadMore() {
        loadBgmList(false);
    }

    public void refresh() {
        mView.showLoadingView();
        loadBgmList(true);
    }

    /**
     * Picks the music at position: once its file is in the cache, a VideoBgmEvent carries it to
     * the recorder or the upload page, and the picker closes.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= bgmList.size()) {
            return;
        }
        final VideoBgm bgm = bgmList.get(position);
        if (bgm == null || bgm.url == null) {
            return;
        }
        // A cached file is selected at once, with no download.
        if (MusicDownloadManager.isFileCached(bgm.url, false)) {
            selectBgm(bgm, MusicDownloadManager.getCachePath(bgm.url, false));
            return;
        }
        MusicDownloadManager.getInstance().setCallback(new MusicDownloadManager.DownloadCallback() {
            @Override
            public void onProgress(long id, String url, int current, int total) {
            }

            @Override
            public void onSongDownloaded(long id, String url, String localPath) {
                // The id check ignores downloads of any other music, and the mView check drops
                // results once the view is gone.
                if (mView != null && id == bgm.id) {
                    selectBgm(bgm, localPath);
                }
            }

            @Override
            public void onLyricLoaded(long id, String url, Lyric lyric) {
            }

            @Override
            public void onFailed(long id, String url) {
            }
        });
        MusicDownloadManager.getInstance().downloadMusic(bgm.id, bgm.url);
    }

    /**
     * Puts the music at position into or out of the favourites; once the server accepts, a
     * VideoBgmSelectEvent carries the new state to every open list, this one included.
     */
    public void toggleFavorite(int position) {
        if (AccountManager.getInstance().loginIfNeeded("video") || position < 0 || position >= bgmList.size()) {
            return;
        }
        final VideoBgm bgm = bgmList.get(position);
        // isFaved == 1 yields false (remove); any other value yields true (add).
        final boolean newFavoriteState = bgm.isFaved != 1;
        DokiApi.favoriteVideoBgm(bgm.id, newFavoriteState, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Only adding shows a toast; removal is silent.
                if (newFavoriteState) {
                    ToastUtils.showToast(ResUtils.getString(2131822449));
                }
                // The change reaches the lists only through this event, which onVideoBgmFavedEvent
                // handles.
                EventManager.postDefaultEvent(new VideoBgmSelectEvent(bgm, newFavoriteState));
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtils.showToast(ResUtils.getString(2131820755));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void selectBgm(VideoBgm bgm, String path) {
        // localPath is stored on the bean before posting, so receivers can read the path from the
        // bean as well as from the event.
        bgm.localPath = path;
        MediaPlayerWrapper.getInstance().stop();
        EventManager.postDefaultEvent(new VideoBgmEvent(bgm, path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoBgmFavedEvent(VideoBgmSelectEvent event) {
        if (!event.isValid()) {
            return;
        }

        // The favourites list reloads from page 0, so an added item appears there and a removed
        // one disappears; other lists only update the matching row's mark.
        if (categoryId == 83762) {
            loadBgmList(true);
        } else {
            setBgmFavorite(event.bgm, event.fromHistory);
        }
    }

    /**
     * Finds the row with List.indexOf, which compares using VideoBgm.equals. A result of -1, or a
     * position past the adapter's rows, changes nothing. The position matches the adapter because
     * bgmList and the rows share one order. The mark is set from the event's fromHistory flag.
     */
    private void setBgmFavorite(VideoBgm bgm, boolean fav) {
        // 直接更改列表单项
        int position = bgmList.indexOf(bgm);
        if (position >= 0 && position < adapter.getItemCount()) {
            IFlexible item = adapter.getItem(position);
            if (item instanceof VideoBgmItem) {
                ((VideoBgmItem) item).setFavorite(fav);
            }
        }
    }
}
