/*
 * Marker view type for the follow list screen that adds nothing to FollowListView.
 */
package net.fenberen.android.dokidoki.followlist.ui;

import net.fenberen.android.dokidoki.followlist.FollowListView;

public interface FollowListPageView extends FollowListView {
}
