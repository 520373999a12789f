package net.fenberen.android.dokidoki.page.child.profile.gender;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of ProfileGenderFragment makes on it.
 */
public interface ProfileGenderView extends DokiView {

    void selectGender(int gender);

    void showLoading();

    void hideLoading();

    void showNetError();
}
