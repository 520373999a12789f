/*
 * Shows the login page as a fragment. bindListeners connects the cancel button and four
 * social-login tiles to LoginPresenter, passing the host activity, and initViews builds the terms
 * sentence with a tappable span. Views come from getCachedView, whose map fills on first lookup
 * and is emptied in onDestroyView, so a recreated view hierarchy is looked up afresh. The client
 * config's login_force flag controls leaving: when it is 1, onResume hides the cancel button and
 * the button's handler returns early. The back key is always consumed, and onDestroy posts a
 * SimpleEvent when the user leaves still logged out.
 */
package net.fenberen.android.dokidoki.page.child.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SimpleEvent;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProFrameLayout;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class LoginFragment extends AppFragment<LoginPresenter> implements LoginView {
    /**
     * Shared factory; create stores the referrer string under "login_refer" in the new fragment's
     * arguments.
     */
    public static final LoginFragmentFactory FACTORY = new LoginFragmentFactory();

    /**
     * These static accessors let the anonymous listeners reach the inherited mPresenter and
     * _mActivity fields of the enclosing fragment.
     */
    public static final LoginPresenter presenterOf(LoginFragment fragment) {
        return fragment.mPresenter;
    }

    public static final SupportActivity activityOf(LoginFragment fragment) {
        return fragment._mActivity;
    }

    @Override
    protected void bindListeners(Bundle bundle) {
        ((ProImageButton) getCachedView(R.id.ibtnCancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                ClientConfigManager clientConfig = ClientConfigManager.getInstance();
                // The flag is checked again at click time, so the page cannot be closed while
                // login is forced even if the button is still visible.
                if (clientConfig.getConfig().login_force == 1) {
                    return;
                }
                // The close is logged under two page categories before the fragment finishes.
                Logger.onEvent("login_page", "close_login_page");
                Logger.onEvent("home_login_page", "close_login_page");
                LoginFragment.this.finish();
            }

        });
        ((ProFrameLayout) getCachedView(R.id.flFacebook)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Each tile calls the presenter method for its platform, passing the host
                // activity.
                LoginFragment.presenterOf(LoginFragment.this).onFacebookLoginClick(LoginFragment.activityOf(LoginFragment.this));
            }

        });
        ((ProFrameLayout) getCachedView(R.id.flTwitter)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginFragment.presenterOf(LoginFragment.this).onTwitterLoginClick(LoginFragment.activityOf(LoginFragment.this));
            }

        });
        ((ProFrameLayout) getCachedView(R.id.flGoogle)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginFragment.presenterOf(LoginFragment.this).onGoogleLoginClick(LoginFragment.activityOf(LoginFragment.this));
            }

        });
        ((ProFrameLayout) getCachedView(R.id.flLine)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginFragment.presenterOf(LoginFragment.this).onLineLoginClick(LoginFragment.activityOf(LoginFragment.this));
            }

        });
    }

    /**
     * Returning true marks the back press as handled, so the back key never closes this page; the
     * page is left through the cancel button.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public void openAboutUsPage() {
        OpenUrlHandler.openUrl("https://www.liveapp.example/static/web/dest/about_us.html", this._mActivity);
    }

    @Override
    protected void bindViews(Bundle bundle) {
    }

    /**
     * Called from onDestroyView, because the cached views belong to the destroyed hierarchy and
     * would be stale if reused after the view is recreated.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.page_login_fragment;
    }

    @Override
    protected LoginPresenter createPresenter(Bundle bundle) {
        return new LoginPresenter();
    }

    // Looks a view up by id once and keeps it for later calls
    public View getCachedView(int i) {
        // The map is created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            // Before the view exists or after it is gone, getView is null and nothing is cached,
            // so callers get null; lookups must happen while the view exists.
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A null findViewById result is stored too, but get returns null for it, so the next
            // call looks the id up again.
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    protected void initViews(Bundle bundle) {
        TextView mUserAgreementTxt = (ProTextView) getCachedView(R.id.mUserAgreementTxt);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // would not react.
        mUserAgreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        final String userTerms = ResUtils.getString(R.string.Tip_UserTerms);
        String template = ResUtils.getString(R.string.Tip_LoginToAgreeTerms);
        Object[] objArr = new Object[]{userTerms};
        // For example, a template "Agree to %s" with terms "Terms" gives "Agree to Terms"; indexOf
        // gives start 9, and the end is 9 + 5 = 14, the span's exclusive bounds.
        String format = String.format(template, Arrays.copyOf(objArr, objArr.length));
        SpannableString spannableString = new SpannableString(format);
        int start = format.indexOf(userTerms);
        int length = userTerms.length() + start;
        // Tapping the terms words clears the tapped TextView's highlight and background, then asks
        // the presenter to refresh.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(0);
                    view.setBackgroundColor(0);
                }

                LoginFragment.presenterOf(LoginFragment.this).refresh();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // super applies the default link styling first; the lines after it replace the
                // colour, drop the underline and clear the background, link colour and shadow.
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2891F7"));
                textPaint.setUnderlineText(false);
                textPaint.bgColor = 0;
                textPaint.linkColor = 0;
                textPaint.clearShadowLayer();
            }

        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView mUserAgreementTxt2 = (ProTextView) getCachedView(R.id.mUserAgreementTxt);
        mUserAgreementTxt2.setText(spannableString);
        TextView mUserAgreementTxt3 = (ProTextView) getCachedView(R.id.mUserAgreementTxt);
        // A transparent highlight and background stop the text view from flashing a selection
        // colour when the span is tapped.
        mUserAgreementTxt3.setHighlightColor(0);
        ((ProTextView) getCachedView(R.id.mUserAgreementTxt)).setBackgroundColor(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager accountManager = AccountManager.getInstance();
        // The SimpleEvent is posted only when the page goes away without a completed login.
        if (!accountManager.isLogin()) {
            EventManager.postDefaultEvent(new SimpleEvent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ClientConfigManager clientConfig = ClientConfigManager.getInstance();
        // The flag is checked on every resume, so a config change between visits shows or hides
        // the cancel button.
        if (clientConfig.getConfig().login_force == 1) {
            ImageButton imageButton = (ProImageButton) getCachedView(R.id.ibtnCancel);
            imageButton.setVisibility(View.GONE);
        } else {
            ImageButton imageButton2 = (ProImageButton) getCachedView(R.id.ibtnCancel);
            imageButton2.setVisibility(View.VISIBLE);
        }
    }

    public static final class LoginFragmentFactory {
        private LoginFragmentFactory() {
        }

        public final LoginFragment create(String refer) {
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("login_refer", refer);
            loginFragment.setArguments(bundle);
            return loginFragment;
        }

    }

    private HashMap viewCache;

    /**
     * Same as FACTORY.create(refer).
     */
    public static final LoginFragment newInstance(String refer) {
        return FACTORY.create(refer);
    }

}
