/*
 * Callbacks RecommendPresenter uses to drive the recommendation screen, on top of the loading,
 * empty, failure and content states it inherits.
 */
package net.fenberen.android.dokidoki.recommend;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface RecommendView extends LoadStateView {

    /**
     * Builds and attaches the list adapter from the initial items and returns it for later
     * updates.
     */
    BaseRecyclerAdapter setupRecommendAdapter(List<RecommendItem> itemList);

    void setLoading(boolean b);

    void openProfile(User user);

}
