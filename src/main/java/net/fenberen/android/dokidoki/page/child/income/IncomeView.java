package net.fenberen.android.dokidoki.page.child.income;

import android.content.Intent;
import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of IncomeFragment makes on it.
 */
public interface IncomeView extends DokiView {

    /**
     * True when the back press was used inside the web view, so the page stays open.
     */
    boolean handleBackInWebView();

    /**
     * Starts the given intent, such as the mail chooser from the presenter.
     */
    void launchIntent(Intent intent);

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
