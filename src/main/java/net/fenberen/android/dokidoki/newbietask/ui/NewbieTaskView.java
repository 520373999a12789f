/*
 * Contract that NewbieTaskPresenter drives: the inherited load states plus building the task list
 * adapter it keeps.
 */
package net.fenberen.android.dokidoki.newbietask.ui;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.item.NewbieTaskItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface NewbieTaskView extends LoadStateView {
    BaseRecyclerAdapter setTaskList(List<NewbieTaskItem> tasks);
}
