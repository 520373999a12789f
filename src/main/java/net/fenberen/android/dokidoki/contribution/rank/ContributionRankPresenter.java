/*
 * Loads and pages a user's contribution ranking into a recycler adapter under one or two rank
 * tabs. onExtras reads the user and rank type and builds the tab list. onViewCreated makes an
 * adapter from the still-empty row list. refresh, loadMore and selectRankInfo all go through
 * loadRankData, which keeps the first three entries of page 0 apart as a top block and puts the
 * rest in a row list. A sequence counter shared by all loads lets only the newest response reach
 * the view, while follow and unfollow taps update the row's button and the user's relation locally
 * and broadcast the change.
 */
package net.fenberen.android.dokidoki.contribution.rank;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankDetail;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.LiveSignalEvent;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.ListUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

public class ContributionRankPresenter extends AppPresenter<ContributionRankView> {

    /**
     * User whose ranking is loaded; when User.isValid fails, loadRankData returns before any
     * request and the view keeps whatever load state it shows.
     */
    private User user;

    /**
     * Read from the "KEY_WORD" extra. A value of 4 turns the first tab into the "current" rank,
     * and 2 is the only value for which a successful refresh passes the response to showHeader.
     */
    public int rankType;

    /**
     * Entries from the fourth one of page 0 on, plus every later page; the first three of page 0
     * go to topRankDetails, which a refresh turns into one top item placed first.
     */
    private List<RankDetail> rankDetails;
    private List<RankDetail> topRankDetails;

    /**
     * Next page to request. It is reset to 0 on refresh and advanced only after a valid response,
     * so a failed or invalid load asks for the same page again.
     */
    private int page;
    private int loadSeq;
    private BaseRecyclerAdapter adapter;

    private RankInfo currentRankInfo;

    private List<RankInfo> rankInfos;
    private String showId;

    /**
     * Stays -1 until a tab is chosen, so the first selectRankInfo call never equals it and always
     * loads.
     */
    private int selectedIndex = -1;
    /**
     * Set only when the rank type passes ContributionRankFragment.isRankStatus; it decides whether
     * a daily or current tab is added before the total tab.
     */
    private boolean hasDailyRank = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankDetails = new ArrayList<>();
        topRankDetails = new ArrayList<>();
        rankInfos = new ArrayList<>();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Shows the one- or two-entry tab list built in initRankInfos.
        mView.showRankTabs(rankInfos);
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        if (bundle != null) {
            user = bundle.getParcelable("USER");
            rankType = bundle.getInt("KEY_WORD");
            if (ContributionRankFragment.isRankStatus(rankType)) {
                hasDailyRank = true;
                // showId stays null when there is no current show, and is then sent as null in the
                // request.
                if (LiveManager.getInstance().getCurrentShow() != null) {
                    showId = LiveManager.getInstance().getCurrentShow().showId;
                }
            }
        }
        // Runs after rankType and hasDailyRank are set because it reads both; it appends to the
        // list created in onCreate.
        initRankInfos();
        EventManager.postLiveEvent(new LiveSignalEvent());
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Within this class, rows arrive only later through refresh, loadMore or selectRankInfo;
        // this adapter starts from the current rankDetails.
        adapter = mView.createAdapter(ItemListFactory.toNewContributionItems(rankDetails));
        mView.showLoadingView();

