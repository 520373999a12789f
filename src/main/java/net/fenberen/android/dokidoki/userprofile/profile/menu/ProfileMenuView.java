/*
 * Contract the profile menu presenter drives. One call shows the built items and returns their
 * adapter, two update the header name and avatars, and the rest each open a destination page.
 */
package net.fenberen.android.dokidoki.userprofile.profile.menu;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ProfileMenuView extends AppView {

    BaseRecyclerAdapter showItems(List<BaseItem> items);

    void openWallet();

    void openBag();

    void openSettings();

    void openFollowHint();

    void updateUserInfo(User user);

    void openGuide();

    void openUserList();

    void openFamilyProfile();

    void loadAvatar(User user);

    void openFamily();

    void openInfoPage();

    /**
     * The presenter passes -1 for the default level page and 0 to 2 for a level index.
     */
    void openPrivacySettings(int type);

}
