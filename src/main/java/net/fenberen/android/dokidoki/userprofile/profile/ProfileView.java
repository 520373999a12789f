/*
 * Calls BaseProfilePresenter makes on its fragment: selecting the pager page, redrawing header and
 * user info, and delivering top fans.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;

public interface ProfileView extends AppView {

    void setCurrentTab(int id);

    void refreshUserInfo(User user);

    void refreshHeader(User user);

    void showTopFans(List<Contribution.ContributionUser> fans);

    void setUser(User user);
}
