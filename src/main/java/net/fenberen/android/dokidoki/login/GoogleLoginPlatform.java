/*
 * Binds a Google account in two steps. login builds a shared GoogleApiClient on GoogleLoginHandler
 * once, signs out any cached account and launches the sign-in intent with request code 256. The
 * activity result must then be passed to handleResult, which turns a successful sign-in into a
 * DokiApi.bindPlatform call under platform code 2. login must run first, since handleResult
 * reports through the callback login saves.
 */
package net.fenberen.android.dokidoki.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.google.GoogleLoginHandler;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.util.ResUtils;

public class GoogleLoginPlatform implements SocialLoginPlatform {

    /**
     * Set by login; the latest login's callback receives every later result and connection
     * failure.
     */
    private BindCallback callback;

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 256) {
            GoogleSignInResult optionalPendingResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Cancellation is checked first so it reports onCancel instead of a failure; a null
            // result falls through to the final failure branch.
            if (optionalPendingResult != null && optionalPendingResult.getStatus() != null && optionalPendingResult.getStatus().isCanceled()) {
                // cancel
                this.callback.onCancel();
                return;
            } else if (optionalPendingResult != null && optionalPendingResult.isSuccess()) {
                GoogleSignInAccount account = optionalPendingResult.getSignInAccount();
                if (account == null) {
                    callback.onFailure(new Exception());
                    return;
                }
                // The ID token and the server auth code are both forwarded to bindPlatform under
                // code 2.
                String token = account.getIdToken();
                String googleAuthCode = account.getServerAuthCode();
                DokiApi.bindPlatform(2, token, googleAuthCode, new ApiCallback<Login>() {
                    @Override
                    public void onSuccess(Login oauth) {
                        // Binding counts only if the returned Login lists a code-2 entry with
                        // isExpired 0; for example, entries [{2, isExpired 1}] produce a "bind
                        // failed!" failure even though the call succeeded.
                        boolean hasBindPlatform = false;
                        if (oauth != null && oauth.platforms != null && oauth.platforms.size() > 0) {
                            for (PlatformBean bean : oauth.platforms) {
                                if (bean.platform == 2) {
                                    if (bean.isExpired == 0) {
                                        hasBindPlatform = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasBindPlatform) {
                            GoogleLoginPlatform.this.callback.onSuccess(oauth);
                        } else {
                            GoogleLoginPlatform.this.callback.onFailure(new Exception("bind failed!"));
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Only Exception instances are forwarded to the callback.
                        if (e instanceof Exception) {
                            GoogleLoginPlatform.this.callback.onFailure((Exception) e);
                        }
                    }
                });

            } else {
                callback.onFailure(new Exception());
            }
        } else {
            // Results with any other request code are also reported as failures.
            callback.onFailure(new Exception());
        }
    }

    @Override
    public void login(Activity activity, final BindCallback callback) {
        GoogleApiClient googleLoginApi;
        // Saved first so that both the connection-failure listener and handleResult reach this
        // call's callback.
        this.callback = callback;
        // Built only when GoogleLoginHandler holds no client, so later logins reuse the first
        // client; the cast requires the activity to be a SupportActivity.
        if (GoogleLoginHandler.apiClient == null) {
            String clientId = ResUtils.getString(2131822669);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();
            googleLoginApi = new GoogleApiClient.Builder(activity)
                    .enableAutoManage((SupportActivity) activity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            GoogleLoginPlatform.this.callback.onFailure(new Exception(connectionResult.getErrorMessage()));
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            GoogleLoginHandler.apiClient = googleLoginApi;
        }
        // This separate client serves only to call signOut, clearing the previously signed-in
        // account before the intent launches; the result of signOut is not awaited.
        String clientId = ResUtils.getString(2131822669);
        GoogleSignInClient client = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientId)
                        .requestEmail()
                        .build());
        client.signOut();

        // The intent comes from the shared client, not from the GoogleSignInClient above.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(GoogleLoginHandler.apiClient);
        activity.startActivityForResult(signInIntent, 256);
    }
}
