/*
 * Calls the sender presenter makes on the form: filling fields, the picture preview and hint,
 * progress, and the keyboard.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback.sender;

import net.fenberen.android.dokidoki.app.AppView;

public interface FeedbackSenderView extends AppView {

    void showContact(String contact);

    void showImagePreview(String filePath);

    void showImageHint(String hint, int color);

    void showProgress();

    void hideProgress();

    void hideSoftInput();

    void showLimit(String limitText);
}
