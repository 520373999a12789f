/*
 * Calls ProfileEditPresenter makes on its screen: set the title, text, counter, limit and input
 * style, and show or hide loading.
 */
package net.fenberen.android.dokidoki.ui.profile.edit;

import net.fenberen.android.dokidoki.app.AppView;

public interface ProfileEditView extends AppView {
    void setTitle(int titleRes);

    void setInputText(String text);

    void setRemainingCount(int remainingCount);

    void applyInputType(int type);

    void setMaxLength(int maxLength);

    void showLoading();

    void hideLoading();
}
