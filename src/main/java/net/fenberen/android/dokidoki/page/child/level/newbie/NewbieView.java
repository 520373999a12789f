package net.fenberen.android.dokidoki.page.child.level.newbie;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.item.NewbieTaskItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of NewbieFragment makes on it.
 */
public interface NewbieView extends DokiView, LoadStateView {

    BaseRecyclerAdapter showTaskList(List<NewbieTaskItem> itemList);
}
