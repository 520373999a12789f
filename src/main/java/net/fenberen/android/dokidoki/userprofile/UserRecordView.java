/*
 * View contract for a user's record list. createAdapter is first called with null, and the
 * presenter then fills the adapter page by page.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface UserRecordView extends LoadStateView {

    BaseRecyclerAdapter createAdapter(List<BaseItem> list);

}
