package net.fenberen.android.dokidoki.page.child.newfriends;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of NewFriendsBaseListFragment makes on it.
 */
public interface NewFriendsBaseListView extends DokiView, LoadStateView {

    BaseRecyclerAdapter<BaseItem> buildAdapter(List<BaseItem> data);
}
