/*
 * Builds the history login screen: a list of previously used accounts, four social login icons
 * whose taps go to the presenter, and a tip sentence in which the terms text is a tappable link.
 * initViews fills the tip and the list, bindListeners wires the icons and the cancel button, and
 * bindViews logs the entry event. Every view lookup goes through findCachedView, whose map is
 * emptied in onDestroyView. When the fragment is destroyed while the user is still not logged in,
 * a SimpleEvent is posted on the default event bus.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.text.StringsKt;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SimpleEvent;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.bean.LoginHistoryPlatformsBean;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class LoginHistoryFragment extends AppFragment<LoginHistoryPresenter> implements LoginHistoryView {
    public static final Companion Companion = new Companion();
    /**
     * Maps view ids to views found under the fragment's root view. findCachedView fills it lazily
     * and onDestroyView empties it, so views from an old view hierarchy are not handed out for a
     * new one.
     */
    private HashMap viewCache;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupUserAgreement();
        // The list is rebuilt from stored history each time the views are set up, because
        // refreshHistoryList first removes any rows already in the container.
        refreshHistoryList();
    }
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        ((ImageView) findCachedView(R.id.ivCancel)).setOnClickListener(v -> {
            // The close event is logged under both page names, the same pair that bindViews uses
            // for the entry event.
            Logger.onEvent("login_page","close_history_login");
            Logger.onEvent("home_login_page","close_history_login");
            finish();
        });
        ((ImageView) findCachedView(R.id.ivFaceBook)).setOnClickListener(v -> mPresenter.onFacebookLoginClick(_mActivity));
        ((ImageView) findCachedView(R.id.ivTwitter)).setOnClickListener(v -> mPresenter.onTwitterLoginClick(_mActivity));
        ((ImageView) findCachedView(R.id.ivGoogle)).setOnClickListener(v -> mPresenter.onGoogleLoginClick(_mActivity));
        ((ImageView) findCachedView(R.id.ivLine)).setOnClickListener(v -> mPresenter.onLineLoginClick(_mActivity));
    }
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Logger.onEvent("login_page","enter_history_login");
        Logger.onEvent("home_login_page","enter_history_login");
    }
    @Override
    public void openAboutUsPage() {
        OpenUrlHandler.openUrl("https://www.liveapp.example/static/app/dest/about_us.html", _mActivity);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A SimpleEvent is posted only when the user leaves without being logged in; after a
        // successful login nothing is posted.
        if (!AccountManager.getInstance().isLogin()) {
            EventManager.postDefaultEvent(new SimpleEvent());
        }
    }
    /**
     * Clears the llItem container, then adds one row for each entry in the account manager's
     * stored login history.
     */
    private final void refreshHistoryList() {
        ((LinearLayout) findCachedView(R.id.llItem)).removeAllViews();
        LoginHistoryBean historyBean = AccountManager.getInstance().getLoginHistory();
        // With no history or an empty detail list, the container stays empty after the removal
        // above.
        if (historyBean == null || historyBean.detail_list.size() <= 0) {
            return;
        }

        for (LoginHistoryPlatformsBean item : historyBean.detail_list) {
            // Each history entry gets its own LoginHistoryItemView, filled by setData and appended
            // in list order.
            LoginHistoryItemView itemView = new LoginHistoryItemView(getActivity());
            itemView.setData(item);
            ((LinearLayout) findCachedView(R.id.llItem)).addView(itemView);
        }
    }
    /**
     * Turns the terms text inside the login tip into a blue, clickable span. LinkMovementMethod
     * must be set on the text view, or the span never receives taps.
     */
    private final void setupUserAgreement() {
        ((ProTextView) findCachedView(R.id.mUserAgreementTxt)).setMovementMethod(LinkMovementMethod.getInstance());

        String userTerms = ResUtils.getString(2131820833);
        String format = ResUtils.getString(R.string.Tip_LoginToAgreeTerms);
        Object[] args = {userTerms};
        // Arrays.copyOf passes String.format a fresh copy of the one-element argument array, and
        // the terms string fills the format's placeholder.
        String tips = String.format(format, Arrays.copyOf(args, args.length));

        SpannableString ss = new SpannableString(tips);
        // position of the terms text inside the tip
        int start = StringsKt.indexOf((CharSequence) tips, userTerms, 0, false);
        // For a tip of "Agree to Terms" with terms "Terms", start is 9 and end is 14, so only the
        // word Terms becomes the link. The search is case-sensitive.
        int end = start + userTerms.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping a span can leave a highlight or background on the TextView. Setting
                // these to transparent keeps the tap invisible, and then the presenter's refresh
                // is called.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(Color.TRANSPARENT);
                    view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                mPresenter.refresh();
            }
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                // Draws the link in a fixed blue with no underline, shadow or background,
                // replacing the defaults that super has just applied.
                paint.setColor(Color.parseColor("#2891F7"));
                paint.setUnderlineText(false);
                paint.bgColor = Color.TRANSPARENT;
                paint.linkColor = Color.TRANSPARENT;
                paint.clearShadowLayer();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ProTextView) findCachedView(R.id.mUserAgreementTxt)).setText(ss);
        ((ProTextView) findCachedView(R.id.mUserAgreementTxt)).setHighlightColor(Color.TRANSPARENT);
        ((ProTextView) findCachedView(R.id.mUserAgreementTxt)).setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        ((ProTextView) findCachedView(R.id.mUserAgreementTxt)).setBackgroundColor(Color.TRANSPARENT);
    }
    @Override
    protected LoginHistoryPresenter createPresenter(Bundle savedInstanceState) {
        return new LoginHistoryPresenter();
    }
    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled, so the back key does not leave this
        // screen. The cancel icon is what calls finish.
        return true;
    }
    public static final LoginHistoryFragment newInstance(String refer) {
        return Companion.createWithRefer(refer);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped here so a later view hierarchy is not served views from the
        // destroyed one.
        clearViewCache();
    }

    @Override
    protected int createContentView(android.os.Bundle savedInstanceState) {
        return 2131493119;
    }

    public static final class Companion {
        private Companion() {
        }

        // Creates the fragment with the login source stored in its arguments
        public final net.fenberen.android.dokidoki.page.child.login.LoginHistoryFragment createWithRefer(String refer) {
            LoginHistoryFragment fragment = new LoginHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("login_refer", refer);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the view for an id. It looks the view up under getView() once and keeps it in
     * viewCache. When the fragment has no root view, it returns null and caches nothing.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return (View)null;
            }

            view = root.findViewById(id);
            // A null result from findViewById is stored too, but get returns null again, so a
            // missing id is looked up anew on every call.
            this.viewCache.put(id, view);
        }

        return view;
    }
}
