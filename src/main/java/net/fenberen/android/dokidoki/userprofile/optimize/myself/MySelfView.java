package net.fenberen.android.dokidoki.userprofile.optimize.myself;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of MySelfFragment makes on it.
 */
public interface MySelfView extends DokiView {

    /**
     * Builds the list from the items and returns the adapter the presenter refreshes later.
     */
    BaseRecyclerAdapter setupAdapter(List<BaseItem> items);

    void openJoinedFamily();

    void openFollowers();

    void openFollowing();

    void openProfileEdit();

    void openFamily();

    void openDynamic();

    void openContribution();

    void openMyProfile();

    /**
     * type is 0, 1 or 2, as the presenter maps its three views.
     */
    void openLevel(int type);

    void showUser(User user);
}
