package net.fenberen.android.dokidoki.userprofile;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of DynamicFragmentV2 makes on it.
 */
public interface DynamicV2View extends DokiView, LoadStateView {

    /**
     * Checked before each load-more; when it returns false, loadMore sends nothing.
     */
    boolean isLoadMoreEnabled();

    void hideTitle();

    BaseRecyclerAdapter createAdapter(List<BaseItem> items);

    /**
     * Called after the records row is inserted at the top, so that the row comes into view.
     */
    void scrollToTop();
}
