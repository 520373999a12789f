/*
 * Screen contract the rank presenter drives: it builds the list adapter that the presenter then
 * fills, sets the header, opens a user's page, shows a tip and renders the rank tabs, on top of
 * LoadStateView's load states.
 */
package net.fenberen.android.dokidoki.contribution.rank;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ContributionRankView extends LoadStateView {

    BaseRecyclerAdapter createAdapter(List<NewContributionItem> items);

    void showHeader(NewContribution newContribution);

    void openUserPage(User user);

    void showTipView();

    void showRankTabs(List<RankInfo> rankInfos);
}
