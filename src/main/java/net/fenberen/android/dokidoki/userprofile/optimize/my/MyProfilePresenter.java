package net.fenberen.android.dokidoki.userprofile.optimize.my;

import android.os.Bundle;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfilePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * Presenter of the signed-in user's own profile: the account's user, the share button as the
 * server config allows, and a one-time guide to the edit button.
 */
public class MyProfilePresenter extends ProfilePresenter<MyProfileView> {

    private static final String KEY_EDIT_GUIDE_SHOWN = "my_profile_edit_guide_shown";

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        // Without a USER argument the account's user is used, and userId follows it so the fetch
        // targets that user. With no account user, userId keeps the USER_ID argument.
        if (user == null) {
            user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                userId = user.uid;
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registration lets the inherited tab handler receive header taps. It is undone in
        // onDestroy.
        EventManager.registerDefaultEvent(this);
        super.onViewCreated(savedInstanceState);
        mView.setShareVisible(ClientConfigManager.getInstance().getConfig().is_profile_share_enabled);
        // The flag is saved before the guide shows, so the guide appears only once even if the
        // page closes at once.
        if (!Preference.getBoolean(KEY_EDIT_GUIDE_SHOWN, false)) {
            Preference.putBoolean(KEY_EDIT_GUIDE_SHOWN, true);
            mView.showGuide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onUserLoaded(User u) {
        // The fetched user also goes to the page's own showUser, beyond the header.
        mView.showUser(u);
    }
}
