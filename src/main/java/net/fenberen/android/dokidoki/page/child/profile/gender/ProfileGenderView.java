package net.fenberen.android.dokidoki.page.child.profile.gender;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * Calls the presenter of ProfileGenderFragment makes on it.
 */
public interface ProfileGenderView extends AppView {

    void selectGender(int gender);

    void showLoading();

    void hideLoading();

    void showNetError();
}
