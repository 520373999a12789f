/*
 * View contract for the ranking screen. The adapter returned by createAdapter replaces the
 * presenter's adapter, which row clicks, following and paging then use.
 */
package net.fenberen.android.dokidoki.page.main.home.rank;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.RankList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RankItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface RankView extends LoadStateView {

    void selectTab(int tabPosition);

    BaseRecyclerAdapter<?> createAdapter(List<RankItem> rankItems);

    void showUserProfile(User user);

    void updateRankTabs(RankList rankList, RankInfo rankInfo);

    void onRankListLoadFailed();
}
