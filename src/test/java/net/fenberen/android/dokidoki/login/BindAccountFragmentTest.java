package net.fenberen.android.dokidoki.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linesdk.auth.LineLoginApi;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.sensitiveword.SettingsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/**
 * Bind: a signed-in user without sign-in accounts opens the bind page from the settings page and
 * binds a LINE account; the server records it and the page shows LINE bound.
 */
@RunWith(StandInTestRunner.class)
public class BindAccountFragmentTest {

    @Test
    public void lineAccountIsBoundOnServerAndShownBound() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        AccountManager accounts = AccountManager.getInstance();

        activity.startFromRoot(SettingsFragment.newInstance());
        // The settings fragment is added asynchronously, so it is awaited before its bind bar is
        // tapped.
        AppDriver.await("settings", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class) != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class).getView()
                .findViewById(R.id.bar_sns_bind));
        // Both the fragment and its view are awaited, because the view stays null until it is
        // created.
        AppDriver.await("bind page", () -> AppDriver.find(activity.getSupportFragmentManager(), BindAccountFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), BindAccountFragment.class).getView() != null);
        View page = AppDriver.find(activity.getSupportFragmentManager(), BindAccountFragment.class).getView();
        TextView lineButton = page.findViewById(R.id.btn_phone); // the page's LINE (platform 3) row
        String unbound = activity.getString(2131820544);
        // The row shows the unbound text once the server's platform list has loaded. Binding only
        // starts after that.
        AppDriver.await("platforms loaded", () -> unbound.equals(lineButton.getText().toString()));
        assertEquals("Alice", ((TextView) page.findViewById(R.id.tv_nick_name)).getText().toString());

        AppDriver.tap(lineButton);
        // Tapping the row starts the LINE login for a result. The test answers it itself with a
        // success code and a token.
        ShadowActivity.IntentForResult line = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(line);
        Intent signedIn = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-alice");
        // The result goes through the activity, which hands it to the page that started the login.
        shadowOf(activity).receiveResult(line.intent, Activity.RESULT_OK, signedIn);

        AppDriver.await("bound", () -> activity.getString(2131820551).equals(lineButton.getText().toString()));
        // The server keys bound accounts as "<platform>:<token>". Here that is platform 3 with the
        // token given above.
        assertEquals(me.uid, server.state().platformAccounts.get("3:line-token-alice"));
        assertEquals("@Alice", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_phone).getVisibility());
        // Once the binding is recorded, the account no longer reports having no platforms.
        assertFalse(accounts.hasNoPlatforms());
    }
}
