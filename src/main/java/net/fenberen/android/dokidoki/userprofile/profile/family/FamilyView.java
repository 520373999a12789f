/*
 * Declares the display operations a family profile page offers on top of ProfileView: tab and
 * refresh state, fragment-style family data or an empty state, the follow flag, one of three
 * role-specific user panels (owner, member or guest), network or coded errors, hiding the loader,
 * and the hosting Activity.
 */
package net.fenberen.android.dokidoki.userprofile.profile.family;

import android.app.Activity;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.userprofile.profile.ProfileView;

public interface FamilyView extends ProfileView {

    void setTabPosition(int position);

    void setRefreshing(boolean isRefreshing);

    /**
     * 显示碎片化家族信息
     */
    void showFamilyInfo(FamilyInfo familyInfo);


    /**
     * 显示空状态
     */
    void showEmptyState();

    Activity getActivity();

    /**
     * 自己关注公会状态
     */
    void setFollowed(boolean hasFollow);

    /**
     * 显示会长信息
     * @param presidentInfo 会长信息
     */
    void showOwnerInfo(User presidentInfo);

    /**
     * 显示当前进入的用户角色信息
     */
    void showMemberInfo(User currentEnterUserInfo);

    /**
     * 游客视角
     * @param presidentInfo 会长信息
     */
    void showGuestInfo(User presidentInfo);

    void showNetworkError();

    void showErrorCode(int code);

    void hideLoadingView();

}
