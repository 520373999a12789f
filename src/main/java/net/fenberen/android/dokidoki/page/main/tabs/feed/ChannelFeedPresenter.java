/*
 * Loads a channel's feed page by page through DokiApi. Each reply is converted into a ShowList for
 * the show-detail pager, and the raw FeedContent entries are kept to build the list items.
 * updateList rebuilds the whole adapter list only once both bannerReady and listReady are true,
 * and it puts the banner item first. A generation counter drops replies from requests that a later
 * refresh superseded. Item clicks are routed by view id to the show detail, the nearby page
 * (behind a location permission check) or a profile. EventBus subscribers rebuild the list around
 * a deep-linked show and react to location-settings results.
 */
package net.fenberen.android.dokidoki.page.main.tabs.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.FeedShowListAction;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.bean.FeedContent;
import net.fenberen.android.dokidoki.bean.FeedContentData;
import net.fenberen.android.dokidoki.bean.FeedContentDataShow;
import net.fenberen.android.dokidoki.bean.FeedContentList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.deeplink.event.PLinkShowEvent;
import net.fenberen.android.dokidoki.event.IntegerEvent;
import net.fenberen.android.dokidoki.event.NotifyEvent;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPresenter;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.RetrofitCallManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Show list Presenter for 首页
 */
public class ChannelFeedPresenter extends ChannelPresenter {

    /**
     * Raw feed entries of every loaded page, in order, which back the adapter items; the inherited
     * shows list holds only the Show objects extracted from them for the detail pager.
     */
    List<FeedContent> feedContents = new ArrayList<>();

    /**
     * One click handler shared by every feed item; the adapter position is read from the R.id.item
     * tag and falls back to 0 when that tag is missing or not an Integer.
     */
    View.OnClickListener itemClickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int i = 0;
            if (view.getTag(R.id.item) instanceof Integer) {
                i = (int) view.getTag(R.id.item);
            }

