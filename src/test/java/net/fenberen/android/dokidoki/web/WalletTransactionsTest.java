package net.fenberen.android.dokidoki.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The wallet's transactions: me tab -> the balance row opens the balance page, whose link opens the
 * transactions page; its title menu's Earnings loads the earnings list and names it in the title,
 * and the menu closes; the page's back button closes the page.
 */
@RunWith(StandInTestRunner.class)
public class WalletTransactionsTest {

    @Test
    public void titleMenuLoadsTheEarningsListAndBackClosesThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Rin");

        AppDriver.tap(main.findViewById(R.id.tab_profile_tab));
        // The me tab's rows appear only after the tab is shown, so this waits for the balance row.
        AppDriver.await("me tab rows", () -> main.findViewById(R.id.balance_bar) != null);
        AppDriver.tap(main.findViewById(R.id.balance_bar));
        WebDokiFragment balance = page(main, "/webdoki/my_balance");

        // The balance page's link to the details (an app link to a web page), as its web view hands a
        // tapped link to the app.
        String details = Uri.parse(shadowOf(balance.webView).getLastLoadedUrl()).buildUpon()
                .path("/webdoki/payment_details").clearQuery().build().toString();
        // Uri.encode keeps the inner address's own separators within the url parameter. The link
        // is given to the client the same way the web view would give it.
        shadowOf(balance.webView).getWebViewClient().shouldOverrideUrlLoading(balance.webView,
                "dokidoki://webview?url=" + Uri.encode(details));
        WebDokiFragment transactions = page(main, "/webdoki/payment_details");
        TextView label = transactions.getView().findViewById(R.id.right_text);

        // The title's right label opens the menu.
        AppDriver.tap(label);
        AppDriver.await("menu", () -> main.findViewById(R.id.tvShouRu) != null);
        AppDriver.assertInWindow(main.findViewById(R.id.tvAll), main.findViewById(R.id.tvShouRu), main.findViewById(R.id.tvZhiChu));
        AppDriver.tap(main.findViewById(R.id.tvShouRu));
        // Earnings must reload the page with type=1 and remove the popup menu.
        AppDriver.await("earnings list", () -> shadowOf(transactions.webView).getLastLoadedUrl().contains("/webdoki/payment_details?type=1")
                && main.findViewById(R.id.rlPopMenu) == null);
        assertEquals(main.getString(R.string.WebDoki_Wallet_Earnings), label.getText().toString());

        AppDriver.tap(transactions.backButton);
        // Back must remove the transactions page and leave the balance page visible again.
        AppDriver.await("transactions closed", () -> !transactions.isAdded() && balance.isVisible());
    }

    /** The wallet web page opened for a path, once its web view has loaded it. */
    private static WebDokiFragment page(MainActivity main, String path) {
        // This waits until the page exists, has a view and has loaded an address, then looks it up
        // again.
        AppDriver.await(path, () -> {
            WebDokiFragment page = opened(main.getSupportFragmentManager(), path);
            return page != null && page.getView() != null && shadowOf(page.webView).getLastLoadedUrl() != null;
        });
        return opened(main.getSupportFragmentManager(), path);
    }

    private static WebDokiFragment opened(FragmentManager manager, String path) {
        for (Fragment fragment : manager.getFragments()) {
            // The type is tested first, so arguments are read only on WebDokiFragments, whose
            // "from" holds the path they opened.
            if (fragment instanceof WebDokiFragment && path.equals(fragment.getArguments().getString("from"))) {
                return (WebDokiFragment) fragment;
            }
            // Only added fragments are searched, because a fragment not attached to a host cannot
            // give a child manager.
            WebDokiFragment child = fragment.isAdded() ? opened(fragment.getChildFragmentManager(), path) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
