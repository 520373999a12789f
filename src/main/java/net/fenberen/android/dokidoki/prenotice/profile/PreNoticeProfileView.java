/*
 * Page callbacks the presenter relies on, on top of the loading, empty, success and fail states it
 * switches between.
 */
package net.fenberen.android.dokidoki.prenotice.profile;

import android.view.ViewGroup;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface PreNoticeProfileView extends LoadStateView {

    BaseActivity getHostActivity();

    ViewGroup getContentContainer();

    /**
     * Called once from onViewCreated; the presenter keeps the returned adapter and later calls
     * refreshList on it with rebuilt rows.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> preNoticeItems);

    void updateUser(User user);

    void bindUser(User user);

    void startPreNotice(PreNoticeItem item);

    void showItemSelected();
}
