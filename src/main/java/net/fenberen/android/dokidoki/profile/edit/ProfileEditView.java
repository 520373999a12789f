/*
 * Calls the presenter makes on the profile editing page: pushing user data in, opening editors and
 * dialogs, replaying an item click, and closing the page or reporting a failed save.
 */
package net.fenberen.android.dokidoki.profile.edit;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.User;

public interface ProfileEditView extends AppView {

    //===================== Data Exchange =====================//
    void bindUser(User user);
    void setUser(User user);

    //===================== Open New Page =====================//
    void openEditPage(int titleResId);

    void openGenderPicker();

    void openRelationshipDialog(User user);

    void openHomelandDialog(User user);

    void openAgeDialog(User user);

    void performItemClick(int key);

    void closePage();

    void onSaveFailed();
}
