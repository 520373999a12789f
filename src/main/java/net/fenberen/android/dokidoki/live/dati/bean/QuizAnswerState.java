/*
 * Keeps one process-wide quiz invite state. It reads the clipboard, pulls an invite code out with
 * the regex from the client config, and then either checks the code through the API or opens a
 * QuizInviteDialog in state 0 (code), 1 (notice) or 2 (pending URL). The single instance registers
 * itself with the default event bus, so config-update, login and login-fragment-destroy events
 * reach it. Its public flags, inviteCode and webView are set by other classes and used up in
 * onLoginEvent. The "has_dati_event_dialog_show" preference is set whenever the code or notice
 * dialog opens, and it stops the config handler and the notice paths from firing again.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SimpleEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.event.SignalEvent;
import net.fenberen.android.dokidoki.live.dati.QuizInviteDialog;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import logging.log.Logger2;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.preference.Preference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizAnswerState {
    /**
     * When a login event arrives and this is true, inviteCode is verified, and then both the flag
     * and the code are reset.
     */
    public boolean hasPendingInvite = false;
    /**
     * When this is true at login, the follow-quiz-room request is sent once and the flag is
     * cleared.
     */
    public boolean hasPendingSubmit = false;
    public String inviteCode;
    /**
     * Page waiting for a login: onLoginEvent loads the quiz rule URL into it and drops it, while a
     * SimpleEvent drops it without loading anything.
     */
    public WebFragment webView;
    /**
     * showQuizDialog and showNoticeDialog share this field, so only one of those two dialogs is on
     * screen at a time. inviteDialog is tracked on its own.
     */
    private QuizInviteDialog quizDialog;
    private QuizInviteDialog inviteDialog;

    /**
     * Holder idiom: the instance is built, and registered for events, on the first getInstance
     * call, and class loading ensures it is constructed once.
     */
    private static class SingletonHolder {
        static QuizAnswerState instance = new QuizAnswerState();
    }

    public static QuizAnswerState getInstance() {
        return QuizAnswerState.SingletonHolder.instance;
    }

    private QuizAnswerState() {
        // Nothing in this class unregisters the instance, so it stays subscribed for as long as it
        // is alive.
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Checks the clipboard for a quiz invite code and shows the matching quiz dialog.
     * @param activity base activity
     * @param allowShowNotice if allow show notice dialog when copy text is not dati invite code
     */
    public void checkPasteboardInvite(BaseActivity activity, boolean allowShowNotice) {
        // An empty result means no code: the clipboard is empty, no regex is configured, nothing
        // matches, or matching failed.
        String inviteCode = parseInviteCode(CommonUtils.getClipboardText()) ;
        if (!TextUtils.isEmpty(inviteCode)) {
            // The session key is stored before the login branch, so it is set in both branches.
            QuizManager.getInstance().setSessionKey(inviteCode);
            if (AccountManager.getInstance().isLogin()) {
                checkInvitation(activity, inviteCode, allowShowNotice);
            } else {
                // Without a login, the acceptance check is skipped and the code dialog opens
                // directly.
                showQuizDialog(activity, inviteCode);
            }
        } else {
            boolean hasShowQuizDialog = Preference.getBoolean("has_dati_event_dialog_show", false);
            // Example: with LunchTime stored as 2 and show_quiz_event_notice_at_time set to 3, the
            // test 2 + 1 >= 3 passes and the notice may show; with LunchTime at 1 it does not.
            boolean coldStart = Preference.getLong("LunchTime", 0) + 1 >=
                    ClientConfigManager.getInstance().getConfig().show_quiz_event_notice_at_time;
            if (!hasShowQuizDialog && allowShowNotice && coldStart) {
                showNoticeDialog(activity);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigUpdateEvent(SignalEvent event) {
        // skip while a forced login is still pending
        if (!AccountManager.getInstance().isLogin()
                && ClientConfigManager.getInstance().getConfig().login_force == 1) {
            return;
        }

        boolean hasShowQuizDialog = Preference.getBoolean("has_dati_event_dialog_show", false);
        // A value of 0 for is_quiz_available turns the check off, and any other value turns it on.
        // It runs only while the dialog flag is unset.
        if (!hasShowQuizDialog && ClientConfigManager.getInstance().getConfig().is_quiz_available != 0) {
            BaseActivity activity = DokiBaseActivity.getTopActivity();
            checkPasteboardInvite(activity, true);
        }
    }

    @Subscribe
    public void onLoginEvent(UserLoginEvent event){
        if (hasPendingSubmit) {
            DokiApi.getDatiFollowQuizRoom(new ApiCallback<Object>() {
            });
            hasPendingSubmit = false;
        }
        if (hasPendingInvite) {
            if (!TextUtils.isEmpty(inviteCode)) {
                if (AccountManager.getInstance().isLogin()){
                    // On success the toast shows the server message if the response is valid, and
                    // an empty string otherwise. On failure it shows the exception message.
                    DokiApi.verifyInvitationCode(inviteCode, new ApiCallback<ResponseMessage>() {
                        @Override
                        public void onSuccess(ResponseMessage responseMessage) {
                            ToastHelper.show(ResponseMessage.isValid(responseMessage)?responseMessage.msg:"");
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastHelper.show(e.getMessage());
                        }
                    });
                }

            }
            // Both values are cleared even when the code was empty or the user is not logged in,
            // so the first login event always uses up the pending invite.
            hasPendingInvite = false;
            inviteCode = "";
        }

        if (webView != null) {
            webView.loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/special/quiz_rule"));
            webView = null;
        }
    }

    @Subscribe
    public void onLoginFragmentDestroyEvent(SimpleEvent event) {
        if (webView != null) {
            webView = null;
        }
    }

    void showQuizDialog(BaseActivity activity, String inviteCode) {
        // While the last dialog opened here is still showing, the call does nothing and the
        // preference is left as it is.
        if (quizDialog != null && quizDialog.isShowing()) {
            return;
        }
        quizDialog = new QuizInviteDialog(activity);
        quizDialog.setInviteCodeText(inviteCode);
        quizDialog.setState(0);
        Preference.putBoolean("has_dati_event_dialog_show", true);
    }

    void showNoticeDialog(BaseActivity activity) {
        if (quizDialog != null && quizDialog.isShowing()) {
            return;
        }
        quizDialog = new QuizInviteDialog(activity);
        quizDialog.setState(1);
        Preference.putBoolean("has_dati_event_dialog_show", true);
    }

    /**
     * Returns capturing group 1 of the first match. Example: with the regex "code:(\\w+)" and the
     * text "code:AB12 join", the result is "AB12". A regex with no capturing group makes group(1)
     * throw, and the catch turns that into an empty result.
     */
    String parseInviteCode(String pasteboardText) {
        if (TextUtils.isEmpty(pasteboardText)) {
            return "";
        }
        String regex = ClientConfigManager.getInstance().getConfig().pasteboard_invite_code_regex;
        if (TextUtils.isEmpty(regex)) {
            return "";
        }
        Pattern p = Pattern.compile(regex);
        if (p == null) {
            return "";
        }
        try {
            Matcher m = p.matcher(pasteboardText);
            if (m.find()) {
                // This loop only logs; it does not change the returned value.
                for (int i = 0; i < m.groupCount(); i++) {
                    Logger2.log("matcher: "+i+" "+m.group(i));
                }
                return m.group(1);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Asks the server whether the invitation is accepted. An mAccepted of 1 opens the code dialog.
     * Any other value, or a null response, opens the notice only when it is allowed and the flag
     * is unset. No onFail is overridden here.
     */
    void checkInvitation(final BaseActivity activity, final String inviteCode, final boolean allowShowingNotice) {
        DokiApi.getInvitationAccepted(new ApiCallback<InvitationAvailableResponse>() {
            @Override
            public void onSuccess(InvitationAvailableResponse invitationInfo) {
                if (invitationInfo != null && invitationInfo.mAccepted == 1) {
                    showQuizDialog(activity, inviteCode);
                } else if (allowShowingNotice){
                    boolean hasShowQuizDialog = Preference.getBoolean("has_dati_event_dialog_show", false);
                    if (!hasShowQuizDialog) {
                        showNoticeDialog(activity);
                    }
                }
            }
        });
    }

    /**
     * Opens state 2 with the pending URL. It uses its own field, so it can show alongside a code
     * or notice dialog.
     */
    public void showInvitationDialog(BaseActivity activity, String pendingUrl) {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            return;
        }
        inviteDialog = new QuizInviteDialog(activity);
        inviteDialog.setPendingUrl(pendingUrl);
        inviteDialog.setState(2);
    }

    /**
     * Only drops the references and does not dismiss anything, so the next show call builds fresh
     * dialogs.
     */
    public void clearDialogs(){
        quizDialog = null;
        inviteDialog = null;
    }
}