        if (LiveManager.getInstance().isBroadcaster()) {
            mView.showTipView();
        }
    }

    /**
     * Without a rank status there is only the total tab. With one, a daily tab comes first, named
     * "current" when rankType is 4, and it becomes the selected tab.
     */
    private void initRankInfos() {
        RankInfo dailyRankInfo = new RankInfo();
        if (rankType == 4) {
            dailyRankInfo.displayName = ResUtils.getString(R.string.pk_card_Guard_rank_live_rank);
            dailyRankInfo.name = "current";
        } else {
            dailyRankInfo.displayName = ResUtils.getString(R.string.Profileinterface_ranking_daily);
            dailyRankInfo.name = "daily";
        }

        RankInfo totalRankInfo = new RankInfo();
        totalRankInfo.displayName = ResUtils.getString(R.string.Profileinterface_rankof_total);
        totalRankInfo.name = "total";

        if (hasDailyRank) {
            rankInfos.add(dailyRankInfo);
        }
        rankInfos.add(totalRankInfo);

        currentRankInfo = hasDailyRank ? dailyRankInfo : totalRankInfo;
    }

    /**
     * rank is the tab name sent to the API. A refresh restarts at page 0 and empties both lists
     * before the request, so they stay cleared even if the request then fails.
     */
    protected void loadRankData(final boolean isRefresh, String rank) {
        if (!User.isValid(user)) {
            return;
        }

        if (isRefresh) {
            page = 0;
            rankDetails.clear();
            topRankDetails.clear();
        }

        // The pre-increment gives each call a new stamp: if loads 1 and 2 overlap, loadSeq is 2
        // when the first response arrives, and allowResponse drops it.
        final int requestSeq = ++loadSeq;
        DokiApi.getUserContributionsV2(user.uid, showId, rank, page,
                -1, new ApiCallback<NewContribution>() {
                    @Override
                    public boolean allowResponse() {
                        // Drops responses that arrive after the view is gone, since every callback
                        // below touches mView. A response from an older load is dropped too.
                        return mView != null && requestSeq == loadSeq;
                    }

                    @Override
                    public void onSuccess(NewContribution newContribution) {
                        // For any type but 2 the header is cleared; for type 2 it is filled on
                        // refresh and left as is on load-more.
                        if (rankType != 2) {
                            mView.showHeader(null);
                        } else if (isRefresh) {
                            mView.showHeader(newContribution);
                        }

                        if (NewContribution.isValid(newContribution)) {
                            // Page 0 with 10 entries puts 3 in the top block and 7 in rankDetails;
                            // page 0 with 2 entries puts both in the top block and leaves
                            // rankDetails empty; later pages go wholly to rankDetails.
                            if (page == 0 && newContribution.list.size() > 3) {
                                topRankDetails.addAll(newContribution.list.subList(0, 3));
                                rankDetails.addAll(newContribution.list.subList(3, newContribution.list.size()));
                            } else if (page == 0 && newContribution.list.size() <= 3) {
                                topRankDetails.addAll(newContribution.list);
                            } else if (page != 0) {
                                rankDetails.addAll(newContribution.list);
                            }
                            // A refresh rebuilds the whole list: the rank rows, or a single
                            // empty-rank item when there are none, with the top item inserted at
                            // index 0. A load-more only appends rows made from the new page.
                            if (isRefresh) {
                                List newContributionItems =
                                        ItemListFactory.toNewContributionItems(rankDetails);
                                if (!ListUtils.isListNotEmpty(newContributionItems)) {
                                    newContributionItems.add(ItemListFactory.createRankEmptyItem());
                                }
                                newContributionItems.add(0,
                                        ItemListFactory.toNewContributionTopItem(topRankDetails));
                                adapter.refreshList(newContributionItems);
                            } else {
                                List<NewContributionItem> newContributionItems =
                                        ItemListFactory.toNewContributionItems(newContribution.list);
                                adapter.onLoadMoreComplete(newContributionItems);
                            }
                            // Incremented only after the page == 0 checks above, so those checks
                            // see the page that was actually requested.
                            page++;

                            // Load-more is re-enabled only when the response sets hasMore to 1.
                            if (newContribution.hasMore == 1) {
                                adapter.canLoadMore();
                            }
                            // The empty view is shown only when both the top block and the rows
                            // are empty, for example when page 0 returns no entries.
                            if (rankDetails.isEmpty() && !ListUtils.isListNotEmpty(topRankDetails)) {
                                mView.showEmptyView();
                            } else {
                                mView.showLoadSuccessView();
                            }
                        } else {
                            // An invalid response keeps the rows already shown and hands no rows
                            // to onLoadMoreComplete; the empty view appears only if nothing was
                            // loaded before.
                            if (!ListUtils.isListNotEmpty(rankDetails) && !ListUtils.isListNotEmpty(topRankDetails)) {
                                mView.showEmptyView();
                            }
                            adapter.onLoadMoreComplete(null);
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // A failure clears the header for every rank type.
                        mView.showHeader(null);

                        // With nothing loaded yet, the whole page shows the failure state;
                        // otherwise only load-more retry is offered on the adapter.
                        if (rankDetails.isEmpty() && !ListUtils.isListNotEmpty(topRankDetails)) {
                            mView.showLoadFailView();
                        } else {
                            adapter.retryOnLoadMore();
                        }

                    }
                });

    }

    public void onItemClick(int position) {

        // When loginIfNeeded returns true, the tap is consumed and no page opens.
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        eu.davidea.flexibleadapter.items.IFlexible item = adapter.getItem(position);
        // Only NewContributionItem rows that carry a rank detail open a user page; items of other
        // types do nothing.
        if (item instanceof NewContributionItem) {
            NewContributionItem newContributionItem = (NewContributionItem) item;
            RankDetail rankDetail = newContributionItem.getRankDetail();
            if (rankDetail != null) {
                mView.openUserPage(rankDetail.user);
            }
        }
    }

    public void closePage() {
        mView.finish();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * Keeps the current page and tab and appends the next page.
     */
    public void loadMore() {
        loadRankData(false, currentRankInfo.name);
    }

    public void refresh() {
        mView.showLoadingView();
        loadRankData(true, currentRankInfo.name);
    }

    /**
     * Chooses unfollow or follow from the user's current relation. Because each success handler
     * rewrites user.relation, the next tap on the same row makes the opposite call.
     */
    public void onFollowButtonClick(ImageButton followButton, int position) {
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        RankDetail rankDetail = null;
        eu.davidea.flexibleadapter.items.IFlexible item = adapter.getItem(position);
        if (item instanceof NewContributionItem) {
            NewContributionItem newContributionItem = (NewContributionItem) item;
            rankDetail = newContributionItem.getRankDetail();
        }

        if (rankDetail == null || rankDetail.user == null) {
            return;
        }

        if (rankDetail.user.isFollowing()) {
            unfollowUser(followButton, rankDetail.user);
        } else {
            followUser(followButton, rankDetail.user);
        }
    }

    private void followUser(final ImageButton followButton, final User user) {

        // Login is checked again here, as it is in unfollowUser.
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        DokiApi.followUser(user.uid, user.showId,
                user.roomId, "rank", new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure only the exception message is shown; the button image and the
                        // relation stay unchanged.
                        ToastHelper.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (followButton != null) {
                            followButton.setImageResource(R.drawable.rank_following);
                        }
                        // fake set relation
                        user.relation = User.RELATION_FOLLOW_TARGET;
                        // Broadcasts the uid with true on the default event bus; unfollowUser
                        // sends false.
                        EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
                    }
                });
    }

    private void unfollowUser(final ImageButton followButton, final User user) {
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        DokiApi.unfollowUser(user.uid, user.showId, user.roomId, "rank",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastHelper.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (followButton != null) {
                            followButton.setImageResource(R.drawable.rank_follow);
                        }

                        // fake set relation
                        user.relation = User.RELATION_FOLLOW_UNKNOW;
                        EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
                    }
                });
    }

    /**
     * Matches displayText to tab display names with equals, so it must be the exact string.
     * Choosing "total" in the tabs [daily, total] sets selectedIndex to 1 and reloads with
     * "total"; choosing it again returns without a reload; text that matches no tab reloads the
     * current tab.
     */
    public void selectRankInfo(CharSequence displayText) {
        if (currentRankInfo == null || displayText == null) {
            return;
        }
        int index = 0;
        for (RankInfo rankInfo : rankInfos) {
            if (displayText.equals(rankInfo.displayName)) {
                if (selectedIndex == index) {
                    return;
                }
                currentRankInfo = rankInfo;
                selectedIndex = index;
            }
            index++;
        }
        if (currentRankInfo == null) {
            selectedIndex = 0;
            return;
        }
        mView.showLoadingView();
        rankDetails.clear();
        // A new adapter built from the cleared list replaces the old one, so the refresh that
        // follows fills a fresh adapter and not the previous tab's.
        adapter = mView.createAdapter(ItemListFactory.toNewContributionItems(rankDetails));
        loadRankData(true, currentRankInfo.name);
    }


}
