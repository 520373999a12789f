package net.fenberen.android.dokidoki.page.child.follow;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of BaseFollowFragment makes on it.
 */
public interface FollowView extends DokiView {

    void openProfile(User user);

    /**
     * The presenter keeps the returned adapter and makes all later row changes through it.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> itemList);

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
