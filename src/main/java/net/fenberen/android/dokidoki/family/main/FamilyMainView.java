package net.fenberen.android.dokidoki.family.main;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.item.FamilyPersonItem;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Screen contract used by FamilyMainPresenter.
 */
public interface FamilyMainView extends DokiView {

    void showSummary(FamilySummary familySummary);

    /**
     * Replaces the member row and returns the adapter now bound to it.
     */
    BaseRecyclerAdapter showPersonList(List<FamilyPersonItem> items);

    void setBadgeAdapter(BasePagerAdapter adapter);

    /**
     * 0 visitor, 1 member, 3 manager (the family's owner).
     */
    void setActionMode(int mode);

    void openUserProfile(User user);

    void setGroupMessageCount(int count);

    void setApplyJoinCount(int count);

    void openFamilySetting();

    void openGroupChat();

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
