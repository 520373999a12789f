/*
 * Screen calls GenderSelectPresenter makes: mark the gender, toggle loading, offer a retry.
 */
package net.fenberen.android.dokidoki.ui.profile.gender;

import net.fenberen.android.dokidoki.app.AppView;

public interface GenderSelectView extends AppView {

    void showLoading();

    void hideLoading();

    void showNetError();

    void setGender(int gender);
}
