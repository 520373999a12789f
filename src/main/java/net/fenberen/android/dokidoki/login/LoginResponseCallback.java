/*
 * Turns DokiApi's bind response for platform code 0 into a BindCallback result, reaching the
 * callback through the FacebookResultListener that created it.
 */
package net.fenberen.android.dokidoki.login;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.PlatformBean;

class LoginResponseCallback extends ApiCallback<Login> {

    final FacebookResultListener resultListener;

    LoginResponseCallback(FacebookResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onSuccess(Login oauth) {
        // Success needs a code-0 entry with isExpired 0; a null Login, an empty list, or only
        // expired entries such as [{0, isExpired 1}] report "bind failed!".
        boolean hasSuccess = false;
        if (oauth != null && oauth.platforms != null && oauth.platforms.size() > 0) {
            for (PlatformBean bean : oauth.platforms) {
                if (bean.platform == 0) {
                    if (bean.isExpired == 0) {
                        hasSuccess = true;
                        break;
                    }
                }
            }
        }
        if (hasSuccess) {
            resultListener.callback.onSuccess(oauth);
        } else {
            resultListener.callback.onFailure(new Exception("bind failed!"));
        }
    }

    @Override
    public void onFail(Throwable e) {
        // Throwables that are not Exceptions are not forwarded.
        if (e instanceof Exception) {
            resultListener.callback.onFailure((Exception) e);
        }
    }
}
