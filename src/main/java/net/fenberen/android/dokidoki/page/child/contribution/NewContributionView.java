package net.fenberen.android.dokidoki.page.child.contribution;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of NewContributionFragment makes on it.
 */
public interface NewContributionView extends DokiView {

    /**
     * Builds the list adapter seeded with dataList; the caller gets the adapter back.
     */
    BaseRecyclerAdapter createAdapter(List<NewContributionItem> dataList);

    void startProfile(User user);

    /**
     * showEmpty, showLoading, showLoadFail and showLoadSuccess switch the page between its load
     * states.
     */
    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();

    void setRankList(List<RankInfo> rankInfos);

    void updateMyContribution(NewContribution model);
}
