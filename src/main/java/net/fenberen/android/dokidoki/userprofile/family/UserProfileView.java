package net.fenberen.android.dokidoki.userprofile.family;

import android.app.Activity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.userprofile.profile.ProfileView;

/**
 * Calls the presenter of OtherProfileFragment makes on it.
 */
public interface UserProfileView extends ProfileView {

    void updateLevelBadges(User user);

    void showLoading();

    void hideLoading();

    void startMail(User user);

    void setFollowed(boolean isFollow);

    void setBlocked(boolean isBlocked);

    void setFamilyType(int familyType);

    void setFamilyInfo(FamilyInfo familyInfo);

    /**
     * Takes the flag as an int, not a boolean.
     */
    void setMoreVisible(int isOpenShare);

    void showUserInfo(User user);

    /**
     * The activity hosting the profile, for calls that need an Activity rather than the fragment.
     */
    Activity getHostActivity();

    void showBlockConfirm();
}
