/*
 * Setters through which the live result presenter fills the end-of-live screen: title, counts,
 * duration, host user, follow and family controls, and recommended shows.
 */
package net.fenberen.android.dokidoki.page.live.result;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;

public interface LiveResultView extends AppView {
    void setFamilyButtonText(String text);

    void showAudienceButtons();

    void showAnchorButtons();

    void setFollowerCount(int num);

    void setFamilyCount(int num);

    void showRecommendedShows(List<Show> show);

    void setFollowVisible(boolean visible);

    void setFollowState(boolean isFollow);

    void setRoleType(int type);

    void setCreditsText(CharSequence credits);

    /**
     * The role, 0 or 1, is passed with the text so the view can lay out the viewer count and
     * duration per role.
     */
    void setViewerCountText(CharSequence text, int role);

    void setDurationText(CharSequence text, int role);

    void setFamilyMemberCount(int count);

    void setTitle(CharSequence title);

    void setHostUser(User user);

}
