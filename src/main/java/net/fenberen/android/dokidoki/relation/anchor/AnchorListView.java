/*
 * Marker type for the anchor page; it adds nothing to the shared view.
 */
package net.fenberen.android.dokidoki.relation.anchor;

public interface AnchorListView extends net.fenberen.android.dokidoki.followlist.FollowListView {
}
