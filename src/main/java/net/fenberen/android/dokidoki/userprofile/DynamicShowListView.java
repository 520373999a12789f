package net.fenberen.android.dokidoki.userprofile;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of DynamicShowListFragment makes on it.
 */
public interface DynamicShowListView extends DokiView, LoadStateView {

    /**
     * Builds the list adapter over the given items; the presenter keeps the returned adapter for
     * every later update.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> items);
}
