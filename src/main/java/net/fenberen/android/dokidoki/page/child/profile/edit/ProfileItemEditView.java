package net.fenberen.android.dokidoki.page.child.profile.edit;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of ProfileItemEditFragment makes on it.
 */
public interface ProfileItemEditView extends DokiView {

    void setTitle(int titleRes);

    void setInputText(String inputString);

    /**
     * key is the field's title string id, the same value passed to setTitle.
     */
    void applyEditMode(int key);

    void setMaxLength(int maxLength);

    void showRemainCount(int remainCount);

    void showLoading();

    void hideLoading();
}
