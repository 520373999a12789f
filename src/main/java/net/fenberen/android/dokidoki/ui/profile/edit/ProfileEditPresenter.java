/*
 * Holds the state behind the profile editor: which field is being edited, its length limit and the
 * value to send. onExtras must run before onViewCreated, because the edit type it reads chooses
 * the limit, the starting text taken from the current account user, and the title and input style
 * pushed to the view. On confirm, onInputChanged trims the text and submit puts it into a map
 * under the field's server key and sends it with DokiApi.updateUserInfo. On success the stored
 * user in AccountManager is replaced and the screen closes; on failure a toast appears and the
 * editor stays open.
 */
package net.fenberen.android.dokidoki.ui.profile.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class ProfileEditPresenter extends AppPresenter<ProfileEditView> {
    /**
     * Limit for the current field, set in onViewCreated: 16 for screen name and profession, 100
     * for signature and personal website.
     */
    private int maxLength;
    private int editType;
    /**
     * Trimmed text stored by onInputChanged just before submit runs.
     */
    private String inputValue;
    /**
     * Account user read in onCreate, used to prefill the field.
     */
    private User user;

    private void submit() {
        HashMap<String, String> params = new HashMap<>();
        // Only the key that matches the edit type is added, so an unmatched type sends an empty
        // map.
        switch (editType) {
            case 2131821786:
                params.put("screen_name", inputValue);
                break;
            case 2131821773:
                params.put("signature", inputValue);
                break;
            case 2131821815:
                params.put("profession", inputValue);
                break;
            case 2131821814:
                // The website is trimmed and, if not empty, must contain at least one URL found by
                // StringUtils.getUrlsStartAndEnd; otherwise a toast is shown and nothing is sent.
                // An empty value goes through, so the website can be cleared.
                inputValue = inputValue.trim();
                if (!StringUtils.isEmpty(inputValue)) {
                    if (StringUtils.getUrlsStartAndEnd(inputValue).size() == 0) {
                        ToastUtils.showToast(ResUtils.getString(2131822347));
                        return;
                    }
                }
                params.put("personal_website", inputValue);
            default:
                break;
        }

        // The loading dialog is shown before the request; both callbacks hide it again as long as
        // the view still exists.
        mView.showLoading();
        DokiApi.updateUserInfo(params, new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
                // The view may be gone by the time the reply arrives, so this check and
                // allowResponse keep the callbacks away from a detached view.
                if (mView == null) return;
                // Stores the user returned by the server as the current account user before the
                // screen closes.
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
                if (mView == null) return;
                mView.hideLoading();
                if (throwable instanceof StatusError) {
                    int code = ((StatusError) throwable).getCode();
                    // A 451 status that carries a message shows only that server message; any
                    // other failure shows the throwable's message, or the generic error string if
                    // there is none.
                    if (code == 451 && !StringUtils.isEmpty(((StatusError) throwable).getMessage())) {
                        ToastHelper.show(((StatusError) throwable).getMessage());
                        return;
                    }
                }

                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastHelper.show(throwable.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });

    }

    /**
     * Setting empty text makes the fragment's text watcher report length 0, which resets the
     * counter to maxLength.
     */
    public void clearInput() {
        mView.setInputText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read only once, here; onViewCreated dereferences it, so a current account
        // user must exist when this screen opens.
        user = AccountManager.getInstance().getCurrentUser();
    }

    @Override
    protected void onExtras(Bundle extras) {
        // Reads the int stored by ProfileEditFragment.newInstance; if the key is missing, getInt
        // returns 0, which matches no case.
        editType = extras.getInt("profile_edit_key");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Each case sets the limit, installs the filter before filling in the text, and then sets
        // the counter to the limit minus the starting length; for example, a 10-character
        // signature gives 100 - 10 = 90. A null field starts empty with the full count.
        switch (editType) {
            case 2131821786:
                maxLength = 16;
                mView.setMaxLength(maxLength);
                if (user.getScreenName() == null) {
                    mView.setInputText("");
                    mView.setRemainingCount(maxLength);
                } else {
                    mView.setInputText(user.getScreenName());
                    mView.setRemainingCount(maxLength - user.getScreenName().length());
                }
                break;

            case 2131821773:
                maxLength = 100;
                mView.setMaxLength(maxLength);
                if (user.signature == null) {
                    mView.setInputText("");
                    mView.setRemainingCount(maxLength);
                } else {
                    mView.setInputText(user.signature);
                    mView.setRemainingCount(maxLength - user.signature.length());
                }
                break;

            case 2131821815:
                maxLength = 16;
                mView.setMaxLength(maxLength);
                if (user.profession == null) {
                    mView.setInputText("");
                    mView.setRemainingCount(maxLength);
                } else {
                    mView.setInputText(user.profession);
                    mView.setRemainingCount(maxLength - user.profession.length());
                }

                break;

            case 2131821814:
                maxLength = 100;
                mView.setMaxLength(maxLength);
                if (user.getPersonWebSite() == null) {
                    mView.setInputText("");
                    mView.setRemainingCount(maxLength);
                } else {
                    mView.setInputText(user.getPersonWebSite());
                    mView.setRemainingCount(maxLength - user.getPersonWebSite().length());
                }
                break;
        }
        // The edit type serves both as the title resource and as the key that applyInputType
        // switches on.
        mView.setTitle(editType);
        mView.applyInputType(editType);
    }

    public void onInputChanged(Editable s) {
        // Only the screen name rejects blank input; the other fields can be saved as empty to
        // clear them.
        if (editType == 2131821786) {
            if (s == null || s.toString().trim().length() == 0) {
                // if edit the user name, we can't save it unless we have the value.
                return;
            }
        }
        // Null becomes an empty string, so submit never receives null.
        inputValue = (s == null ? "" : s.toString().trim());
        submit();
    }

    public void onInputLengthChanged(int length) {
        // For example, a limit of 100 and a length of 37 shows 63.
        mView.setRemainingCount(maxLength - length);
    }

    public void onCancel() {
        mView.finish();
    }


}
