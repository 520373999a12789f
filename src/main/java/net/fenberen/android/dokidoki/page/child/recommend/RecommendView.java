package net.fenberen.android.dokidoki.page.child.recommend;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of RecommendFragment makes on it.
 */
public interface RecommendView extends DokiView, LoadStateView {

    BaseRecyclerAdapter setupList(List<RecommendItem> items);

    void setAllSelected(boolean selected);

    /**
     * True means the button is off. updateButtons passes picked == 0, and onFollowClick passes
     * true while a follow request runs.
     */
    void setFollowEnabled(boolean disabled);

    void setFollowText(String followText);

    void openProfile(User user);
}
