/*
 * Callbacks the invite presenter uses: showItems returns the adapter built for the items and
 * getKeyword supplies the search text, along with the LoadStateView states.
 */
package net.fenberen.android.dokidoki.family.detail;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FamilyInviteView extends LoadStateView {
    BaseRecyclerAdapter showItems(List<BaseItem> items);

    void scrollToTop();

    void showUserDetail(User user);

    void hideSoftInput();

    String getKeyword();
}
