/*
 * Video-list view plus hiding the loading indicator and a not-logged-in state.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import net.fenberen.android.dokidoki.video.channel.VideoListView;

public interface FollowView extends VideoListView {
    void hideLoadingView();

    void showNotLoginView();
}
