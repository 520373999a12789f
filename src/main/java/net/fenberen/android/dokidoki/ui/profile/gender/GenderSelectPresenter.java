/*
 * Keeps the pending gender choice, starting from the current account user's value, and saves it
 * with DokiApi.updateUserInfo only if it differs from that value. onViewCreated must run before
 * any tap handler, because it loads the user that onConfirm compares against.
 */
package net.fenberen.android.dokidoki.ui.profile.gender;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class GenderSelectPresenter extends AppPresenter<GenderSelectView> {
    private User user;
    /**
     * Pending choice: 0 for unset, 1 for male, 2 for female; the select methods only ever set 1 or
     * 2.
     */
    private int gender;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        user = AccountManager.getInstance().getCurrentUser();
        gender = user.gender;
        mView.setGender(gender);
    }

    private void saveGender() {
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // The gender is sent as a decimal string, for example "2" for female.
        params.put("gender", String.valueOf(gender));
        DokiApi.updateUserInfo(params, new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
                AccountManager.getInstance().updateUser(data, true);
                mView.hideLoading();
                mView.finish();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.hideLoading();
                // A failure shows both the retry dialog and a toast with the error message, or the
                // generic error text if there is none.
                mView.showNetError();

                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastHelper.show(throwable.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });

    }

    public void onBack() {
        onConfirm();
    }

    public void onConfirm() {
        // Compares against the user loaded in onViewCreated; if they are equal there is nothing to
        // save, so the screen just closes.
        if (gender == user.gender) {
            mView.finish();
        } else {
            saveGender();
        }
    }

    public void selectFemale() {
        gender = 2;
        mView.setGender(gender);
    }

    public void selectMale() {
        gender = 1;
        mView.setGender(gender);
    }

}
