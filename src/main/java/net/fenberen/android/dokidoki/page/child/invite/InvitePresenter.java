package net.fenberen.android.dokidoki.page.child.invite;

import android.os.Bundle;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.InvitationInfo;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the invitation page: the user's own invitation code and reward, applying a friend's
 * code, and sharing the invitation.
 */
public class InvitePresenter extends DokiBasePresenter<InviteView> {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered before the first load so that a login during the page's life reloads the
        // invitation. onDestroy unregisters it.
        EventManager.registerDefaultEvent(this);
        loadInvitation();
        // The input gets focus at once, without waiting for the invitation to load.
        mView.focusInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    private void loadInvitation() {
        DokiApi.getUserInvitationInfo(new ApiCallback<InvitationInfo>() {
            @Override
            public void onSuccess(InvitationInfo info) {
                // An invalid answer leaves the view as it was and shows no error.
                if (InvitationInfo.isValid(info)) {
                    mView.showInvitation(info);
                }
            }

            @Override
            public boolean allowResponse() {
                // Answers that arrive after the view is gone are dropped.
                return mView != null;
            }
        });
    }

    public void applyInvitationCode(String code) {
        DokiApi.verifyInvitationCode(code, new ApiCallback<ResponseMessage>() {
            @Override
            public void onSuccess(ResponseMessage response) {
                // Any successful answer reloads the invitation, even when the response is invalid.
                ToastHelper.show(ResponseMessage.isValid(response) ? response.msg : "");
                loadInvitation();
            }

            @Override
            public void onFail(Throwable e) {
                // Only a failed request reports an error to the view.
                mView.showError(false, e.getMessage());
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * The action button: a logged-out user logs in first, a logged-in one gets the code input.
     */
    public void onClickAction() {
        // The input is focused only when no login was started.
        if (!AccountManager.getInstance().loginIfNeeded("invite")) {
            mView.focusInput();
        }
    }

    /**
     * 1 Twitter, 2 Facebook, 3 LINE, 4 SMS, 5 mail, 6 copy link.
     */
    public void share(int shareTo) {
        ShareHelper.SharePlatform platform;
        switch (shareTo) {
            case 1:
                platform = ShareHelper.SharePlatform.TWITTER;
                break;
            case 2:
                platform = ShareHelper.SharePlatform.FACEBOOK;
                break;
            case 3:
                platform = ShareHelper.SharePlatform.LINE;
                break;
            case 4:
                platform = ShareHelper.SharePlatform.SMS;
                break;
            case 5:
                platform = ShareHelper.SharePlatform.MAIL;
                break;
            case 6:
                platform = ShareHelper.SharePlatform.CLIPBOARD;
                break;
            // Any other code shares nothing and logs no event.
            default:
                return;
        }
        Logger.onEvent("invite", "share");
        ShareHelper.shareWithSubmitActions(new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, platform));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Reloads only for a valid login, and only while the page is still shown.
        if (mView != null && event.isValid()) {
            loadInvitation();
        }
    }
}
