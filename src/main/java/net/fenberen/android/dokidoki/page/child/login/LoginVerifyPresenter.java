/*
 * Sends the stored code to the login QR verify API and reports the result to the attached
 * LoginVerifyView: onVerifySuccess on a verified answer, showError otherwise.
 */
package net.fenberen.android.dokidoki.page.child.login;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.LoginVerifyData;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class LoginVerifyPresenter extends AppPresenter<LoginVerifyView> {

    private String verifyCode;

    /**
     * Must be called before verify, because verify sends whatever code is stored here.
     */
    public void setVerifyCode(String code) {
        verifyCode = code;
    }

    public void verify() {
        // When offline, no request is made and the view gets the no-network tip.
        if (NetworkUtils.isConnected()) {
            DokiApi.verifyLoginQr(verifyCode, new ApiCallback<LoginVerifyData>() {
                @Override
                public void onSuccess(LoginVerifyData data) {
                    // A null body or an unverified result counts as an error and is reported
                    // without a message.
                    if (data != null && data.isVerified()) {
                        if (mView != null) {
                            mView.onVerifySuccess();
                        }
                    } else {
                        if (mView != null) {
                            mView.showError(null);
                        }
                    }
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onFail(Throwable error) {
                    if (mView != null) {
                        // Passes the failure's message, or null if no throwable came back.
                        mView.showError(error != null ? error.getMessage() : null);
                    }
                }
            });
        } else {
            if (mView != null) {
                mView.showError(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        }
    }
}
