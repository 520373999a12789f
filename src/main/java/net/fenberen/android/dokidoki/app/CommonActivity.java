/*
 * Opens a single target page chosen by its launch intent: either a URL or one of a fixed set of
 * named pages, such as the login flows, the balance page or a user profile. The static start
 * methods put the URL or the page name into the intent. bindViews reads the extras, loads an
 * OpenUrlFragment as the root on first creation and posts openTargetPage to the main handler. A
 * non-empty URL wins over a page name, and a name that matches no case opens nothing.
 */
package net.fenberen.android.dokidoki.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.ResUtils;

public class CommonActivity extends DokiBaseActivity<CommonPresenter> implements ExtendedAppView {

    private static final String FRAGMENT = "fragment";
    /**
     * This key is private, so a referrer reaches this activity only as a "login_refer" entry in
     * the args bundle passed to startWithFragment.
     */
    private static final String LOGIN_REFER = "login_refer";

    public static final String OPEN_URL = "open_url";
    public static final String USER = "USER";

    String fragmentName;
    String loginRefer;
    String openUrl = null;

    public static void startWithUrl(Context context, String url) {
        // Nothing is started for a null context or an empty URL.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(OPEN_URL, url);
        context.startActivity(intent);
    }

    public static void startWithFragment(Context context, Bundle args, String fragment) {
        if (context == null)
            return;
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(FRAGMENT, fragment);
        // Args are merged in as top-level extras, beside the fragment name.
        if (args != null && !args.isEmpty()) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    private void startUserProfile() {
        User user = getIntent().getParcelableExtra(USER);
        if (user != null) {
            // Without a user extra there is nothing to show, so the activity closes.
            startFromRoot(BaseProfileFragment.newInstanceForUser(user));
        } else {
            finish();
        }
    }

    public void openTargetPage() {
        if (!TextUtils.isEmpty(openUrl)) {
            OpenUrlHandler.openUrl(openUrl, this);
        } else if (!TextUtils.isEmpty(fragmentName)) {
            switch (fragmentName) {
                case "LoginFragment": {
                    // A missing referrer is passed as an empty string, here and in the two login
                    // cases below.
                    AccountManager.getInstance().startLoginSubPage(CommonActivity.this, TextUtils.isEmpty(loginRefer) ? "" : loginRefer);
                    break;
                }
                case "LoginHistoryFragment": {
                    AccountManager.getInstance().startSecondarySubPage(CommonActivity.this, TextUtils.isEmpty(loginRefer) ? "" : loginRefer);
                    break;
                }
                case "QuickLoginFragment": {
                    AccountManager.getInstance().startLoginFlow(CommonActivity.this, TextUtils.isEmpty(loginRefer) ? "" : loginRefer);
                    break;
                }
                case "IncomeFragment": {
                    String incomeUrl = HttpURLCreator.createUrl("/webdoki/my_balance");
                    OpenUrlHandler.dispatchOpenUrl(incomeUrl, false, false, CommonActivity.this, null, ResUtils.getString(R.string.package_mine_title_my_balance));
                    // Also counts visits to the purchase view for new devices, as done in
                    // EventTracker.trackEnterPurchaseViewTwice.
                    EventTracker.trackEnterPurchaseViewTwice();
                    break;
                }
                case "PKdialog": {
                    String incomeUrl = "https://api.liveapp.example/webapp/op/static/fixed@pk_info";
                    OpenUrlHandler.dispatchOpenUrl(incomeUrl, false, false, CommonActivity.this, null, ResUtils.getString(R.string.miracle_pk_title));
                    break;
                }
                case "ProfileFragment": {
                    startUserProfile();
                    break;
                }
            }
        }
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_common;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ViewGroup rootLayout = findViewById(R.id.rootLayout);

        Intent intent = getIntent();
        // The fields keep their defaults when there is no intent.
        if (intent != null) {
            openUrl = intent.getStringExtra(OPEN_URL);
            fragmentName = intent.getStringExtra(FRAGMENT);
            loginRefer = intent.getStringExtra(LOGIN_REFER);
        }

        if (savedInstanceState == null) {
            loadRootFragment(R.id.rootLayout, OpenUrlFragment.newInstance());
        }

        // Posted so that the target page opens after the root fragment transaction has been
        // queued. It is only opened on first creation, since the restored stack already shows it.
        if (savedInstanceState == null) {
            Framework.getMainHandler().post(() -> openTargetPage());
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The results are dispatched to the account, share and media picker handlers in
        // DokiBaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected CommonPresenter createPresenter(Bundle bundle) {
        return new CommonPresenter();
    }
}
