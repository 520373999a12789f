/*
 * Callback contract for a social login's outcome: a Login, cancellation, or failure.
 */
package net.fenberen.android.dokidoki.account;

import net.fenberen.android.dokidoki.bean.Login;

public interface LoginListener {
    void onSuccess(Login oauth);

    void onCancel();

    void onFailure(Throwable error);
}
