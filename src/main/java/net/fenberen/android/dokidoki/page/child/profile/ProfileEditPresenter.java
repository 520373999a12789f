package net.fenberen.android.dokidoki.page.child.profile;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.log.Logger;

/**
 * The profile edit presenter of this page: the rows of its text editor (ProfileItemEditFragment)
 * are keyed by the named title strings, so name, introduction and work open the editor with those.
 */
public class ProfileEditPresenter extends net.fenberen.android.dokidoki.profile.edit.ProfileEditPresenter {

    @Override
    public void clickNickname() {
        Logger.onEvent("profile_edit", "click_nickname");
        // ProfileItemEditPresenter matches this title id to pick the server field and length
        // limit. Any other id opens an editor that never saves.
        mView.openEditPage(R.string.Profile_Name);
    }

    @Override
    public void clickIntroduction() {
        Logger.onEvent("profile_edit", "click_introduction");
        mView.openEditPage(R.string.Profile_Introduction);
    }

    @Override
    public void clickWork() {
        Logger.onEvent("profile_edit", "click_work");
        mView.openEditPage(R.string.Profile_Work);
    }
}
