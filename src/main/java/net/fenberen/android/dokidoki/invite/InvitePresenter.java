/*
 * Loads the invitation info shown by InviteView, submits entered codes, opens the help page and
 * starts shares. Info is fetched when the presenter starts and again on each valid login event
 * received while the view is attached, which relies on the EventBus registration made in
 * onViewCreated and dropped in onDestroy. Every network callback writes to mView, and its
 * allowResponse answers false once mView is null. Share outcomes come back through ShareListener,
 * which toasts, records tracking events and clears the clipboard.
 */
package net.fenberen.android.dokidoki.invite;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.InvitationInfo;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请码
 */

public class InvitePresenter extends AppPresenter<InviteView> {

    @Override
    protected boolean startCreate(Bundle saveInstanceState) {
        // The request starts before the base startCreate runs; its result reaches the screen only
        // through mView.
        loadInviteInfo();

        return super.startCreate(saveInstanceState);
    }

    @Override
    protected void onViewCreated(Bundle saveInstanceState) {
        super.onViewCreated(saveInstanceState);

        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mView can be null here, so the focus request is skipped instead of dereferenced.
        if (mView != null) {
            mView.focusInviteInput();
        }
    }

    public void loadInviteInfo() {
        DokiApi.getUserInvitationInfo(new ApiCallback<InvitationInfo>() {
            @Override
            public void onSuccess(InvitationInfo info) {
                // An invalid response is dropped without notice, leaving the screen as it was.
                if (!InvitationInfo.isValid(info)) {
                    return;
                }

                mView.showInvitationInfo(info);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void submitInviteCode(String code) {
        DokiApi.verifyInvitationCode(code, new ApiCallback<ResponseMessage>() {
            @Override
            public void onSuccess(ResponseMessage responseMessage) {
                // The message defaults to an empty string when the response is not valid, and the
                // result is reported as success either way.
                String msg = "";
                if (ResponseMessage.isValid(responseMessage)) {
                    msg = responseMessage.msg;
                }
                mView.showInviteResult(true, msg);
            }

            @Override
            public void onFail(Throwable throwable) {
                // The exception message is passed on as is and may be null.
                mView.showInviteResult(false, throwable.getMessage());
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void openInviteHelp() {
        OpenUrlHandler.openUrl("https://www.invite-host.example/static/app/dest/invite_info.html",
                Framework.getApp().getLastCreatedBaseActivity());
    }

    /**
     * Delivered on the main thread, so the reload starts from the UI thread; events for a detached
     * view or an invalid login are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        loadInviteInfo();
    }

    /**
     * type follows InviteFragment's icon mapping: 1 to 6 pick the share platform, and each share
     * gets a fresh ShareListener and its own click event. Any other value records only the generic
     * share event.
     */
    public void shareTo(int type) {
        Framework.getApp().getLastCreatedActivity();

        Logger.onEvent("invite", "share");
        switch (type) {
            case 1:
                ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.TWITTER);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_twitter_click");
                break;
            case 2:
                shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.FACEBOOK);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_facebook_click");
                break;
            case 3:
                shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.LINE);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_line_click");
                break;
            case 4:
                shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.SMS);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_message_click");
                break;
            case 5:
                shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.MAIL);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_click_mail");
                break;
            case 6:
                shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.INVITATION, ShareHelper.SharePlatform.CLIPBOARD);
                shareInfo.listener = new ShareListener();
                ShareHelper.shareWithSubmitActions(shareInfo);

                Logger.onEvent("invite", "share_line_click");
                break;
        }

    }

    /**
     * Handles the outcome of one share. Success and cancel both record the first-share and
     * share-success events and clear the clipboard, and only success shows a toast.
     */
    private class ShareListener implements IShareListener {

        @Override
        public void onSuccess() {
            ToastHelper.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            EventTracker.trackFirstShare();
            EventTracker.trackShareSuccess();
            CommonUtils.clearClipboard();
        }

        @Override
        public void onCancel() {
            // 关闭分享也按分享成功统计
            EventTracker.trackFirstShare();
            EventTracker.trackShareSuccess();
            CommonUtils.clearClipboard();
        }

        @Override
        public void onError(Exception e) {
            // A missing target app gets its own toast and leaves the clipboard as it is; any other
            // error shows the generic failure toast and clears the clipboard.
            if (e instanceof ActivityNotFoundException) {
                // 目标App不存在的情况，给个toast提示一下
                ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Share_App_no_found));
            } else {
                ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));
                CommonUtils.clearClipboard();
            }
        }
    }
}
