package net.fenberen.android.dokidoki.family;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * View contract for the family list screen: load states plus message and adapter creation.
 */
public interface FamilyListView extends LoadStateView {

    void showMessage(String text);

    BaseRecyclerAdapter createAdapter(List<BaseItem> items);
}
