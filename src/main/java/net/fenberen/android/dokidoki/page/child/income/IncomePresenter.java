package net.fenberen.android.dokidoki.page.child.income;

import android.content.Intent;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Presenter of the income (withdrawal) web page: back goes back inside the page first, and the
 * mail button writes to support about the income.
 */
public class IncomePresenter extends DokiBasePresenter<IncomeView> {

    public void onClickBack() {
        // Only when the web view does not take the back press is the page closed.
        if (!mView.handleBackInWebView()) {
            mView.finish();
        }
    }

    public void onClickMail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to mail apps. The recipient and subject both come from
        // string resources.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ResUtils.getString(R.string.Setting_FeedbackEmail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, ResUtils.getString(R.string.Common_Mail));
        mView.launchIntent(Intent.createChooser(intent, ResUtils.getString(R.string.Setting_ChooseEmail)));
    }
}
