/*
 * Contract between the member list presenter and its screen: adapter creation, the member count,
 * profile opening, the hosting activity, and load state.
 */
package net.fenberen.android.dokidoki.family.detail;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FamilyMemberListView extends LoadStateView {
    void openMemberProfile(User user);
    BaseActivity getBaseActivity();
    void showMemberCount(int count);
    BaseRecyclerAdapter setupAdapter(List<BaseItem> items);
}
