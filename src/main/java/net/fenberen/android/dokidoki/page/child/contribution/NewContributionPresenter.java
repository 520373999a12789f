package net.fenberen.android.dokidoki.page.child.contribution;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankDetail;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Presenter of the contribution (gift senders) ranking of a user ("USER" argument). The type
 * ("KEY_WORD") decides the tabs: rank types (2, 3, 4) have a daily (4: current show) tab before
 * the total one.
 */
public class NewContributionPresenter extends DokiBasePresenter<NewContributionView> {

    public int type;

    private User user;
    private String showId;
    private final List<RankInfo> rankInfos = new ArrayList<>();
    private final List<RankDetail> rankDetails = new ArrayList<>();
    private RankInfo currentRankInfo;
    private int selectedIndex = -1;
    private int page;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        user = bundle.getParcelable("USER");
        type = bundle.getInt("KEY_WORD");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (NewContributionFragment.isRankType(type)) {
            RankInfo daily = new RankInfo();
            if (type == 4) {
                daily.displayName = ResUtils.getString(R.string.pk_card_Guard_rank_live_rank);
                daily.name = "current";
                if (LiveManager.getInstance().getCurrentShow() != null) {
                    showId = LiveManager.getInstance().getCurrentShow().showId;
                }
            } else {
                daily.displayName = ResUtils.getString(R.string.Profileinterface_ranking_daily);
                daily.name = "daily";
            }
            rankInfos.add(daily);
        }
        RankInfo total = new RankInfo();
        total.displayName = ResUtils.getString(R.string.Profileinterface_rankof_total);
        total.name = "total";
        rankInfos.add(total);
        currentRankInfo = rankInfos.get(0);

        adapter = mView.createAdapter(ItemListFactory.toNewContributionItems(rankDetails));
        mView.showLoading();
        // The view selects its first tab, which loads it through onTypeSelected.
        mView.setRankList(rankInfos);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void onBackClick() {
        mView.finish();
    }

    public void retry() {
        mView.showLoading();
        load(true);
    }

    public void loadMore() {
        load(false);
    }

    /**
     * A tab by its text; the selected tab again does nothing.
     */
    public void onTypeSelected(CharSequence displayName) {
        if (displayName == null) {
            return;
        }
        for (int i = 0; i < rankInfos.size(); i++) {
            if (displayName.equals(rankInfos.get(i).displayName)) {
                if (selectedIndex == i) {
                    return;
                }
                selectedIndex = i;
                currentRankInfo = rankInfos.get(i);
                mView.showLoading();
                load(true);
                return;
            }
        }
    }

    private void load(final boolean refresh) {
        if (!User.isValid(user) || currentRankInfo == null) {
            mView.showEmpty();
            return;
        }
        if (refresh) {
            page = 0;
        }
        DokiApi.getUserContributionsV2(user.uid, showId, currentRankInfo.name, page, -1, new ApiCallback<NewContribution>() {
            @Override
            public void onSuccess(NewContribution result) {
                if (refresh) {
                    rankDetails.clear();
                    mView.updateMyContribution(result);
                }
                if (NewContribution.isValid(result)) {
                    rankDetails.addAll(result.list);
                    if (refresh) {
                        adapter.refreshList(ItemListFactory.toNewContributionItems(rankDetails));
                    } else {
                        adapter.onLoadMoreComplete(ItemListFactory.toNewContributionItems(result.list));
                    }
                    page++;
                    if (result.hasMore == 1) {
                        adapter.canLoadMore();
                    }
                } else if (refresh) {
                    adapter.refreshList(ItemListFactory.toNewContributionItems(rankDetails));
                } else {
                    adapter.onLoadMoreComplete(null);
                }
                if (rankDetails.isEmpty()) {
                    mView.showEmpty();
                } else {
                    mView.showLoadSuccess();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (refresh || rankDetails.isEmpty()) {
                    mView.showLoadFail();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private RankDetail detailAt(int position) {
        Object item = position >= 0 && position < adapter.getItemCount() ? adapter.getItem(position) : null;
        return item instanceof NewContributionItem ? ((NewContributionItem) item).getRankDetail() : null;
    }

    public void onItemClick(int position) {
        RankDetail detail = detailAt(position);
        if (detail != null && detail.user != null) {
            mView.startProfile(detail.user);
        }
    }

    public void onFollowClick(final ImageButton followButton, int position) {
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }
        RankDetail detail = detailAt(position);
        if (detail == null || detail.user == null) {
            return;
        }
        final User target = detail.user;
        final boolean follow = !target.isFollowing();
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                target.relation = follow ? 1 : -1;
                if (followButton != null) {
                    followButton.setImageResource(follow ? R.drawable.rank_following : R.drawable.rank_follow);
                }
                EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, follow));
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(e.getMessage());
            }
        };
        if (follow) {
            DokiApi.followUsers(new String[]{target.uid}, target.showId, target.roomId, "rank", callback);
        } else {
            DokiApi.unfollowUser(target.uid, target.showId, target.roomId, "rank", callback);
        }
    }
}
