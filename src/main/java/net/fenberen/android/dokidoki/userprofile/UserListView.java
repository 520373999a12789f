/*
 * View contract for a user list: it builds the recycler adapter from items, tells whether the page
 * belongs to another user, and hides loading.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface UserListView extends LoadStateView {

    BaseRecyclerAdapter createListAdapter(List<BaseItem> items);

    boolean isOtherUserPage();

    void hideLoading();

}
