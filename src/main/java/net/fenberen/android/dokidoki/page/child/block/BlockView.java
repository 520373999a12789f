package net.fenberen.android.dokidoki.page.child.block;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.BlockItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of BlockFragment makes on it.
 */
public interface BlockView extends DokiView {

    BaseRecyclerAdapter setupAdapter( List<BlockItem> data );

    void showEmptyState();

    void showLoading();

    void showLoadFailed();

    void showLoadSuccess();

    void openProfile( User user );
}
