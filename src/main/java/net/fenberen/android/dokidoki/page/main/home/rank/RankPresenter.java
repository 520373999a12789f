/*
 * Drives the ranking screen. Once the enter animation ends it fetches the list of ranks, makes the
 * first rank and its first sub-rank current, then asks the view to show the tabs and select the
 * requested one. Choosing a rank or sub-rank resets paging, rebuilds the adapter from an emptied
 * list and reloads page 0, while loadMore asks for later pages. Page 0 is split into a top block
 * of up to three entries and the remaining rows, held in two lists that refresh, paging and the
 * empty-state checks all share. Row clicks map an adapter position back to its RankDetail to open
 * a live room, open a profile or toggle following.
 */
package net.fenberen.android.dokidoki.page.main.home.rank;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.RankContent;
import net.fenberen.android.dokidoki.bean.RankDetail;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.RankList;
import net.fenberen.android.dokidoki.bean.SubRankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RankItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.util.ListUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;

public class RankPresenter extends AppPresenter<RankView> {
    /**
     * Entries shown as ordinary rows: everything after the first three of page 0, plus every entry
     * from later pages.
     */
    private List<RankDetail> rankDetails;
    private BaseRecyclerAdapter adapter;
    private RankList rankList;
    private int tabPosition = 0;
    /**
     * Item style passed to ItemListFactory. onExtras sets it from the tab (0 gives 10000, any
     * other tab gives 10001), and selectRank sets it again.
     */
    private int rankType = 10000;
    /**
     * Next page to request. It is reset to 0 on refresh and incremented only after a successful,
     * valid response, so a failed page is requested again.
     */
    private int pageIndex;
    private RankInfo currentRank;
    private SubRankInfo currentSubRank;
    /**
     * Ranks from the last rank-list response, stored even when that response fails validation.
     */
    private List<RankInfo> rankInfos;
    /**
     * Position of the rank last chosen in selectRank, exposed through getTabIndex.
     */
    private int tabIndex;
    private int subRankIndex;
    /**
     * Up to three leading entries of page 0, rendered as a single header item above the rows.
     */
    private List<RankDetail> topRankDetails;