            int id = view.getId();
            if (id == R.id.cl_layout) {
                ChannelFeedPresenter.this.onItemAction(i);

            } else if (id == R.id.tv_tag) {
                ChannelFeedPresenter.this.getChannelTag();

            } else if (id == R.id.abiv_avator) {
                ChannelFeedPresenter.this.openItemProfile(i);

            }
        }
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }

    /**
     * Rebuilds the list with the deep-linked show passed as the pending show. It is ignored while
     * detached, for invalid events, when event.position is 1, or before both the banner and list
     * loads are ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepLinkShowSmallWindowEvent(PLinkShowEvent event) {
        if (mView == null) return;

        if (!event.isValid() || event.position == 1 || !bannerReady || !listReady) return;

        if (banner != null) {
            // When banner is null, the previous bannerItem is kept; loadData with refresh is what
            // clears it.
            bannerItem = createBannerItem(banner);
        }
        List<BaseItem> newList = buildItems(feedContents, event.show);
        if (bannerItem != null) {
            // Added after buildItems so the banner always sits at index 0, ahead of all feed
            // items.
            newList.add(0, bannerItem);
        }
        adapter.refreshList(newList);
    }

    @Override
    protected void onDestroy() {
        if (channel != null) {
            // Cancels calls tracked under the channel URL before the base teardown, so replies do
            // not arrive against a destroyed presenter.
            RetrofitCallManager.cancel(channel.channelUrl);
        }
        super.onDestroy();
    }

    @Override
    protected void updateList() {
        // Until both loads report ready this is a no-op, so calling it early does not show a
        // half-built list.
        if (!bannerReady || !listReady) return;

        if (banner != null) {
            bannerItem = createBannerItem(banner);
        }
        List<BaseItem> newList = buildItems(feedContents, null);
        if (bannerItem != null) {
            newList.add(0, bannerItem);
        }
        adapter.refreshList(newList);
    }

    /**
     * Handles a tap on the tag label. With permission and location services on, it opens the
     * nearby page from the root. With permission but location off, it posts a NotifyEvent. Without
     * permission, it requests fine location through RxPermissions.
     */
    protected void getChannelTag() {
        if (channel != null) {
            Logger.onEvent("home_" + channel.channeTaglName, "click_nearby");
        }
        if (CommonUtils.hasLocationPermission()) {
            if (CommonUtils.isLocationEnabled()) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).startFromRoot(NearbyFragment.newInstance());
                }
            } else {
                EventManager.postDefaultEvent(new NotifyEvent());
            }
        } else {
            try {
                // The cast assumes mContext is an Activity; a ClassCastException here is caught
                // and only logged.
                new RxPermissions((Activity) mContext).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        try {
                            // The permission result can arrive after the view is detached, and it
                            // is dropped then.
                            if (mView == null) return;

                            // Only a grant checks whether location services are on; a denial still
                            // opens the nearby page.
                            if (granted) {
                                adapter.notifyDataSetChanged();

                                if (CommonUtils.isLocationEnabled()) {
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).startFromRoot(NearbyFragment.newInstance());
                                    }
                                } else {
                                    EventManager.postDefaultEvent(new NotifyEvent());
                                }
                            } else if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).startFromRoot(NearbyFragment.newInstance());
                            }
                        } catch (Exception e) {
                            Timber.d("Location Exception : %s", e);
                        }
                    }
                });
            } catch (Exception e) {
                Timber.d("Location Exception : %s", e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSettingResultEvent(IntegerEvent resultCode) {
        // Beyond isValid the result code is not inspected. Items are redrawn only if location can
        // now be read, but the nearby page opens either way.
        if (resultCode != null && resultCode.isValid()) {
            if (CommonUtils.canGetLocation()) {
                adapter.notifyDataSetChanged();
            }

            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).startFromRoot(NearbyFragment.newInstance());
            }
        }
    }

    /**
     * Requests page pageIndex of the feed. A refresh first resets paging to 0, clears the banner
     * item and bumps listGeneration so earlier in-flight replies are ignored.
     */
    @Override
    public void loadData(final boolean refresh) {
        // Without a valid channel only the loading indicator is hidden, and nothing is requested.
        if (channel == null || !ChannelInfo.isValid(channel)) {
            mView.hideLoading();
            return;
        }

        if (refresh) {
            bannerItem = null;
            pageIndex = 0;
            listGeneration++;
        }

        // The banner is requested on every call, including load-more pages. listReady drops to
        // false so updateList will not rebuild until this page answers.
        loadBanner();
        listReady = false;
        // Responses from before a later refresh are dropped, as in ChannelPresenter.
        final int generation = listGeneration;

        DokiApi.getFeedContentList(channel.channelUrl, pageIndex, channel.channeTaglName, new ApiCallback<FeedContentList>() {
            @Override
            public void onSuccess(FeedContentList feedContentList) {
                if (generation != listGeneration) {
                    return;
                }
                listReady = true;
                listSucceeded = true;
                ShowList list = toShowList(feedContentList);
                // Old state is cleared only once the refresh reply arrives, so the previous list
                // stays on screen until it is replaced. The layout style comes from toShowList,
                // which always yields 1.
                if (refresh) {
                    shows.clear();
                    feedContents.clear();
                    showListPages.clear();
                    layoutStyle = list.layoutStyle;
                    mView.setLayoutStyle(layoutStyle);
                }
                // Maps each page number to its ShowList; the map is handed to FeedShowListAction
                // when a show is opened.
                showListPages.put(pageIndex, list);
                if (list.shows == null) {
                    list.shows = new ArrayList<>();
                }
                // Normalised to an empty list so that addAll and buildItems always get a list.
                if (feedContentList.list == null) {
                    feedContentList.list = new ArrayList<>();
                }
                shows.addAll(list.shows);
                feedContents.addAll(feedContentList.list);
                if (refresh) {
                    // The first page rebuilds the whole list with the banner. Later pages are
                    // appended through onLoadMoreComplete, with items built only from the new
                    // entries.
                    updateList();
                } else {
                    adapter.onLoadMoreComplete(buildItems(feedContentList.list, null));
                }

                // toShowList sets hasMore for any non-empty page, so paging stops at the first
                // empty reply.
                if (list.hasMore) {
                    adapter.canLoadMore();
                }
                // The index advances only on success, so a failed page is requested again with the
                // same index.
                pageIndex++;
                updateViewState(true);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                // Unlike onSuccess and onFail, this has no generation check.
                mView.hideLoading();
            }

            @Override
            public void onFail(Throwable e) {
                if (generation != listGeneration) {
                    return;
                }
                // A failure still sets listReady, so this request no longer blocks updateList.
                listReady = true;
                listSucceeded = false;
                updateViewState(false);
            }
        });

    }

    @Override
    public void onItemAction(int viewPosition) {
        IFlexible item = adapter.getItem(viewPosition);
        if (!(item instanceof ShowItem)) {
            return;
        }

        Show show = ((ShowItem) item).getShow();
        // Adapter positions differ from indices into shows because of the banner and non-show feed
        // items, so the show is looked up by Show.equals. Example: a banner at 0 makes
        // viewPosition 1 the show at index 0.
        int position = shows.indexOf(show);
        if (position < 0) {
            return;
        }


        ChannelInfo channelInfo = this.channel;
        if (channelInfo != null) {
            FeedShowListAction action = new FeedShowListAction(channelInfo.channelUrl, channelInfo.channeTaglName, pageIndex, showListPages);
            LoopRequestManager.getInstance().addRequest(action);
        }
        LiveManager.getInstance().joinPending = true;
        mView.openShowDetail(shows, position);

        if (channel != null) {
            if (channel.channeTaglName != null) {
                Logger.onEvent("home_" + channel.channeTaglName, "click_show");
            }
        }
    }

    /**
     * Always returns a non-null list with layoutStyle 1; the feed answer has no paging flag, so
     * hasMore is true for a page with feed entries and false for an empty one, which ends paging.
     * Example: two FeedContents holding 3 and 0 show entries give 3 shows.
     */
    protected ShowList toShowList(FeedContentList feedContentList) {
        ShowList showList = new ShowList();
        showList.shows = new ArrayList<>();
        showList.layoutStyle = 1;
        showList.hasMore = false;
        if (feedContentList == null) {
            return showList;
        }
        if (feedContentList.list == null || feedContentList.list.isEmpty()) {
            return showList;
        }
        showList.hasMore = true;
        for (FeedContent feedContent : feedContentList.list) {
            // Entries that are not FeedContentDataShow, and entries with a null show, add nothing
            // to the show list.
            if (feedContent != null && feedContent.contents != null && !feedContent.contents.isEmpty()) {
                for (FeedContentData feedContentData : feedContent.contents) {
                    if (feedContentData instanceof FeedContentDataShow) {
                        Show show = ((FeedContentDataShow) feedContentData).show;
                        if (show != null) {
                            showList.shows.add(show);
                        }
                    }
                }
            }
        }
        return showList;
    }

    /**
     * updateList passes a null pending show and the deep-link event passes its show; both are
     * built with the shared click listener.
     */
    protected List<BaseItem> buildItems(List<FeedContent> feedContentList, Show pendingShow) {
        return ItemListFactory.toFeedContentItems(feedContentList, pendingShow, itemClickListener4);
    }

}
