/*
 * Marker type for the following page; it adds nothing to the shared view.
 */
package net.fenberen.android.dokidoki.relation.follow;

public interface FollowListView extends net.fenberen.android.dokidoki.followlist.FollowListView {
}
