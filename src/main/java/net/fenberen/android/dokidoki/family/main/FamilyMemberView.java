package net.fenberen.android.dokidoki.family.main;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Screen contract used by FamilyMemberPresenter.
 */
public interface FamilyMemberView extends DokiView {

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();

    /**
     * Binds the first page and returns the adapter later pages are appended to.
     */
    BaseRecyclerAdapter createMemberAdapter(List<BaseItem> items);

    BaseActivity getHostActivity();

    void openUserProfile(User user);

    void setMemberCountTitle(int memberCount);
}
