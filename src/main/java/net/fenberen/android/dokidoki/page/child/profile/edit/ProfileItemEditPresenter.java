package net.fenberen.android.dokidoki.page.child.profile.edit;

import android.os.Bundle;
import android.text.Editable;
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
 * Edits one text field of the account. The "profile_edit_key" argument (the field's title string
 * id) picks the server key and the length limit: name 16, introduction 100, work 16.
 */
public class ProfileItemEditPresenter<V extends ProfileItemEditView> extends DokiBasePresenter<V> {

    /**
     * The title string id from the arguments. It is 0 when absent, which matches no field.
     */
    private int key;
    /**
     * Stays 0 for an unknown key, so the remaining count starts at 0.
     */
    private int maxLength;

    @Override
    protected void onExtras(Bundle extras) {
        key = extras.getInt("profile_edit_key");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        User user = AccountManager.getInstance().getCurrentUser();
        String value = null;
        if (key == R.string.Profile_Name) {
            maxLength = 16;
            value = user == null ? null : user.screenName;
        } else if (key == R.string.Profile_Introduction) {
            maxLength = 100;
            value = user == null ? null : user.signature;
        } else if (key == R.string.Profile_Work) {
            maxLength = 16;
            value = user == null ? null : user.profession;
        }
        // A missing user or field starts the editor empty.
        if (value == null) {
            value = "";
        }
        mView.setTitle(key);
        mView.applyEditMode(key);
        mView.setMaxLength(maxLength);
        mView.setInputText(value);
        // For example, a 10-character name leaves 16 - 10 = 6.
        mView.showRemainCount(maxLength - value.length());
    }

    /**
     * Null for an unknown key, which makes onSaveClick do nothing.
     */
    private String paramName() {
        if (key == R.string.Profile_Name) {
            return "screen_name";
        } else if (key == R.string.Profile_Introduction) {
            return "signature";
        } else if (key == R.string.Profile_Work) {
            return "profession";
        }
        return null;
    }

    public void onCancelClick() {
        mView.finish();
    }

    public void onCleanClick() {
        mView.setInputText("");
    }

    public void onInputLengthChanged(int length) {
        mView.showRemainCount(maxLength - length);
    }

    /**
     * Sends the trimmed text; a name can't be saved empty.
     */
    public void onSaveClick(Editable text) {
        // The text is trimmed, so a name of only spaces counts as empty and is not sent.
        String value = text == null ? "" : text.toString().trim();
        String param = paramName();
        if (param == null || (key == R.string.Profile_Name && value.length() == 0)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(param, value);
        mView.showLoading();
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
                // The page stays open with the text kept, so it can be edited and saved again.
                mView.hideLoading();
                // The server's text (e.g. a rejected word) when it gives one.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastHelper.show(throwable.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }
}
