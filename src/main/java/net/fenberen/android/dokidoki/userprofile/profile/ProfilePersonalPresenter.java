/*
 * Keeps the User passed under the "USER" argument so ProfilePersonalFragment can read it through
 * getUser; it loads nothing itself.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;

public class ProfilePersonalPresenter extends AppPresenter<ProfilePersonalView> {

    private User user;

    public User getUser() {
        return user;
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        user = bundle.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }
}
