/*
 * Extends ProfileView with a second user setter, the guide hint and a share-button toggle driven
 * by a config value.
 */
package net.fenberen.android.dokidoki.userprofile.profile.self;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.profile.ProfileView;

public interface ProfileSelfView extends ProfileView {

	void setUser2(User user);

    void showGuide();

    void setShareVisible(int is_profile_share_enabled);

}
