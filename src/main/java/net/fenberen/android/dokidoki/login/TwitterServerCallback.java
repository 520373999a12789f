/*
 * Decides whether a Twitter bind succeeded from the app server's Login reply and reports the
 * outcome through the TwitterAuthCallback's callback.
 */
package net.fenberen.android.dokidoki.login;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.PlatformBean;

class TwitterServerCallback extends ApiCallback<Login> {
    final TwitterAuthCallback authCallback;

    TwitterServerCallback(TwitterAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(Login login) {
        // Success needs an entry with platform 1 and isExpired 0; a null reply, an empty list, or
        // only expired or other-platform entries end in a bind failed! failure.
        if (login != null && login.platforms != null && login.platforms.size() > 0) {
            for (PlatformBean bean : login.platforms) {
                if (bean.platform == 1 && bean.isExpired == 0) {
                    authCallback.callback.onSuccess(login);
                    return;
                }
            }
        }
        authCallback.callback.onFailure(new Exception("bind failed!"));
    }

    @Override
    public void onFail(Throwable e) {
        // Only Exception instances are forwarded; any other Throwable does not reach the callback.
        if (e instanceof Exception)
            authCallback.callback.onFailure((Exception) e);
    }
}
