package net.fenberen.android.dokidoki.page.child.profile;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Calls the presenter of ProfileEditFragment makes on it.
 */
public interface ProfileEditView extends DokiView {

    void showUser(User user);

    void refreshUser(User user);

    void hidePhotoLoading();

    void openGenderPage();

    void openItemEditor(int key);

    void clickItem(int key);

    void showAgeDialog(User user);

    void showHometownDialog(User user);

    void showRelationshipDialog(User user);

    void exitPage();
}
