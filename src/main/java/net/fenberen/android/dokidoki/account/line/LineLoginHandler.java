/*
 * Drives LINE sign-in: login saves the listener and a "refer" extra, then launches the LINE SDK
 * login screen using the channel id read from the app's manifest metadata. handleResult later
 * turns the returned intent into either a server login or a listener failure. On a successful SDK
 * result, the LINE access token goes to DokiApi.login2, and the listener gets the server's Login
 * only when it carries a user. Each failure path notifies the listener and logs a login_page event
 * to AppLog and AnalyticsTracker with the stored extras. login must run before handleResult,
 * because handleResult uses the listener that login saved.
 */
package net.fenberen.android.dokidoki.account.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.HashMap;

import timber.log.Timber;
import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.account.SocialLoginProvider;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.applog.AppLog;

public class LineLoginHandler implements SocialLoginProvider {

    /**
     * Set by login and read by handleResult and the server callback; it stays null until login has
     * run.
     */
    private LoginListener listener;

    /**
     * Extras sent with every analytics event this handler logs; each login call puts the caller's
     * refer value under "refer", replacing any earlier one.
     */
    private HashMap<String, String> extras = new HashMap<>();

    /**
     * Request code given to startActivityForResult, and the only request code handleResult acts
     * on.
     */
    private static final int LINE_LOGIN_REQUEST_CODE = 0x110;


    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code falls through with no action, so the host activity
        // can forward all of its results here.
        switch (requestCode) {
            case LINE_LOGIN_REQUEST_CODE:
                final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

                LineApiResponseCode status = result.getResponseCode();
                // SUCCESS continues to the server, CANCEL reports onCancel, and the four SDK error
                // codes become a failure whose message and event name carry the status. Any other
                // code is logged as an authorization failure.
                switch (status) {
                    case SUCCESS:
                        // Send the LINE access token to the server to log in.
                        DokiApi.login2(3
                                , result.getLineCredential().getAccessToken().getAccessToken()
                                , null
                                , new ApiCallback<Login>() {
                            @Override
                            public void onSuccess(Login login) {
                                Timber.d("onSuccessResponse = %s", login);
                                // A reply without a user counts as a server-side failure even
                                // though the request itself succeeded.
                                if (login.user != null) {
                                    listener.onSuccess(login);
                                } else {
                                    listener.onFailure(new Exception("user is null!"));
                                    AppLog.onEvent("login_page", "login_fail_server_line", "user_null", extras);
                                    AnalyticsTracker.trackEvent2("login_page", "login_fail_server_line");
                                }
                            }

                            @Override
                            public void onFail(Throwable t) {
                                listener.onFailure(t);
                                AppLog.onEvent("login_page", "login_fail_authorization_line", t.getMessage(), extras);
                                AnalyticsTracker.trackEvent2("login_page", "login_fail_authorization_line");
                            }
                        });
                        break;
                    case CANCEL:
                        Timber.d("Line Login canceled!");
                        listener.onCancel();
                        AppLog.onEvent("login_page", "login_fail_cancelled_line", extras);
                        AnalyticsTracker.trackEvent2("login_page", "login_fail_cancelled_line");
                        break;
                    case AUTHENTICATION_AGENT_ERROR:
                    case SERVER_ERROR:
                    case NETWORK_ERROR:
                    case INTERNAL_ERROR:
                        Timber.d("Line Login failed! %s", status);
                        listener.onFailure(new Exception("sdk error "+status));
                        // The status name is placed inside the event name; for example,
                        // NETWORK_ERROR gives "login_fail_other_NETWORK_ERROR_line".
                        AppLog.onEvent("login_page", String.format("login_fail_other_%s_line", status), extras);
                        AnalyticsTracker.trackEvent2("login_page", String.format("login_fail_other_%s_line", status));
                        break;
                    default:
                        Timber.d("Line Login error!");
                        listener.onFailure(new Exception("unknown"));
                        AppLog.onEvent("login_page", "login_fail_authorization_line", extras);
                        AnalyticsTracker.trackEvent2("login_page", "login_fail_authorization_line");
                        break;
                }
                break;
        }
    }


    @Override
    public void login(Activity activity, LoginListener listener, String refer) {
        this.listener = listener;
        extras.put("refer", refer);
        // If building the intent or starting the activity throws, the caller is told at once and
        // no result will reach handleResult for this attempt.
        try {
            activity.startActivityForResult(LineLoginApi
                    .getLoginIntent(activity, getChannelId(activity)), LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            listener.onFailure(e);
            Timber.e("ERROR " + e.toString());
            AppLog.onEvent("login_page", "login_fail_authorization_line", e.getMessage(), extras);
            AnalyticsTracker.trackEvent2("login_page", "login_fail_authorization_line");
        }
    }

    /**
     * Reads the "jp.line.sdk.ChannelId" entry from this application's manifest metadata and
     * returns it as a string. When the package lookup throws NameNotFoundException, it prints the
     * stack trace and returns the empty string set beforehand.
     */
    public static String getChannelId(Context context) {
        String channelId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = String.valueOf(appInfo.metaData.get("jp.line.sdk.ChannelId"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }


}
