/*
 * Handles the server's reply to a login from saved history. A reply with a user stores that user's
 * qlogin_token for the next automatic login and reports success. A null reply or a missing user
 * becomes a failure. A failure carrying status code 413 also clears the stored token.
 */
package net.fenberen.android.dokidoki.account.providers;

import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.lib_core.network.http.error.StatusError;

class HistoryLoginCallback extends ApiCallback<Login> {

    final LoginListener listener;

    HistoryLoginCallback(HistoryLoginHandler handler, LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Login data) {
        if (data == null) {
            listener.onFailure(new Exception("response data is null"));
            return;
        }
        if (data.user != null) {
            // 将qlogin_token缓存到本地，用于下次免登录使用
            String qlogin_token = data.user.qlogin_token;
            // A null token is stored as the empty string; the save is asynchronous, and the
            // listener is called without waiting for it.
            LoginTokenStore.INSTANCE.saveTokenAsync(qlogin_token == null ? "" : qlogin_token);

            listener.onSuccess(data);
        } else {
            listener.onFailure(new Exception("user is null!"));
        }
    }

    @Override
    public void onFail(Throwable e) {
        // The listener hears of the failure before the token is cleared; for any status other than
        // 413, the stored token is kept.
        listener.onFailure(e);
        // 服务端返回413时清空本地qlogin_token
        if (e instanceof StatusError && ((StatusError) e).getCode()==413){
            LoginTokenStore.INSTANCE.saveTokenAsync("");
        }
    }
}
