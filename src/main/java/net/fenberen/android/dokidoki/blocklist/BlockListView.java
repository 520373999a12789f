/*
 * Calls the block-list presenter makes on its screen: the inherited load-state switches, building
 * the list adapter from initial items, and opening a profile.
 */
package net.fenberen.android.dokidoki.blocklist;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.BlockItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface BlockListView extends LoadStateView {
    BaseRecyclerAdapter createAdapter(List<BlockItem> blockItems);

    void openUserProfile(User user);
}
