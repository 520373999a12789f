/*
 * Lets the presenter stop the refresh indicator, reach the hosting activity and build the list
 * adapter from initial rows.
 */
package net.fenberen.android.dokidoki.prenotice.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface PreNoticeListView extends LoadStateView{

    void stopRefresh();

    BaseActivity getBaseActivity();

    BaseRecyclerAdapter createAdapter(List<PreNoticeListItem> listItems);
}
