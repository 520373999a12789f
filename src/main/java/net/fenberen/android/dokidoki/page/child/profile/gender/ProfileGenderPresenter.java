package net.fenberen.android.dokidoki.page.child.profile.gender;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Keeps the pending selection and saves it only when it differs from the account's gender
 * (1 male, 2 female, 0 not set).
 */
public class ProfileGenderPresenter<V extends ProfileGenderView> extends DokiBasePresenter<V> {
    private User user;
    private int gender;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        user = AccountManager.getInstance().getCurrentUser();
        gender = user == null ? 0 : user.gender;
        mView.selectGender(gender);
    }

    public void onMaleClick() {
        gender = 1;
        mView.selectGender(gender);
    }

    public void onFemaleClick() {
        gender = 2;
        mView.selectGender(gender);
    }

    public void onBackPressed() {
        saveGender();
    }

    /**
     * Closes the page when nothing changed; otherwise sends the new gender and closes on success.
     */
    public void saveGender() {
        if (user == null || gender == user.gender) {
            mView.finish();
            return;
        }
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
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
                mView.showNetError();
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastHelper.show(throwable.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }
}
