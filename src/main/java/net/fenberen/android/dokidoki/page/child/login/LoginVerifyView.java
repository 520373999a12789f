/*
 * Callbacks the verify presenter uses to report an error or success.
 */
package net.fenberen.android.dokidoki.page.child.login;

import net.fenberen.android.dokidoki.app.AppView;

public interface LoginVerifyView extends AppView {
    void showError(String message);

    void onVerifySuccess();
}
