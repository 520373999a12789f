/*
 * Shows a login prompt that cannot be cancelled by back or outside taps, with four third-party
 * sign-in buttons and a terms notice containing a tappable link. Each button logs two analytics
 * events and passes the host activity, a distinct integer code and the stored source string to
 * AccountManager.loginWithPlatform. The dialog registers on the default event bus in bindViews and
 * unregisters in dismiss. A UserLoginEvent arriving between those two calls either closes the
 * dialog or, when AccountManager.defaultLoginType is 1, first sends a follow request for the
 * current live show's user and closes when that request finishes.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event.RefreshEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LoginDialog extends BaseDialog2 {
    /**
     * Passed unchanged to every loginWithPlatform call made by the four login methods.
     */
    private final String source;
    /**
     * May be null, which the constructor checks for; openAboutUs acts only when it is a
     * BaseActivity.
     */
    private final Activity activity;
    public LoginDialog(final Activity activity, String source) {
        super(activity, 2131886313);
        this.activity = activity;
        this.source = source;

        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request is switched to portrait; sensor,
        // reverse or unspecified orientations are left as they are.
        if (this.activity != null && this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // With both cancel routes off, the close icon, a login event and the terms link are the
        // paths in this class that reach dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int createContentView() {
        return 2131493045;
    }

    @Override
    protected void bindListener() {
        // Every click handler logs under both login_page and live_login_page, so the same action
        // appears in two analytics categories.
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            Logger.onEvent("login_page", "close_login_page");
            Logger.onEvent("live_login_page", "close_login_page");
            dismiss();
        });
        findViewById(R.id.flTwitter).setOnClickListener(v -> loginTwitter(activity));
        findViewById(R.id.flFacebook).setOnClickListener(v -> loginFacebook(activity));
        findViewById(R.id.flLine).setOnClickListener(v -> loginLine(activity));
        findViewById(R.id.flGoogle).setOnClickListener(v -> loginGoogle(activity));
    }

    @Override
    protected void bindViews() {
        // Paired with the unregister at the start of dismiss; onLoginEvent receives events only
        // between the two calls.
        EventManager.registerDefaultEvent(this);

        Logger.onEvent("login_page", "enter_login_page");
        Logger.onEvent("live_login_page", "enter_login_page");
    }

    @Override
    public void dismiss() {
        // All close paths end here: the close icon, onLoginEvent, both followAnchor callbacks and
        // openAboutUs. So the unregister, the login-guard end and the RefreshEvent happen however
        // the dialog is closed.
        EventManager.unregisterDefaultEvent(this);
        AccountManager.getInstance().endLoginGuard();
        EventManager.postDefaultEvent(new RefreshEvent());

        AccountManager.getInstance().loginAfterUdid(false, "");
        super.dismiss();

        // Checked after super.dismiss. A still-signed-out user clears the audience layout's
        // pending-login flag, while a signed-in user leaves it untouched.
        if (!(AccountManager.getInstance().isLogin())) {
            LiveAudienceBottomUnLoginedLayout.Companion.setLoginPending(false);
        }
    }

    @Override
    protected void initViews() {
        setupUserAgreement();
    }

    /**
     * MAIN thread mode lets this handler call dismiss and touch views even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginEvent(UserLoginEvent event) {
        // defaultLoginType acts as a one-shot flag. Any value other than -1 logs the card-login
        // success, and 1 also runs followAnchor instead of dismissing at once. The reset to -1 at
        // the end means the next login starts from the plain behaviour.
        if (AccountManager.defaultLoginType != -1) {
            Logger.onEvent("audience_page", "click_card_head_login_success");
        }
        if (AccountManager.defaultLoginType == 1) {
            followAnchor();
        } else {
            dismiss();
        }
        AccountManager.defaultLoginType = -1;
    }

    private void setupUserAgreement() {
        ProTextView mUserAgreementTxt = (ProTextView) findViewById(R.id.mUserAgreementTxt);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span would draw but
        // onClick would never fire.
        mUserAgreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        final String userTerms = ResUtils.getString(2131820833);

        String format = ResUtils.getString(R.string.Tip_LoginToAgreeTerms);
        String message = String.format(format, userTerms);
        SpannableString spannable = new SpannableString(message);
        // Takes the first case-sensitive match of userTerms. For example, "By logging in you agree
        // to %s" with "Terms" gives start 27 and end 32. If the terms text is not found, start is
        // -1 and setSpan rejects the range with an exception.
        int start = StringsKt.indexOf(message, userTerms, 0, false);
        int end = start + userTerms.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Clearing highlight and background on tap keeps the pressed link from flashing a
                // selection colour.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(Color.TRANSPARENT);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                openAboutUs();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                // These settings run after super.updateDrawState, so the fixed colour, missing
                // underline and transparent backgrounds replace the default link styling.
                paint.setColor(Color.parseColor("#2891F7"));
                paint.setUnderlineText(false);
                paint.bgColor = Color.TRANSPARENT;
                paint.linkColor = Color.TRANSPARENT;
                paint.clearShadowLayer();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserAgreementTxt.setText(spannable);
        mUserAgreementTxt.setHighlightColor(Color.TRANSPARENT);
        mUserAgreementTxt.setBackgroundColor(Color.TRANSPARENT);
    }

    // region login
    private void loginTwitter(Activity activity) {
        Logger.onEvent("login_page", "click_login_twitter");
        Logger.onEvent("live_login_page", "click_login_twitter");
        // The twitter, facebook, google and line methods differ only in this integer code and
        // their event names; AccountManager interprets the code.
        AccountManager.getInstance().loginWithPlatform(activity, 1, source);
    }

    private void loginFacebook(Activity activity) {
        Logger.onEvent("login_page", "click_login_facebook");
        Logger.onEvent("live_login_page", "click_login_facebook");
        AccountManager.getInstance().loginWithPlatform(activity, 0, source);
    }

    private void loginGoogle(Activity activity) {
        Logger.onEvent("login_page", "click_login_google");
        Logger.onEvent("live_login_page", "click_login_google");
        AccountManager.getInstance().loginWithPlatform(activity, 2, source);
    }

    private void followAnchor() {
        // ObjectRef lets the anonymous callback read the show later; the show is captured when the
        // request is made, not looked up again in the callback.
        final Ref.ObjectRef<Show> showRef = new Ref.ObjectRef<>();
        showRef.element = LiveManager.getInstance().getCurrentShow();
        // Without a show, a show user or a non-empty uid, no request is sent and the dialog is not
        // dismissed by this method.
        if (showRef.element != null && showRef.element.user != null && !TextUtils.isEmpty(showRef.element.user.uid)) {
            String uid = showRef.element.user.uid;
            String showId = LiveManager.getInstance().getShowId();
            String roomId = LiveManager.getInstance().getRoomId();
            DokiApi.followUser(uid, showId, roomId, "anchor_window", new ApiCallback<Object>() {
                @Override
                public void onFail(Throwable throwable) {
                    // On failure a fixed error string is shown and the dialog still closes.
                    ToastHelper.show(ResUtils.getString(2131820755));
                    dismiss();
                }

                @Override
                public void onSuccess(Object o) {
                    // Reads the uid from the show captured before the request, then closes the
                    // dialog.
                    EventManager.postDefaultEvent(new PreNoticeEvent(showRef.element.user.uid, true));
                    Logger.onEvent("audience_page", "click_card_follow_success");
                    dismiss();
                }
            });
        }
    }

    // ----- region 打开其它 -----
    private void openAboutUs() {
        // For any other host the link tap does nothing and the dialog stays open; otherwise the
        // dialog closes before the page opens in the activity.
        if (activity instanceof BaseActivity) {
            dismiss();
            OpenUrlHandler.openUrl("https://www.liveapp.example/static/app/dest/about_us.html", activity);
        }
    }
    // ----- endregion -----

    private void loginLine(Activity activity) {
        Logger.onEvent("login_page", "click_login_line");
        Logger.onEvent("live_login_page", "click_login_line");
        AccountManager.getInstance().loginWithPlatform(activity, 3, source);
    }
}
