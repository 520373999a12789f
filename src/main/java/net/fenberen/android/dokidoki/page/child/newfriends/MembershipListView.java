/*
 * Lets the presenter hand over its first items and receive back the adapter it updates on later
 * loads.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiLoadView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface MembershipListView extends DokiLoadView {

    BaseRecyclerAdapter<BaseItem> createAdapter(List<BaseItem> items);
}
