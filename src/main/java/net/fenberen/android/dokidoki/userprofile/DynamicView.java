package net.fenberen.android.dokidoki.userprofile;

import java.util.List;
import net.fenberen.android.dokidoki.video.channel.VideoListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of DynamicFragment makes on it.
 */
public interface DynamicView extends VideoListView {

    void setupLayoutManager();

    /**
     * Builds the list adapter from the given items and video items.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> items, List<BaseItem> videoItems);

    BaseRecyclerAdapter getAdapter();

    BaseRecyclerAdapter getRecyclerAdapter();

    /**
     * Whether the page shows another user's profile rather than the signed-in user's.
     */
    boolean isOtherProfile();

    void hideTitle();
}
