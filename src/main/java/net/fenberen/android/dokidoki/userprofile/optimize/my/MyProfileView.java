package net.fenberen.android.dokidoki.userprofile.optimize.my;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileView;

/**
 * Calls the presenter of MyProfileFragment makes on it.
 */
public interface MyProfileView extends ProfileView {

    void showUser(User user);

    /**
     * The share entry's visibility, passed on as an int flag.
     */
    void setShareVisible(int visibleFlag);

    void showGuide();
}
