/*
 * Keeps one shared, in-memory cache of the newest anchor shows and of the pre-notice list. It
 * fetches both through DokiApi and hands each result out as an event on the default event bus
 * instead of returning it. Two loading flags drop a repeated request while one of the same kind is
 * still running. Each callback clears its flag on both success and failure, so the next call can
 * fetch again. Latest shows by tag are neither cached nor guarded, and each reply goes straight
 * into an event carrying that tag.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestRefreshEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestShowsEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.ShowListEvent;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeList;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

// 做数据的缓存和分发
public class ChannelDataManager {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * cached lists and loading flags.
     */
    private static ChannelDataManager instance;
    private boolean loadingShows = false;
    private boolean loadingPreNotices = false;
    private List<Show> shows = new ArrayList<>();
    /**
     * Always the same list object, cleared and refilled in place, so a reference handed out by
     * getPreNoticeItems sees later refreshes.
     */
    List<PreNoticeItem> preNoticeItems = new ArrayList<>();
    public int pendingIndex;

    public static ChannelDataManager getInstance() {
        if (instance == null) {
            instance = new ChannelDataManager();
        }

        return instance;
    }

    /**
     * A call made while a load is running returns at once and posts nothing. On success the
     * reply's list replaces the cache and is posted in ShowListEvent. On failure the cache becomes
     * an empty list, but the event carries null rather than that list.
     */
    public void loadShows() {
        if (loadingShows) {
            return;
        }

        loadingShows = true;

        DokiApi.getNewAnchorShows(new ApiCallback<ShowList>() {
            @Override
            public void onSuccess(ShowList result) {
                loadingShows = false;
                shows = result.shows;
                EventManager.postDefaultEvent(new ShowListEvent(shows));
            }

            @Override
            public void onFail(Throwable t) {
                loadingShows = false;
                shows = new ArrayList<>();
                EventManager.postDefaultEvent(new ShowListEvent(null));
            }
        });
    }

    public void setShows(List<Show> shows) {
    }

    /**
     * Every call makes a new request, even for a tag already in flight. The tag is put into the
     * event so that replies for different tags can be told apart, and null stands for a failed
     * request.
     */
    public void loadLatestShows(final String tag) {
        DokiApi.getDiscoverShows(tag, new ApiCallback<ShowList>() {
            @Override
            public void onSuccess(ShowList result) {
                EventManager.postDefaultEvent(new LatestShowsEvent(tag, result));
            }

            @Override
            public void onFail(Throwable t) {
                EventManager.postDefaultEvent(new LatestShowsEvent(tag, null));
            }
        });
    }

    public List<PreNoticeItem> getPreNoticeItems() {
        return preNoticeItems;
    }

    /**
     * isForced only decides whether a failure shows the no-network toast. A successful reply whose
     * list is null keeps the old cache and posts no event. The flag is cleared before that check,
     * so a later call can still retry.
     */
    public void loadPreNotices(final boolean isForced) {
        if (loadingPreNotices) {
            return;
        }

        loadingPreNotices = true;
        DokiApi.getLatestPreNotices(new ApiCallback<PreNoticeList>() {
            @Override
            public void onSuccess(PreNoticeList result) {
                loadingPreNotices = false;
                List<PreNoticeItem> data = result.mPreNoticeItemList;
                if(data==null){
                    return;
                }
                // Refilling in place, rather than assigning a new list, keeps earlier references
                // returned by getPreNoticeItems current.
                preNoticeItems.clear();
                preNoticeItems.addAll(data);
                EventManager.postDefaultEvent(new LatestRefreshEvent(100));
            }

            @Override
            public void onFail(Throwable error) {
                loadingPreNotices = false;
                if (isForced) {
                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                }
                EventManager.postDefaultEvent(new LatestRefreshEvent(100));
            }
        });
    }
}