    /**
     * Both lists are created here because onViewCreated builds the first adapter from rankDetails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topRankDetails = new ArrayList<>();
        rankDetails = new ArrayList<>();
    }

    /**
     * Starts the first rank-list fetch; refresh falls back to the same call while no rank has been
     * chosen.
     */
    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        this.loadRankList();
    }

    /**
     * With extras, tab 0 keeps type 10000 and any other position, such as 2, gives 10001. Without
     * extras the defaults (tab 0, type 10000) remain.
     */
    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            tabPosition = extras.getInt("tab_position", 0);
            rankType = (tabPosition == 0) ? 10000 : 10001;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The first adapter is built from the still-empty rankDetails with type 10000. selectRank
        // and selectSubRank replace it with a fresh adapter before they load content.
        adapter = mView.createAdapter(ItemListFactory.toRankItems(rankDetails, 10000));
        mView.showLoadingView();
        Logger.onEvent("ranking", "enter");
    }

    private void loadRankList() {
        DokiApi.getRankList(new ApiCallback<RankList>() {
            @Override
            public void onSuccess(RankList rankList) {
                // Assigned before the validity check, so rankInfos reflects even a rejected
                // response.
                rankInfos = rankList.ranks;
                if (!RankList.isValid(rankList)) {
                    mView.showEmptyView();
                    return;
                }

                // Only a valid list is kept, so selectRank keeps calling loadRankList while
                // rankList is still null.
                RankPresenter.this.rankList = rankList;
                // The first rank becomes current. Its first sub-rank is taken only when
                // RankInfo.isValid passes; otherwise currentSubRank keeps its previous value.
                currentRank = rankInfos.get(0);
                mView.updateRankTabs(rankList, currentRank);
                if (RankInfo.isValid(currentRank)) {
                    currentSubRank = currentRank.subRanks.get(0);
                }
                mView.selectTab(tabPosition);
            }

            // Returns false once mView is null. Every callback body here dereferences mView.
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable fault) {
                // A failure shows the fail view and also reports the failure to the view through a
                // separate call.
                mView.showLoadFailView();
                mView.onRankListLoadFailed();
            }
        });
    }

    /**
     * Does nothing until both a rank and a sub-rank are current, or when the title names the
     * sub-rank that is already current.
     */
    public void selectSubRank(CharSequence title) {
        if (currentRank == null || title == null || currentSubRank == null) {
            return;
        }
        if(currentSubRank.displayName.equals(title)) {
            return;
        }
        // The loop has no break, so if two sub-ranks share the title the last one wins. If none
        // matches, currentSubRank stays as it was and that same sub-rank is reloaded below.
        int i=0;
        for (SubRankInfo subRankInfo : currentRank.subRanks) {
            if (title.equals(subRankInfo.displayName)) {
                currentSubRank = subRankInfo;
                subRankIndex = i;
            }
            i++;
        }
        if (currentRank == null) {
            subRankIndex = 0;
            return;
        }
        // rankDetails is cleared before createAdapter, so the new adapter starts empty while page
        // 0 loads.
        mView.showLoadingView();
        rankDetails.clear();
        adapter = mView.createAdapter(ItemListFactory.toRankItems(rankDetails, rankType));
        loadRankContent(true, currentRank.name, currentSubRank.name);
    }

    /**
     * When loginIfNeeded returns true the click goes no further. A valid entry whose user has
     * isLive == 1 opens that user's live room; any other valid entry opens the profile.
     */
    public void onItemClick(int position) {

        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        // Positions outside the adapter are ignored, and items that are not a RankItem produce no
        // action.
        if (position >= 0 && position < adapter.getItemCount()) {
            IFlexible iFlexible = adapter.getItem(position);
            if (iFlexible instanceof RankItem) {
                RankItem rankItem = (RankItem) iFlexible;
                RankDetail rankDetail = rankItem.getRankDetail();
                if (RankDetail.isValid(rankDetail) && rankDetail.user.isLive == 1) {
                    BaseLiveActivity.start(mContext, rankDetail.user.showId, rankDetail.user.uid, false, "other_profile");
                } else if (RankDetail.isValid(rankDetail)) {
                    mView.showUserProfile(rankDetail.user);
                }
            }
        }
    }

    /**
     * Same lookup as onItemClick, but it always opens the profile, even for a user who is live.
     */
    public void onAvatarClick(int position) {

        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        if (position >= 0 && position < adapter.getItemCount()) {
            IFlexible iFlexible = adapter.getItem(position);
            if (iFlexible instanceof RankItem) {
                RankItem rankItem = (RankItem) iFlexible;
                RankDetail rankDetail = rankItem.getRankDetail();
                if (RankDetail.isValid(rankDetail)) {
                    mView.showUserProfile(rankDetail.user);
                }
            }
        }
    }

    public void close() {
        mView.finish();
    }

    public int getSubRankIndex() {
        return subRankIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Appends the next page for the current selection; it is ignored until both a rank and a
     * sub-rank exist.
     */
    public void loadMore() {
        if (currentRank != null && currentSubRank != null) {
            loadRankContent(false, currentRank.name, currentSubRank.name);
        }
    }

    /**
     * Reloads page 0 when a selection exists; otherwise it starts over from the rank list.
     */
    public void refresh() {
        mView.showLoadingView();
        if (currentRank != null && currentSubRank != null) {
            loadRankContent(true, currentRank.name, currentSubRank.name);
        } else {
            loadRankList();
        }
    }

    /**
     * With isRefresh, paging restarts at 0 and both lists are emptied before the request. Without
     * it, pageIndex selects the next page.
     */
    private void loadRankContent(boolean isRefresh, String rankName, String subRankName) {
        if (isRefresh) {
            pageIndex = 0;
            rankDetails.clear();
            topRankDetails.clear();
        }
        DokiApi.getRankContent(pageIndex, rankName, subRankName, new ApiCallback<RankContent>() {
            @Override
            public void onSuccess(RankContent rankContent) {
                // An invalid response ends any pending load-more with null. The empty view appears
                // only when neither list holds anything from earlier loads.
                if (!RankContent.isValid(rankContent)) {
                    if (!ListUtils.isListNotEmpty(rankDetails) && !ListUtils.isListNotEmpty(topRankDetails)) {
                        mView.showEmptyView();
                    }
                    adapter.onLoadMoreComplete(null);
                    return;
                }
                // The lists are cleared again just before they are filled, so a refreshed list is
                // built from this response alone.
                if (isRefresh) {
                    rankDetails.clear();
                    topRankDetails.clear();
                }
                // Page 0 is split. With 10 entries, the first 3 go to topRankDetails and the other
                // 7 to rankDetails; with 2 entries, both go to the top and rankDetails stays
                // empty. Later pages go entirely to rankDetails.
                if (pageIndex == 0 && rankContent.list.size() > 3) {
                    topRankDetails.addAll(rankContent.list.subList(0, 3));
                    rankDetails.addAll(rankContent.list.subList(3, rankContent.list.size()));
                } else if (pageIndex == 0 && rankContent.list.size() <= 3) {
                    topRankDetails.addAll(rankContent.list);
                }
                else if (pageIndex != 0) {
                    rankDetails.addAll(rankContent.list);
                }

                // A refresh rebuilds the whole adapter: the rows (or one empty item when there are
                // none), with the top header inserted at index 0 even when it holds no entries. A
                // load-more appends only this page's entries.
                if (isRefresh) {
                    List rankItems = ItemListFactory.toRankItems(rankDetails, rankType);
                    if (!ListUtils.isListNotEmpty(rankItems)) {
                        rankItems.add(ItemListFactory.createRankEmptyItem());
                    }
                    rankItems.add(0,ItemListFactory.toNewRankTopView(topRankDetails, rankType));
                    adapter.refreshList(rankItems);
                } else {
                    List rankItems = ItemListFactory.toRankItems(rankContent.list, rankType);
                    adapter.onLoadMoreComplete(rankItems);
                }
                // Advanced only after a success, so the next loadMore asks for the following page.
                // Loading more is re-enabled only when hasMore == 1.
                pageIndex++;
                if (rankContent.hasMore == 1) {
                    adapter.canLoadMore();
                }

                if (rankDetails.isEmpty() && topRankDetails == null) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable fault) {
                // With no rows loaded, a failure shows the fail view. Otherwise the adapter offers
                // a load-more retry, and pageIndex is unchanged, so the same page is requested
                // again.
                if (rankDetails.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    /**
     * Without a rank list the title is ignored and the rank list is fetched instead.
     */
    public void selectRank(CharSequence title) {
        if (rankList == null) {
            loadRankList();
            return;
        }
        int i=0;
        for (RankInfo rankInfo : rankList.ranks) {
            if (title.equals(rankInfo.displayName)) {

                //没有子榜单时，不加载排行榜列表数据
                if (rankInfo.subRanks != null && !rankInfo.subRanks.isEmpty()) {

                    // Re-selecting the current rank does nothing once a page has loaded. A rank
                    // with no sub-ranks is ignored, and the current selection stays as it was.
                    if (rankInfo.equals(currentRank) && pageIndex > 0) {
                        return;
                    }
                    // Only the second rank (index 1) uses type 10001; every other index uses
                    // 10000.
                    rankType = 10000;
                    if (i == 1) {
                        rankType = 10001;
                    }
                    // Switching rank resets the selection to that rank's first sub-rank and passes
                    // null in place of the rank list when updating the view's tabs.
                    tabIndex = i;
                    currentRank = rankInfo;
                    currentSubRank = rankInfo.subRanks.get(0);
                    subRankIndex = 0;
                    mView.updateRankTabs(null, rankInfo);
                    mView.showLoadingView();
                    rankDetails.clear();
                    adapter = mView.createAdapter(ItemListFactory.toRankItems(rankDetails, rankType));
                    loadRankContent(true, rankInfo.name, currentSubRank.name);
                }
            }
            i++;
        }
    }

    /**
     * After a successful unfollow, the button shows the follow-plus icon and the user's relation
     * is set to unknown locally. A failure shows the error message as a toast.
     */
    private void unfollow(final ImageButton followBtn, final User user) {

        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        DokiApi.unfollowUser(user.uid, user.showId, user.roomId, "rank", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable fault) {
                ToastHelper.show(fault.getMessage());
            }

            @Override
            public void onSuccess(Object resp) {
                if (followBtn != null) {
                    followBtn.setImageResource(R.drawable.live_btn_follow_plus);
                }
                user.relation = User.RELATION_FOLLOW_UNKNOW;
            }
        });
    }

    /**
     * Toggles based on the user's current isFollowing state. If the item at the position is not a
     * RankItem, or its entry has no user, nothing happens.
     */
    public void onFollowClick(ImageButton followBtn, int position) {

        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        IFlexible iFlexible = adapter.getItem(position);
        RankDetail rankDetail = null;
        if (iFlexible instanceof RankItem) {
            rankDetail = ((RankItem) iFlexible).getRankDetail();
        }
        if (rankDetail != null && rankDetail.user != null) {
            if (rankDetail.user.isFollowing()) {
                unfollow(followBtn, rankDetail.user);
            } else {
                follow(followBtn, rankDetail.user);
            }
        }
    }

    /**
     * Mirrors unfollow: a success switches the button to the followed icon and sets the user's
     * relation to the followed-target value.
     */
    private void follow(final ImageButton followBtn, final User user) {

        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }

        DokiApi.followUser(user.uid, user.showId, user.roomId, "rank", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable fault) {
                ToastHelper.show(fault.getMessage());
            }

            @Override
            public void onSuccess(Object resp) {
                if (followBtn != null) {
                    followBtn.setImageResource(R.drawable.live_btn_followed);
                }
                user.relation = User.RELATION_FOLLOW_TARGET;
            }
        });
    }

}
