/*
 * Callbacks the presenter drives: load states from LoadStateView, plus adapter creation, the
 * title, opening a live room or a user profile, and ending pull-to-refresh.
 */
package net.fenberen.android.dokidoki.page.main.home.newanchor;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface NewAnchorView extends LoadStateView {

    void openLiveActivity(String url, List<Show> shows, int position);

    BaseRecyclerAdapter createAdapter(List<NewAnchorItem> items);

    void setTitle(String title);

    void openUserProfile(User user);

    void finishRefresh();
}
