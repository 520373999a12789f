/*
 * Drives Google sign-in and exchanges its ID token with the app server. login stores the listener
 * and refer, builds the shared GoogleApiClient once, signs out the previous Google account and
 * launches the sign-in intent with request code 256. The activity result must then reach
 * handleResult, which sorts it into cancel, authorization failure or success, and on success calls
 * DokiApi.login2 with provider 2. Each outcome goes to the listener and is logged to AppLog and
 * AnalyticsTracker.
 */
package net.fenberen.android.dokidoki.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

import logging.log.Logger2;
import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.account.SocialLoginProvider;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.util.ResUtils;

public class GoogleLoginHandler implements SocialLoginProvider {

    /**
     * Set by login and read by handleResult and the server callbacks, so login must run before a
     * result arrives.
     */
    private LoginListener listener;
    /**
     * Static, so the client built by the first login is reused by every later handler instance.
     */
    public static GoogleApiClient apiClient;
    /**
     * Holds only the refer value; each login call's put replaces the previous refer.
     */
    private HashMap<String, String> extras = new HashMap<>();

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than the one login uses is reported as a failure, with resultCode
        // in the event name; for example, resultCode 0 gives login_fail_other_0_google.
        if (requestCode != 256) {
            listener.onFailure(new Exception());
            AppLog.onEvent("login_page", String.format("login_fail_other_%s_google", resultCode), extras);
            AnalyticsTracker.trackEvent2("login_page", String.format("login_fail_other_%s_google", resultCode));
            return;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // Cancellation is checked before success, so a cancelled sign-in reaches onCancel rather
        // than onFailure.
        if (result != null && result.getStatus() != null
                && result.getStatus().isCanceled()) {
            listener.onCancel();
            AppLog.onEvent("login_page", "login_fail_cancelled_google", extras);
            AnalyticsTracker.trackEvent2("login_page", "login_fail_cancelled_google");
            return;
        } else if (result == null || !result.isSuccess()){
            listener.onFailure(new Exception());
            HashMap<String, String> loginExtras = new HashMap<>();
            // Uses the status code and message when a status exists; a null result is logged with
            // err_code 0 and message result null.
            if(result != null && result.getStatus() != null) {
                loginExtras.put("err_code", String.valueOf(result.getStatus().getStatusCode()));
                loginExtras.put("err_msg", result.getStatus().getStatusMessage());
            } else {
                loginExtras.put("err_code", "0");
                loginExtras.put("err_msg", "result null");
            }
            // Copies refer into the fresh map, with an empty string when none was stored.
            loginExtras.put("refer", extras.containsKey("refer") ? extras.get("refer") : "");
            AppLog.onEvent("login_page","login_fail_authorization_google", loginExtras);
            AnalyticsTracker.trackEvent2("login_page","login_fail_authorization_google");
            return;
        }

        GoogleSignInAccount acct = result.getSignInAccount();
        // A successful result can still lack an account; this case is logged with err_code -1.
        if (acct == null) {
            listener.onFailure(new Exception());

            HashMap<String, String> loginExtras = new HashMap<>();
            loginExtras.put("err_code", String.valueOf("-1"));
            loginExtras.put("err_msg", "account null");
            loginExtras.put("refer", extras.containsKey("refer") ? extras.get("refer") : "");
            AppLog.onEvent("login_page","login_fail_authorization_google", loginExtras);
            AnalyticsTracker.trackEvent2("login_page","login_fail_authorization_google");
            return;
        }

        // The ID token is requested by the sign-in options built in login.
        String token = acct.getIdToken();
        String code = acct.getServerAuthCode();

        AppLog.onEvent("login_page", "obtained_google_token_success", extras);
        AnalyticsTracker.trackEvent2("login_page","obtained_google_token_success");

        // Provider 2 is sent with both the ID token and the server auth code; a reply whose user
        // is null is treated as a server failure.
        DokiApi.login2(2, token, code, new ApiCallback<Login>() {
            @Override
            public void onSuccess(Login user) {
                Logger2.debug("onSuccessResponse = %s", user);
                if (user.user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailure(new Exception("user is null!"));
                    AppLog.onEvent("login_page", "login_fail_server_google", "user_null",extras);
                    AnalyticsTracker.trackEvent2("login_page","login_fail_server_google");
                }
            }

            @Override
            public void onFail(Throwable error) {
                listener.onFailure(error);
                AppLog.onEvent("login_page", "login_fail_server_google", error.getMessage(), extras);
                AnalyticsTracker.trackEvent2("login_page","login_fail_server_google");
            }
        });
    }

    @Override
    public void login(Activity activity, LoginListener listener, String refer) {

        this.listener = listener;

        extras.put("refer", refer);

        // The client is built only once; its connection failures reach the listener field of the
        // handler instance that built it.
        if (apiClient == null) {
            String webClientId = ResUtils.getString(R.string.google_web_client_id);
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                            GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webClientId)
                    .requestEmail()
                    .build();
            // enableAutoManage needs the activity to be a SupportActivity; any other activity
            // makes this cast throw ClassCastException.
            apiClient = new GoogleApiClient.Builder(activity).enableAutoManage(
                    (SupportActivity) activity,
                    new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            GoogleLoginHandler.this.listener.onFailure(new Exception(connectionResult.getErrorMessage()));
                        }
                    }).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
        }

        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResUtils.getString(R.string.google_web_client_id))
                .requestEmail()
                .build();
        // Signs out the previously used Google account through a separate client before the
        // sign-in intent is launched.
        GoogleSignIn.getClient(activity, gso).signOut();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Request code 256 is the only one handleResult accepts.
        activity.startActivityForResult(signInIntent, 256);
    }


}
