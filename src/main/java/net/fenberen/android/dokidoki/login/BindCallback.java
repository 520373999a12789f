/*
 * Reports a platform bind's outcome: a Login, cancellation, or an Exception.
 */
package net.fenberen.android.dokidoki.login;

import net.fenberen.android.dokidoki.bean.Login;

public interface BindCallback {

    void onSuccess(Login oauth);

    void onCancel();

    void onFailure(Exception error);
}
