package net.fenberen.android.dokidoki.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.main.entrance.MainTabFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;

import timber.log.Timber;

/**
 * Main screen: hosts the bottom-tab fragment. Started by SplashActivity with the launch extras
 * (PUSH_MESSAGE, open_url) and by inner navigation intents carrying is_inner_navigation_intent.
 */
public class MainActivity extends DokiBaseActivity<MainPresenter> implements MainView {

    /**
     * True while a MainActivity is resumed and able to open urls; push urls that arrive before
     * that are queued in OpenUrlHandler and opened on resume.
     */
    public static boolean sActive = false;

    @Override
    protected MainPresenter createPresenter(Bundle savedInstanceState) {
        return new MainPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // On recreation the restored fragment stack already holds the tab fragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainTabFragment.newInstance());
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this newest intent instead of the launching one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the queued urls are opened, so urls handled from now on open directly.
        sActive = true;
        OpenUrlHandler.openPendingUrls(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only here, so the flag stays true while the activity is paused or stopped.
        sActive = false;
    }

    /**
     * A launch or push intent: a PUSH_MESSAGE extra is opened through the push handler (queued
     * until this activity is active). The open_url extra is kept by the presenter.
     */
    @Override
    public void handleIntent(Intent intent) {
        // Null intents are ignored.
        if (intent == null) {
            return;
        }
        Timber.d("MainActivity handleIntent %s", intent);
        OpenUrlHandler.handlePushIntent(intent, this);
    }

    /**
     * An intent sent from inside the app to come back to main: the carried url is opened from
     * here, on top of the tabs.
     */
    @Override
    public void navigateToIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String openUrl = intent.getStringExtra("open_url");
        // A missing or empty open_url opens nothing.
        if (!TextUtils.isEmpty(openUrl)) {
            OpenUrlHandler.openUrl(openUrl, this);
        }
    }

    /**
     * Back closes child pages first; on the tabs themselves the presenter's helper asks for a
     * second press before quitting.
     */
    @Override
    public void onBackPressedSupport() {
        // More than one entry means a child page is above the tabs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressedSupport();
        } else if (mPresenter != null) {
            mPresenter.handleBackPressed();
        }
    }
}
