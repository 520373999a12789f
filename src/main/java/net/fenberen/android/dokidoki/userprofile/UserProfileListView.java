/*
 * View contract for a profile list built on the video list view. It either merges two item lists
 * into one adapter or builds the first and second adapters separately, and it can reset its state
 * and hide the title bar.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.List;

import net.fenberen.android.dokidoki.video.channel.VideoListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface UserProfileListView extends VideoListView, UserProfileMarker {

    BaseRecyclerAdapter createMergedAdapter(List<BaseItem> items, List<BaseItem> items1);

    boolean isOtherUserPage();

    BaseRecyclerAdapter createFirstAdapter();

    BaseRecyclerAdapter createSecondAdapter();

    void resetState();

    void hideTitleBar();

}
