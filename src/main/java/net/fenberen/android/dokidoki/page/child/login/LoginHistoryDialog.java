/*
 * Presents a full-screen dialog that cannot be cancelled by back or outside taps; it lists earlier
 * login accounts and offers four social-platform logins through LoginHistoryPresenter. initViews
 * creates and attaches the presenter, refreshes it, builds the terms text and fills the history
 * list. bindListener connects the close icon and the platform icons, and the platform icons need
 * that presenter to exist. bindViews registers the dialog on the default event bus so onLoginEvent
 * receives UserLoginEvent. dismiss reverses the setup: it posts RefreshEvent, detaches and
 * releases the presenter, clears the pending-login flag if the user is still logged out, and
 * unregisters.
 */
package net.fenberen.android.dokidoki.page.child.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.bean.LoginHistoryPlatformsBean;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.event.RefreshEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LoginHistoryDialog extends BaseDialog2 implements LoginHistoryView {
    /**
     * The host activity is used for orientation, the history item views, attaching the presenter,
     * the platform logins and the about page.
     */
    private Activity activity;

    private LoginHistoryPresenter loginPresenter;

    public LoginHistoryDialog(Activity activity) {
        super(activity, R.style.FullscreenDialog);
        this.activity = activity;
        // A landscape host is switched to portrait before the dialog shows; other orientations are
        // left as they are.
        if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Neither the back key nor an outside tap closes the dialog. It closes only through the
        // close icon, a login result, or the about page.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Follows the anchor of the current show, sending the show id, room id and the "anchor_window"
     * source. Both outcomes dismiss the dialog. If the show or its user uid is missing, no request
     * is sent and the dialog stays open.
     */
    private final void followAnchor() {
        LiveManager liveManager = LiveManager.getInstance();
        final Show show = liveManager.getCurrentShow();
        if (show != null && show.user != null && !TextUtils.isEmpty(show.user.uid)) {
            String uid = show.user.uid;
            String showId = LiveManager.getInstance().getShowId();
            DokiApi.followUser(uid, showId, LiveManager.getInstance().getRoomId(), "anchor_window", new ApiCallback<Object>() {

                @Override
                public void onFail(Throwable error) {
                    ToastUtils2.show(ResUtils.getString(R.string.Msg_FollowFailed));
                    LoginHistoryDialog.this.dismiss();
                }

                @Override
                public void onSuccess(Object data) {
                    // On success, the follow for that uid is announced on the event bus before the
                    // dialog closes.
                    EventManager.postDefaultEvent(new PreNoticeEvent(show.user.uid, true));
                    Logger.onEvent("audience_page", "click_card_follow_success");
                    LoginHistoryDialog.this.dismiss();
                }

            });
        }
    }

    private final void showLoginHistory() {
        ((LinearLayout) findViewById(R.id.llItem)).removeAllViews();
        AccountManager accountManager = AccountManager.getInstance();
        LoginHistoryBean loginHistory = accountManager.getLoginHistory();
        // No history or an empty list leaves the container empty; otherwise one
        // LoginHistoryItemView is added per platform entry, in list order.
        if (loginHistory != null && loginHistory.detail_list.size() > 0) {
            for (LoginHistoryPlatformsBean item : loginHistory.detail_list) {
                LoginHistoryItemView itemView = new LoginHistoryItemView(this.activity);
                itemView.setData(item);
                ((LinearLayout) findViewById(R.id.llItem)).addView(itemView);
            }
        }
    }

    private final void setupAgreement() {
        TextView mUserAgreementTxt = (ProTextView) findViewById(R.id.mUserAgreementTxt);
        mUserAgreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        final String userTerms = ResUtils.getString(R.string.Tip_UserTerms);
        String template = ResUtils.getString(R.string.Tip_LoginToAgreeTerms);
        Object[] objArr = new Object[]{userTerms};
        // For example, "Read %s" with "Terms" gives "Read Terms", so the span runs from start 5 to
        // exclusive end 10.
        String format = String.format(template, Arrays.copyOf(objArr, objArr.length));
        SpannableString spannableString = new SpannableString(format);
        int start = format.indexOf(userTerms);
        int length = userTerms.length() + start;
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(0);
                    view.setBackgroundColor(0);
                }
                // Tapping the terms asks the presenter to refresh; if initViews has not yet
                // created the presenter, a NullPointerException is thrown.
                LoginHistoryPresenter loginPresenter = LoginHistoryDialog.this.getLoginPresenter();
                if (loginPresenter != null) {
                    loginPresenter.refresh();
                } else {
                    throw new NullPointerException();
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // The overrides after super remove the default link look: they set a fixed colour
                // and clear the underline, background, link colour and shadow.
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2891F7"));
                textPaint.setUnderlineText(false);
                textPaint.bgColor = 0;
                textPaint.linkColor = 0;
                textPaint.clearShadowLayer();
            }

        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView mUserAgreementTxt2 = (ProTextView) findViewById(R.id.mUserAgreementTxt);
        mUserAgreementTxt2.setText(spannableString);
        TextView mUserAgreementTxt3 = (ProTextView) findViewById(R.id.mUserAgreementTxt);
        // A transparent highlight and background keep a tap on the span from leaving a coloured
        // selection.
        mUserAgreementTxt3.setHighlightColor(0);
        ((ProTextView) findViewById(R.id.mUserAgreementTxt)).setBackgroundColor(0);
    }

    public final Activity getHostActivity() {
        return this.activity;
    }

    public final LoginHistoryPresenter getLoginPresenter() {
        return this.loginPresenter;
    }

    /**
     * Both checks report true unconditionally, so the dialog counts as active and valid for its
     * whole lifetime.
     */
    @Override
    public boolean isPageActive() {
        return true;
    }

    @Override
    public boolean isPageValid() {
        return true;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_login_history;
    }

    @Override
    protected void bindListener() {
        ((ImageView) findViewById(R.id.ivCancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The close is logged under two page categories, then finish goes through the full
                // dismiss teardown.
                Logger.onEvent("login_page", "close_history_login");
                Logger.onEvent("live_login_page", "close_history_login");
                LoginHistoryDialog.this.finish();
            }

        });
        ((ImageView) findViewById(R.id.ivFaceBook)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Each platform icon passes the host activity to the presenter's matching login
                // method. A click before initViews has created the presenter throws
                // NullPointerException.
                LoginHistoryPresenter loginPresenter = LoginHistoryDialog.this.getLoginPresenter();
                if (loginPresenter != null) {
                    loginPresenter.onFacebookLoginClick(LoginHistoryDialog.this.getHostActivity());
                } else {
                    throw new NullPointerException();
                }
            }

        });
        ((ImageView) findViewById(R.id.ivTwitter)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginHistoryPresenter loginPresenter = LoginHistoryDialog.this.getLoginPresenter();
                if (loginPresenter != null) {
                    loginPresenter.onTwitterLoginClick(LoginHistoryDialog.this.getHostActivity());
                } else {
                    throw new NullPointerException();
                }
            }

        });
        ((ImageView) findViewById(R.id.ivGoogle)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginHistoryPresenter loginPresenter = LoginHistoryDialog.this.getLoginPresenter();
                if (loginPresenter != null) {
                    loginPresenter.onGoogleLoginClick(LoginHistoryDialog.this.getHostActivity());
                } else {
                    throw new NullPointerException();
                }
            }

        });
        ((ImageView) findViewById(R.id.ivLine)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginHistoryPresenter loginPresenter = LoginHistoryDialog.this.getLoginPresenter();
                if (loginPresenter != null) {
                    loginPresenter.onLineLoginClick(LoginHistoryDialog.this.getHostActivity());
                } else {
                    throw new NullPointerException();
                }
            }

        });
    }

    @Override
    protected void bindViews() {
        // This registration is paired with the unregister at the end of dismiss, so onLoginEvent
        // can only fire between the two.
        EventManager.registerDefaultEvent(this);
        Logger.onEvent("login_page", "enter_history_login");
        Logger.onEvent("live_login_page", "enter_history_login");
    }

    @Override
    public void dismiss() {
        // RefreshEvent is posted before the window closes, on every way out, including finish, the
        // about page and the follow callbacks.
        EventManager.postDefaultEvent(new RefreshEvent());
        super.dismiss();
        BasePresenter basePresenter = this.loginPresenter;
        if (basePresenter != null) {
            // The presenter is detached and then released; both steps are skipped if initViews
            // never ran.
            basePresenter.detach();
        }
        LoginHistoryPresenter loginHistoryPresenter = this.loginPresenter;
        if (loginHistoryPresenter != null) {
            loginHistoryPresenter.releaseLogin();
        }
        AccountManager accountManager = AccountManager.getInstance();
        // When the dialog closes without a successful login, the pending flag on the logged-out
        // bottom layout is reset to false.
        if (!accountManager.isLogin()) {
            LiveAudienceBottomUnLoginedLayout.Companion.setLoginPending(false);
        }
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    public void finish() {
        // finish does no separate teardown; it simply calls dismiss.
        dismiss();
    }

    @Override
    public void openAboutUsPage() {
        // The dialog is dismissed, running the full teardown, before the page opens in the host
        // activity.
        dismiss();
        OpenUrlHandler.openUrl("https://www.liveapp.example/static/web/dest/about_us.html", this.activity);
    }

    @Override
    protected void initViews() {
        // The presenter is attached to this view and the host activity before refresh runs, and it
        // must exist before any platform icon or the terms span is tapped.
        this.loginPresenter = new LoginHistoryPresenter();
        BasePresenter basePresenter = this.loginPresenter;
        if (basePresenter != null) {
            basePresenter.attach(this, this.activity);
            LoginHistoryPresenter loginHistoryPresenter = this.loginPresenter;
            if (loginHistoryPresenter != null) {
                loginHistoryPresenter.refresh();
                setupAgreement();
                showLoginHistory();
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    // A pending login type of 1 follows the current anchor once the login succeeds
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginEvent(UserLoginEvent userLoginEvent) {
        // Any pending type other than -1 logs the card-login success event.
        if (AccountManager.defaultLoginType != -1) {
            Logger.onEvent("audience_page", "click_card_head_login_success");
        }
        if (AccountManager.defaultLoginType == 1) {
            followAnchor();
        } else {
            // Other types close the dialog at once; type 1 closes later, from followAnchor's
            // callback.
            dismiss();
        }
        // The type is reset so that a later login without a new pending type takes the plain
        // dismiss path.
        AccountManager.defaultLoginType = -1;
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
    }

}
