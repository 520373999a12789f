package net.fenberen.android.dokidoki.page.child.setting.term;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.lib_core.network.http.HttpPath;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * The terms of service page: the server's user agreement shown in the in-app browser.
 */
public class TermFragment extends BrowserFragment {

    /**
     * Reuses BrowserFragment.newInstance only to build its argument bundle, so this subclass reads
     * the URL and title exactly as a plain browser page would. The URL carries the global params.
     */
    public static TermFragment newInstance() {
        TermFragment fragment = new TermFragment();
        // Same arguments as a plain browser page.
        Bundle arguments = BrowserFragment.newInstance(
                HttpURLCreator.createUrlWithGlobalParams(HttpPath.OPT_USER_AGREEMENT),
                ResUtils.getString(R.string.Setting_TermsService)).getArguments();
        fragment.setArguments(arguments);
        return fragment;
    }
}
