/*
 * Base Retrofit callback that unwraps a ResponseWrapper and turns each outcome into onSuccess or
 * onFail, each followed by onEnd. onResponse first removes the call from RetrofitCallManager, then
 * checks cancellation and allowResponse. It then sends a failed HTTP status, a null body, a
 * nonzero body code or null data through onFailure. onFailure repeats the removal and the two
 * checks before calling onFail and onEnd, so a canceled call or a false allowResponse gets no
 * callback at all.
 */
package net.fenberen.android.dokidoki.api.retrofit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.RetrofitCallManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<ResponseWrapper<T>> {

    /**
     * Returning false drops the result: none of onSuccess, onFail or onEnd run.
     */
    public boolean allowResponse() {
        return true;
    }

    public void onSuccess(T result) {
    }

    public void onFail(Throwable e) {
    }

    public void onEnd() {

    }

    @Override
    public void onResponse(Call<ResponseWrapper<T>> call, Response<ResponseWrapper<T>> response) {
        try {
            // 裁剪call
            RetrofitCallManager.remove(call);

            if (call.isCanceled()) {
                return;
            }

            if (!allowResponse()) {
                return;
            }

            if (response.isSuccessful()) {
                if (response.body() == null) {
                    onFailure(call, new Exception(""));
                } else if (response.body().getCode() != 0) {

                    // Code 401 clears the session and shows the logout dialog, flagged true only
                    // when the last created activity is an AnchorLiveActivity and the user is
                    // broadcasting; code 601 clears the session without a dialog. Both still reach
                    // onFail as a StatusError carrying the code and message.
                    if (response.body().getCode() == 401) {
                        AccountManager.getInstance().clearSession();
                        DialogHelper.showLogoutDialog(Framework.getApp().getLastCreatedActivity() instanceof AnchorLiveActivity && LiveManager.getInstance().isBroadcaster(), response.body().getMessage());
                    } else if (response.body().getCode() == 601) {
                        AccountManager.getInstance().clearSession();
                    }

                    onFailure(call, new StatusError(response.body().getCode(), response.body().getMessage()));

                } else if (response.body().getData() == null) {
                    onFailure(call, new Exception(""));
                } else {
                    onSuccess(response.body().getData());
                    onEnd();
                }
            } else {
                onFailure(call, new Exception(""));
            }
        } catch (Exception e) {
            // Any exception thrown while handling the response is reported through onFailure.
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseWrapper<T>> call, Throwable t) {
        RetrofitCallManager.remove(call);

        if (call.isCanceled()) {
            return;
        }

        if (!allowResponse()) {
            return;
        }

        onFail(t);
        onEnd();
    }
}
