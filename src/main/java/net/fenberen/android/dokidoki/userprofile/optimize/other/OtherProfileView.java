package net.fenberen.android.dokidoki.userprofile.optimize.other;

import android.app.Activity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileView;

/**
 * Calls the presenter of OtherProfileFragment makes on it.
 */
public interface OtherProfileView extends ProfileView {

    void hideLevelBadges(User user);

    /**
     * The index share() was given, one per share platform.
     */
    void setMoreDialogIndex(int index);

    void setFamilyInfo(FamilyInfo info);

    void showBottomLayout();

    void hideBottomLayout();

    void setIsFollow(boolean isFollow);

    void setIsBlock(boolean isBlocked);

    void startMail(User mUser);

    void showBlockConfirm();

    void showUserInfo(User user);

    /**
     * The family page opens only when this is a BaseActivity.
     */
    Activity getHostActivity();

    /**
     * mode is the config's is_profile_share_enabled; with 0 the block button takes the share
     * button's place.
     */
    void updateButtonsForMode(int mode);
}
