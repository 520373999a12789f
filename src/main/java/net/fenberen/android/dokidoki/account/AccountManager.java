/*
 * Keeps the app's single account state: the signed-in or anonymous user, the persisted login
 * record with its bound platforms, and the login-history choice that decides which login screen to
 * show. The constructor restores both records from storage, and every successful login, refresh or
 * bind writes them back through saveProfile and saveLogin. Login entry points set a five-second
 * guard, pick a dialog or page from the history, and hand the platform flow to a handler created
 * per type. Activity results must be passed to handleActivityResult so the pending bind or login
 * handler can finish. Logout and clearSession drop everything and immediately start an anonymous
 * login.
 */
package net.fenberen.android.dokidoki.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.fasterxml.jackson.core.type.TypeReference;

import io.reactivex.Observable;

import timber.log.Timber;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.login.BindCallback;
import net.fenberen.android.dokidoki.login.FacebookLoginPlatform;
import net.fenberen.android.dokidoki.login.GoogleLoginPlatform;
import net.fenberen.android.dokidoki.login.SocialLoginPlatform;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.SwitchEvent;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.facebook.FacebookLoginHandler;
import net.fenberen.android.dokidoki.google.GoogleLoginHandler;
import net.fenberen.android.dokidoki.account.providers.HistoryLoginHandler;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.f.SocketStateEvent;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.AlertDialogs;
import net.fenberen.android.dokidoki.dialog.BindPromptDialog;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.LoginDialog;
import net.fenberen.android.dokidoki.dialog.MessageDialog;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.fcm.FcmUtils;
import net.fenberen.android.dokidoki.page.child.login.LoginEntryFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryDialog;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryFragment;
import net.fenberen.android.dokidoki.page.child.login.QuickLoginDialog;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * Process-wide holder of account state, reached only through getInstance; the constructor is
 * private and loads the stored records once.
 */
public class AccountManager {

    /**
     * Created lazily by getInstance and never reset, so state lives for the whole process.
     */
    private static AccountManager instance;

    /**
     * Null until a profile is loaded or a login succeeds, and null again after clearSession. A
     * platform value of -1 marks an anonymous session.
     */
    private User                   currentUser;
    /**
     * Never null in this class: loadLogin falls back to an empty Login, and clearSession and
     * loginAnonymous assign a new empty one.
     */
    private Login                  currentLogin;
    private boolean                isDeviceNew;

    /**
     * Set only while a bind is pending; each bind callback and handleActivityResult reset it to
     * null.
     */
    private SocialLoginPlatform    bindHandler;
    /**
     * Kept after loginWithPlatform starts so handleActivityResult can forward the platform's
     * result; cleared there once used.
     */
    private SocialLoginProvider    loginHandler;
    /**
     * Lets trackLoginImmediately run only for the first login outcome (success, cancel or failure)
     * after this instance was created.
     */
    private boolean                isFirstLogin = true;

    /**
     * Set through setLoginHistory and read by loginFromRefer; null means no history was delivered,
     * which sends the flow to loginAfterUdid.
     */
    LoginHistoryBean loginHistory = null;
    public boolean isTipShown;
    public boolean isChecked;
    public boolean isSyncing;

    /**
     * Volatile because the five-second timer in beginLoginGuard clears it from the RxJava timer
     * thread while callers read it on other threads.
     */
    private volatile boolean isLoginInProgress = false;

    public static int defaultLoginType = -1;

    /**
     * Restores state from storage. The user id given to AppLog is empty when no profile was
     * stored.
     */
    private AccountManager() {
        isTipShown = false;
        isChecked = false;
        isDeviceNew = Preference.getBoolean("device_is_new", false);

        currentUser = loadUserProfile();
        currentLogin = loadLogin();

        AppLog.getInstance().setUserId(currentUser != null ? currentUser.uid : "");
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each building one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the profile from preferences to a file. If the preference still holds JSON, that JSON
     * is written to the file and the preference is cleared, so later launches read the file.
     * Otherwise the file is read directly. The parse result is returned as it is.
     */
    private User loadUserProfile() {
        String content = Preference.getString("Profile", null);
        if (TextUtils.isEmpty(content)) {
            content = ConfigFileUtil.getFromFile("Profile");
        } else {
            ConfigFileUtil.saveToFile("Profile", content);
            Preference.putString("Profile", null);
        }

        return JacksonUtils.readValue(content, User.class);
    }

    /**
     * 是否登录平台账号，被踢出后 SESSION 清空，app 任在使用，更改此方法返回 false
     */
    public boolean isLogin() {
        // All three checks must pass: a user exists, it came from a platform login and not from
        // loginAnonymous, and a session cookie is present. Clearing the cookie alone is enough to
        // make this false.
        boolean isLogin = currentUser != null && currentUser.platform != -1
                && !TextUtils.isEmpty(MMCookieManager.getInstance().getCookie());
        Timber.d("Call isLogin.\nisLogin = %s",isLogin);
        return isLogin;
    }

    /**
     * 是否使用游客模式登录
     */
    public boolean isLoginUseAnonymous() {
        // Mirror of isLogin for the anonymous case: platform must equal the -1 that loginAnonymous
        // assigns.
        boolean isLoginUseAnonymous = currentUser != null && currentUser.platform == -1
                && !TextUtils.isEmpty(MMCookieManager.getInstance().getCookie());

        Timber.d("Call isLoginUseAnonymous.\nisLogin = %s", isLoginUseAnonymous);
        return isLoginUseAnonymous;
    }

    /**
     * True for any live session. It is false only when there is no user or no cookie.
     */
    public boolean isLoggedInOrAnonymous() {
        return isLogin() || isLoginUseAnonymous();
    }

    /**
     * 判断新手主播
     */
    public boolean isNewbeeAnchor() {
        // No user means not a newbee anchor. Otherwise only the exact value 1 counts.
        if (currentUser == null) {
            return false;
        }
        return currentUser.is_newbee_anchor == 1;
    }

    public boolean isDeviceNew() {
        return isDeviceNew;
    }

    /**
     * True only when the login record has a user whose platform list is null or empty. A record
     * without a user returns false. bindPlatform, unbindPlatform and showLoginAlert all branch on
     * it.
     */
    public boolean hasNoPlatforms() {
        return currentLogin.user != null
                && (currentLogin.user.platforms == null
                || currentLogin.user.platforms.size() == 0
        );
    }

    /**
     * Same preference-to-file move as loadUserProfile, but under the login_data key. The Jackson
     * TypeReference reads it as a Login, and a null parse becomes an empty Login, so callers never
     * get null.
     */
    public Login loadLogin() {
        String content = Preference.getString("login_data", null);
        if (TextUtils.isEmpty(content)) {
            content = ConfigFileUtil.getFromFile("login_data");
        } else {
            ConfigFileUtil.saveToFile("login_data", content);
            Preference.putString("login_data", null);
        }

        TypeReference<Login> typeRef = new TypeReference<Login>() {
        };
        Login login = JacksonUtils.readValue(content, typeRef);
        if (login == null) {
            login = new Login();
        }

        return login;
    }

    /**
     * The returned Disposable is deliberately dropped; the timer runs once and is never cancelled.
     */
    @SuppressLint("CheckResult")
    public void beginLoginGuard() {
        // Marks a login as in progress so loginIfNeeded returns early. The flag clears itself
        // after five seconds even if no login finishes, and endLoginGuard can clear it sooner.
        // Each call starts a new timer, so an older timer may clear a flag set again later.
        isLoginInProgress = true;
        Observable.timer(5L, TimeUnit.SECONDS)
         .subscribe(aLong -> isLoginInProgress = false);
    }

    /**
     * Asks the server for an anonymous user. On success it marks the user with platform -1 (which
     * isLoginUseAnonymous looks for), persists the profile, empties the login record and
     * re-authenticates the socket. A failed request leaves the state unchanged.
     */
    public void loginAnonymous() {
        DokiApi.loginAnonymously(new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                user.platform = -1;
                saveProfile(user);

                currentUser = user;
                currentLogin = new Login();
                SocketManager.getInstance().auth2();
            }
        });
    }

    /**
     * Clears the session first, which also starts anonymous login, then shows the logout dialog
     * and posts LoginStateEvent(true).
     */
    public void logoutAndNotify() {
        clearSession();
        DialogHelper.showLogoutDialog(true);
        EventManager.postDefaultEvent(new LoginStateEvent(true));
    }

    /**
     * Ignored unless logged in to a platform.
     */
    public void refreshUserInfo() {
        if (!isLogin()) {
            return;
        }
        // The callback's allowResponse re-checks isLogin, so a reply that comes back after a
        // logout can be refused without overwriting the cleared state.
        UserBadgeUtils.fetchUsers(getInstance().getCurrentUser().uid, "", 100, new ApiCallback<User>() {
            @Override
            public boolean allowResponse() {
                return isLogin();
            }

            @Override
            public void onSuccess(User user) {
                // Builds a new login record from the fetched user, with platforms copied from the
                // user, and persists it. updateUser then saves the profile and posts
                // UserInfoEvent.
                Login login = new Login();
                login.platforms = user.platforms;
                login.user = user;
                saveLogin(login);

                currentLogin = login;
                updateUser(user, true);
            }
        });
    }

    public void refreshPlatforms() {
        // Requests only the platforms field for the current user, which must be non-null. Success
        // replaces and persists the login record, failure changes nothing, and a SwitchEvent
        // reports which outcome happened.
        DokiApi.requestUserInfo2(getCurrentUser().uid, null, null, Arrays.asList("platforms"), new ApiCallback<User>() {

            @Override
            public void onSuccess(User user) {
                Login login = new Login();
                login.platforms = user.platforms;
                login.user = user;
                saveLogin(login);

                currentLogin = login;
                EventManager.postDefaultEvent(new SwitchEvent(true));
            }

            @Override
            public void onFail(Throwable e) {
                EventManager.postDefaultEvent(new SwitchEvent(false));
            }
        });
    }

    /**
     * Clears the guard at once rather than waiting for the timer.
     */
    public void endLoginGuard() {
        isLoginInProgress = false;
    }

    /**
     * Synchronized so two rapid calls cannot both find no LoginEntryFragment and open two. If one
     * is already shown, the call does nothing and leaves the guard untouched.
     */
    public synchronized void startLoginFlow(BaseActivity activity, String source) {
        LoginEntryFragment fragment = activity.findFragment(LoginEntryFragment.class);
        if (fragment != null) {
            return;
        }
        beginLoginGuard();
        activity.startFromRoot(LoginEntryFragment.newInstance(source));
    }

    /**
     * Inside a live audience screen the quick login opens as a dialog over the stream. Elsewhere
     * the top activity launches a CommonActivity that hosts the page named QuickLoginFragment,
     * with the source passed as login_refer.
     */
    private void showQuickLogin(String source) {
        DokiBaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity instanceof AudienceLiveActivity) {
            new QuickLoginDialog(activity, source).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("login_refer", source);
            CommonActivity.startWithFragment(activity, bundle, "QuickLoginFragment");
        }
    }

    /**
     * Same dialog-or-page choice as showQuickLogin, using LoginDialog or the LoginFragment page.
     */
    void showLoginFragment(String source) {
        DokiBaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity instanceof AudienceLiveActivity) {
            new LoginDialog(activity, source).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("login_refer", source);
            CommonActivity.startWithFragment(activity, bundle, "LoginFragment");
        }
    }

    /**
     * Same choice for the history list. Only the page form receives the source; LoginHistoryDialog
     * is built without it.
     */
    private void showLoginHistory(String source) {
        DokiBaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity instanceof AudienceLiveActivity) {
            new LoginHistoryDialog(activity).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("login_refer", source);
            CommonActivity.startWithFragment(activity, bundle, "LoginHistoryFragment");
        }
    }

    /**
     * When the newest activity is a CommonActivity, which is the host of the login page, the
     * prompt is anchored to the activity beneath it. That lookup indexes the size of the
     * base-activity list minus 2 into the same list. It assumes at least two base activities exist.
     */
    private void showLoginAlert(String source) {
        BaseActivity activity = Framework.getApp().getLastCreatedBaseActivity();
        if (activity instanceof CommonActivity) {
            activity = Framework.getApp().getBaseActivityList().get(Framework.getApp().getBaseActivityList().size() - 2);
        }
        // AlertDialogs is used only when the login came from the history screen and the account
        // still has no platforms. Any other source with no platforms gets the bind prompt. When
        // platforms exist, nothing is shown.
        if ("login_history".equals(source) && hasNoPlatforms()) { //history login
            AlertDialogs dialog = new AlertDialogs(activity,"");
            dialog.show();
        } else {
            if (hasNoPlatforms()) {
                //still has no platforms
                BindPromptDialog dialog = new BindPromptDialog(activity);
                dialog.show();
            }
        }
    }

    /**
     * Maps a login type to its provider: 0, 1, 2, 3 and 8 create the handlers below. Any other
     * value returns null, and loginWithPlatform then starts no login. Twitter and Line use fully
     * qualified names because classes with the same simple names exist in the login package used
     * by createBindHandler.
     */
    private SocialLoginProvider createLoginHandler(int loginType) {
        SocialLoginProvider handler = null;
        switch (loginType) {
            case 0: {
                handler = new FacebookLoginHandler();
                break;
            }
            case 1: {
                handler = new net.fenberen.android.dokidoki.account.providers.TwitterLoginHandler();
                break;
            }
            case 2: {
                handler = new GoogleLoginHandler();
                break;
            }
            case 3: {
                handler = new net.fenberen.android.dokidoki.account.line.LineLoginHandler();
                break;
            }
            case 8: {
                handler = new HistoryLoginHandler();
                break;
            }
        }
        return handler;
    }

    /**
     * Sets the guard, then picks a screen from the stored history. With no history it fetches one
     * through loginAfterUdid(true). allow_qlogin -1 goes to the login page, 1 goes to quick login,
     * and any other value shows the history list when detail_list has entries. Example:
     * allow_qlogin 0 with two entries shows the history list. With zero entries it falls back to
     * the login page.
     */
    public void loginFromRefer(String refer) {
        beginLoginGuard();
        // Read once into a local so every branch below checks the same snapshot, even if
        // setLoginHistory replaces the field meanwhile.
        LoginHistoryBean history = loginHistory;
        if (history == null) {
            //no history
            loginAfterUdid(true, refer);
        } else {
            if (history.allow_qlogin == -1) {
                showLoginFragment(refer);
            } else if (history.allow_qlogin == 1) {
                //quick login
                showQuickLogin(refer);
            } else if (history.detail_list.size() > 0) {
                //history login
                showLoginHistory(refer);
            } else {
                //no history entries, show login choose
                showLoginFragment(refer);
            }
        }
    }

    /**
     * Synchronized on the instance, the same lock used by setLoginHistory.
     */
    public synchronized LoginHistoryBean getLoginHistory() {
        return loginHistory;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Same duplicate check and guard as startLoginFlow, but for LoginFragment.
     */
    public synchronized void startLoginSubPage(BaseActivity activity, String source) {
        LoginFragment fragment = activity.findFragment(LoginFragment.class);
        if (fragment != null) {
            return;
        }
        beginLoginGuard();
        activity.startFromRoot(LoginFragment.newInstance(source));
    }

    /**
     * Same pattern for LoginHistoryFragment.
     */
    public synchronized void startSecondarySubPage(BaseActivity activity, String source) {
        LoginHistoryFragment fragment = activity.findFragment(LoginHistoryFragment.class);
        if (fragment != null) {
            return;
        }
        beginLoginGuard();
        activity.startFromRoot(LoginHistoryFragment.newInstance(source));
    }

    /**
     * Runs loginIfNeeded with an empty source.
     */
    public synchronized boolean loginDefault() {
        return loginIfNeeded("");
    }

    /**
     * Returns false only when already logged in to a platform. It returns true both when it starts
     * a login and when the guard shows one is already running, in which case no second flow
     * starts. An anonymous session still counts as not logged in here, so it triggers a login.
     */
    public synchronized boolean loginIfNeeded(String source) {
        if (isLogin()) {
            return false;
        }
        if (isLoginInProgress) {
            //already in login
            return true;
        }
        loginFromRefer(source);
        return true;
    }

    /**
     * Starts a platform login with an empty source.
     */
    public void loginWithType(Activity activity, final int loginType) {
        loginWithPlatform(activity, loginType, "");
    }

    /**
     * Offline, it shows the login page instead. A missing device id is requested, but unlike
     * loginAfterUdid the call carries on to fetch the token without waiting for the id.
     * OpenPlatformCallback receives this manager and the source.
     */
    public void requestDeviceLogin(String source) {
        if (!NetworkUtils.isConnected()) {
            showLoginFragment(source);
            return;
        }
        if (StringUtils.isEmpty(ServerConfig.unique_device_id)) {
            ServerConfig.requestUDID();
        }
        LoginTokenStore.INSTANCE.getTokenAsync(token -> {
            DokiApi.postLoginHistory2(token, new OpenPlatformCallback(this, source));
            return null;
        });
    }

    /**
     * Bind handlers come from the login package and cover only types 0 to 3. Type 8 and any other
     * value give null, so bindPlatform stops early.
     */
    private SocialLoginPlatform createBindHandler(int loginType) {
        SocialLoginPlatform handler = null;
        switch (loginType) {
            case 0: {
                handler = new FacebookLoginPlatform();
                break;
            }
            case 1: {
                handler = new net.fenberen.android.dokidoki.login.TwitterLoginHandler();
                break;
            }
            case 2: {
                handler = new GoogleLoginPlatform();
                break;
            }
            case 3: {
                handler = new net.fenberen.android.dokidoki.login.LineLoginHandler();
                break;
            }
        }
        return handler;
    }

    /**
     * Swapped under the same lock as getLoginHistory. loginFromRefer reads the field without the
     * lock.
     */
    public synchronized void setLoginHistory(LoginHistoryBean loginHistory) {
        this.loginHistory = loginHistory;
    }

    /**
     * Order matters: memory and the AppLog id are cleared first, then the stored profile and login
     * data, the backpack and the cookie, so isLogin and isLoginUseAnonymous turn false before
     * loginAnonymous starts a new anonymous session asynchronously.
     */
    public void clearSession() {
        currentUser = null;
        currentLogin = new Login();
        AppLog.getInstance().setUserId("");
        clearProfileData();
        clearLoginData();
        BackpackManager.getInstance().clear();
        MMCookieManager.getInstance().clearCookie();
        loginAnonymous();
    }

    /**
     * Clears both the legacy preference copy and the file, so loadUserProfile finds nothing on the
     * next start.
     */
    private void clearProfileData() {
        Preference.putString("Profile", null);
        ConfigFileUtil.clearFile("Profile");
    }

    private void clearLoginData() {
        Preference.putString("login_data", null);
        ConfigFileUtil.clearFile("login_data");
    }

    public Login getCurrentLogin() {
        return currentLogin;
    }

    /**
     * Binds another platform to the logged-in account. is_qlogin in the analytics extras records
     * whether the account had no platforms before the bind. A loading dialog covers the whole
     * flow, and each callback hides it and posts a SwitchEvent with the outcome.
     */
    public void bindPlatform(final Activity activity, final int loginType) {
        if (loginType == -1) {
            return;
        }

        // Kept in the field so handleActivityResult can deliver the platform's activity result to
        // this handler.
        this.bindHandler = createBindHandler(loginType);
        if (bindHandler == null) {
            return;
        }

        final Map<String, String> extras = new HashMap<>();
        if (hasNoPlatforms()) {
            extras.put("is_qlogin", "true");
        } else {
            extras.put("is_qlogin", "false");
        }
        switch (loginType) {
            case 0:
                Logger.onEvent("account_bind", "click_bind_facebook", extras);
                break;
            case 1:
                Logger.onEvent("account_bind", "click_bind_twitter", extras);
                break;
            case 2:
                Logger.onEvent("account_bind", "click_bind_google", extras);
                break;
            case 3:
                Logger.onEvent("account_bind", "click_bind_line", extras);
                break;
        }

        LoadingDialogHelper.show(Framework.getApp().getLastCreatedBaseActivity());
        bindHandler.login(activity, new BindCallback() {

            @Override
            public void onSuccess(Login login) {
                // Both the login record and its user get the new platform list. The user copy is
                // what hasNoPlatforms reads, so this needs currentLogin.user to be non-null.
                currentLogin.platforms = login.platforms;
                currentLogin.user.platforms = login.platforms;
                saveLogin(currentLogin);
                ToastUtils2.ToastHelper.show(R.string.Account_Bind_Success);
                EventManager.postDefaultEvent(new SwitchEvent(true));
                bindHandler = null;
                LoadingDialogHelper.hide();

                // Stops at the first main platform and records whether it is the one just bound.
                // Example: binding type 0 when the main platform has type 2 gives main=false. If
                // no platform is marked main, the key is left out.
                for (int i = 0; i < login.platforms.size(); i++) {
                    PlatformBean platform = login.platforms.get(i);
                    if (platform.isMain) {
                        extras.put("main", String.valueOf(platform.platform == loginType));
                        break;
                    }
                }
                switch (loginType) {
                    case 0:
                        Logger.onEvent("account_bind", "bind_success_facebook", extras);
                        break;
                    case 1:
                        Logger.onEvent("account_bind", "bind_success_twitter", extras);
                        break;
                    case 2:
                        Logger.onEvent("account_bind", "bind_success_google", extras);
                        break;
                    case 3:
                        Logger.onEvent("account_bind", "bind_success_line", extras);
                        break;
                }
            }

            @Override
            public void onCancel() {
                bindHandler = null;
                EventManager.postDefaultEvent(new SwitchEvent(false));
                LoadingDialogHelper.hide();
            }

            @Override
            public void onFailure(Exception e) {
                bindHandler = null;
                EventManager.postDefaultEvent(new SwitchEvent(false));
                LoadingDialogHelper.hide();

                // A dialog appears only for a StatusError with a non-empty message. Other failures
                // are logged to analytics but show nothing.
                String message = e instanceof StatusError
                        ? ((StatusError) e).getMessage()
                        : null;
                if (!StringUtils.isEmpty(message)) {
                    new MessageDialog(activity, message).show();
                }
                switch (loginType) {
                    case 0:
                        Logger.onEvent("account_bind", "bind_fail_facebook", extras);
                        break;
                    case 1:
                        Logger.onEvent("account_bind", "bind_fail_twitter", extras);
                        break;
                    case 2:
                        Logger.onEvent("account_bind", "bind_fail_google", extras);
                        break;
                    case 3:
                        Logger.onEvent("account_bind", "bind_fail_line", extras);
                        break;
                }
            }
        });
    }

    /**
     * Analytics are logged for the click first. The server request runs only for types 0 to 3; any
     * other value logs nothing and sends nothing.
     */
    public void unbindPlatform(final int platform) {
        final Map<String, String> extras = new HashMap<>();
        if (hasNoPlatforms()) {
            extras.put("is_qlogin", "true");
        } else {
            extras.put("is_qlogin", "false");
        }
        switch (platform) {
            case 0:
                Logger.onEvent("account_bind", "click_unbind_facebook", extras);
                break;
            case 1:
                Logger.onEvent("account_bind", "click_unbind_twitter");
                break;
            case 2:
                Logger.onEvent("account_bind", "click_unbind_google", extras);
                break;
            case 3:
                Logger.onEvent("account_bind", "click_unbind_line", extras);
                break;
        }
        if (platform == 0
                || platform == 1
                || platform == 2
                || platform == 3) {
            LoadingDialogHelper.show(Framework.getApp().getLastCreatedBaseActivity());
            DokiApi.unbindPlatform(platform, new ApiCallback<Login>() {

                @Override
                public void onSuccess(Login login) {
                    // Only the record's platform list is replaced from the reply before it is
                    // persisted; the nested user object is left as it was.
                    currentLogin.platforms = login.platforms;
                    saveLogin(currentLogin);
                    EventManager.postDefaultEvent(new SwitchEvent(true));
                    LoadingDialogHelper.hide();
                    switch (platform) {
                        case 0:
                            Logger.onEvent("account_bind", "unbind_success_facebook", extras);
                            break;
                        case 1:
                            Logger.onEvent("account_bind", "unbind_success_twitter", extras);
                            break;
                        case 2:
                            Logger.onEvent("account_bind", "unbind_success_google", extras);
                            break;
                        case 3:
                            Logger.onEvent("account_bind", "unbind_success_line", extras);
                            break;
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    // The server's message is shown only when it is non-empty; the
                    // SwitchEvent(false) is posted either way.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        ToastUtils2.ToastHelper.show(throwable.getMessage());
                    }
                    EventManager.postDefaultEvent(new SwitchEvent(false));
                    LoadingDialogHelper.hide();
                    switch (platform) {
                        case 0:
                            Logger.onEvent("account_bind", "unbind_fail_facebook", extras);
                            break;
                        case 1:
                            Logger.onEvent("account_bind", "unbind_fail_twitter", extras);
                            break;
                        case 2:
                            Logger.onEvent("account_bind", "unbind_fail_google", extras);
                            break;
                        case 3:
                            Logger.onEvent("account_bind", "unbind_fail_line", extras);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Type -1 returns before any dialog appears. Otherwise a loading dialog is shown and the
     * handler for the type runs the login. Its listener decides the outcome: it stores the session
     * on success, shows an error on failure, and logs analytics split by platform and by whether
     * the activity is a live audience screen.
     */
    public void loginWithPlatform(final Activity activity, final int type, final String source) {
        if (type == -1) {
            return;
        }

        // Show loading
        LoadingDialogHelper.showWithMessage(activity, ResUtils.getString(R.string.Tip_LoggingIn));

        // Stored in a field so handleActivityResult can forward the platform's result to it.
        loginHandler = createLoginHandler(type);
        if (loginHandler != null) {
            loginHandler.login(activity, new LoginListener() {
                @Override
                public void onSuccess(Login login) {
                    // An invalid payload is handled as a failed login.
                    if (!Login.isValid(login)) {
                        onFailure(new IllegalStateException());
                        return;
                    }

                    // Type 8 logs history or quick-login events depending on whether the source is
                    // login_history. Other unlisted types log only the tracker call.
                    EventTracker.trackLoginSuccess(type);
                    switch (type) {
                        case 0:
                            Logger.onEvent("login_page", "login_success_facebook");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_success_facebook");
                            } else {
                                Logger.onEvent("home_login_page", "login_success_facebook");
                            }
                            break;
                        case 1:
                            Logger.onEvent("login_page", "login_success_twitter");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_success_twitter");
                            } else {
                                Logger.onEvent("home_login_page", "login_success_twitter");
                            }
                            break;
                        case 2:
                            Logger.onEvent("login_page", "login_success_google");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_success_google");
                            } else {
                                Logger.onEvent("home_login_page", "login_success_google");
                            }
                            break;
                        case 3:
                            Logger.onEvent("login_page", "login_success_line");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_success_line");
                            } else {
                                Logger.onEvent("home_login_page", "login_success_line");
                            }
                            break;
                        case 8:
                            if (activity instanceof AudienceLiveActivity) {
                                if ("login_history".equals(source)) {
                                    Logger.onEvent("login_page", "history_quick_login_success");
                                    Logger.onEvent("live_login_page", "history_quick_login_success");
                                } else {
                                    Logger.onEvent("login_page", "quick_login_success");
                                    Logger.onEvent("live_login_page", "quick_login_success");
                                }

                            } else {
                                if ("login_history".equals(source)) {
                                    Logger.onEvent("login_page", "history_quick_login_success");
                                    Logger.onEvent("home_login_page", "history_quick_login_success");
                                } else {
                                    Logger.onEvent("login_page", "quick_login_success");
                                    Logger.onEvent("home_login_page", "quick_login_success");
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Authenticated.
                    Preference.putBoolean("HotAnchorGuide", !login.user.isNew);

                    // Stamps the user with the platform it signed in with, which makes isLogin
                    // true, and copies the platform list onto the user so hasNoPlatforms sees it.
                    // Both records are persisted before the in-memory fields are swapped.
                    login.user.platform = type;
                    login.user.platforms = login.platforms;
                    saveProfile(login.user);
                    saveLogin(login);
                    currentUser = login.user;
                    currentLogin = login;
                    AppLog.getInstance().setUserId(currentUser.uid != null ? currentUser.uid : "");
                    // The socket is re-authenticated only after currentUser holds the new session.
                    SocketManager.getInstance().auth2();

                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_LogInSuccess));
                    LoadingDialogHelper.hide();

                    EventManager.postDefaultEvent(new UserLoginEvent(login.user));
                    EventManager.postSocketEvent(new SocketStateEvent(false));
                    // Runs after currentLogin is replaced, so hasNoPlatforms checks the new
                    // account's platforms.
                    showLoginAlert(source);
                    if (login.user.isNew) {
                        EventTracker.trackFirstLogin();
                    }
                    // The FCM token submission and the deep-link analytics run on their own
                    // thread, and any exception there is caught and printed, so a failure cannot
                    // break the login. A deep-link source other than fb or own is logged as
                    // af_<source>_login_success, for example af_abc_login_success.
                    new ThreadPlus(() -> {
                        try {
                            FcmUtils.submitCurrentToken("login");
                            switch (DeepLinkManager.getSourceOfUser()) {
                                case "fb":
                                    Logger.onEvent("deep_link", "fb_login_success");
                                    break;
                                case "own":
                                    break;
                                default:
                                    Logger.onEvent("deep_link", String.format("af_%s_login_success", DeepLinkManager.getSourceOfUser()));
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, "submit-gcm-token", true).start();
                    if (isFirstLogin) {
                        isFirstLogin = false;
                        EventTracker.trackLoginImmediately(true);
                    }
                    //刷新帐号信息
                    refreshUserInfo();
                }

                @Override
                public void onCancel() {
                    // A cancel logs a failure event only for type 0; the other platforms log
                    // nothing on cancel.
                    LoadingDialogHelper.hide();
                    if (isFirstLogin) {
                        isFirstLogin = false;
                        EventTracker.trackLoginImmediately(false);
                    }
                    if (type == 0) {
                        Logger.onEvent("login_page", "login_fail_facebook");
                        if (activity instanceof AudienceLiveActivity) {
                            Logger.onEvent("live_login_page", "login_fail_facebook");
                        } else {
                            Logger.onEvent("home_login_page", "login_fail_facebook");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    //show error msg
                    String error = "";
                    // Message choice: a StatusError supplies its own message. Otherwise types 0 to
                    // 3 get a platform-specific string, and anything still empty, such as type 8
                    // or a blank server message, falls back to the generic failure text.
                    if (e instanceof StatusError) {
                        error = e.getMessage();
                    } else {
                        switch (type) {
                            case 0:
                                error = ResUtils.getString(R.string.Tip_LogInByFaceBookError);
                                break;
                            case 1:
                                error = ResUtils.getString(R.string.Tip_LogInByTwitterError);
                                break;
                            case 2:
                                error = ResUtils.getString(R.string.Tip_LogInByGoogleError);
                                break;
                            case 3:
                                error = ResUtils.getString(R.string.Tip_LogInByLineError);
                                break;
                            default:
                                break;
                        }
                    }

                    if (TextUtils.isEmpty(error)) {
                        error = ResUtils.getString(R.string.Tip_LogInFail);
                    }
                    // The toast is skipped only for a StatusError whose code is 413; every other
                    // failure is shown.
                    if (!(e instanceof StatusError && ((StatusError) e).getCode() == 413)) {
                        ToastUtils2.ToastHelper.show(error,true);
                    }
                    LoadingDialogHelper.hide();
                    if (isFirstLogin) {
                        isFirstLogin = false;
                        EventTracker.trackLoginImmediately(false);
                    }
                    switch (type) {
                        case 0:
                            Logger.onEvent("login_page", "login_fail_facebook");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_fail_facebook");
                            } else {
                                Logger.onEvent("home_login_page", "login_fail_facebook");
                            }
                            break;
                        case 1:
                            Logger.onEvent("login_page", "login_fail_twitter");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_fail_twitter");
                            } else {
                                Logger.onEvent("home_login_page", "login_fail_twitter");
                            }
                            break;
                        case 2:
                            Logger.onEvent("login_page", "login_fail_google");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_fail_google");
                            } else {
                                Logger.onEvent("home_login_page", "login_fail_google");
                            }
                            break;
                        case 3:
                            Logger.onEvent("login_page", "login_fail_line");
                            if (activity instanceof AudienceLiveActivity) {
                                Logger.onEvent("live_login_page", "login_fail_line");
                            } else {
                                Logger.onEvent("home_login_page", "login_fail_line");
                            }
                            break;
                        case 8:
                            if (activity instanceof AudienceLiveActivity) {
                                if ("login_history".equals(source)) {
                                    Logger.onEvent("login_page", "history_quick_login_fail");
                                    Logger.onEvent("live_login_page", "history_quick_login_fail");
                                } else {
                                    Logger.onEvent("login_page", "quick_login_fail");
                                    Logger.onEvent("live_login_page", "quick_login_fail");
                                }

                            } else {
                                if ("login_history".equals(source)) {
                                    Logger.onEvent("login_page", "history_quick_login_fail");
                                    Logger.onEvent("home_login_page", "history_quick_login_fail");
                                } else {
                                    Logger.onEvent("login_page", "quick_login_fail");
                                    Logger.onEvent("home_login_page", "quick_login_fail");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, source);
        }
    }

    /**
     * Fetches login history, keyed by device id and token, for LoginHistoryCallback. When force is
     * true, being offline or lacking a device id shows the login page and stops. When force is
     * false, a missing id is requested but the history request still goes ahead. Example:
     * force=false with no id triggers requestUDID and then posts with the token.
     */
    public void loginAfterUdid(boolean force, String source) {
        if (force && !NetworkUtils.isConnected()) {
            showLoginFragment(source);
            return;
        }
        if (StringUtils.isEmpty(ServerConfig.unique_device_id)) {
            ServerConfig.requestUDID();
            if (force) {
                showLoginFragment(source);
                return;
            }
        }

        LoginTokenStore.INSTANCE.getTokenAsync(token -> {
            DokiApi.postLoginHistory2(token, new LoginHistoryCallback(this, force, source));
            return null;
        });
    }

    /**
     * 退出登录
     */
    public void logout(Activity activity) {
        // Answers at once with LoginStateEvent(false) and skips the server call for anyone not
        // logged in to a platform, including anonymous sessions.
        if (!isLogin()) {
            //not logged, send message back immediately
            EventManager.postDefaultEvent(new LoginStateEvent(false));
            return;
        }

        LoadingDialogHelper.showWithMessage(activity, ResUtils.getString(R.string.Common_Loading));

        // The Facebook SDK session is closed before the server call, so it stays closed even if
        // the server logout fails.
        LoginManager.getInstance().logOut();

        DokiApi.logout2(currentUser.uid, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Timber.d("Logout onSuccess");
                // clearSession starts an anonymous login. loginAfterUdid(false) then fetches fresh
                // login history so the next login prompt has data.
                clearSession();
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_LogOutSuccess));
                LoadingDialogHelper.hide();
                EventManager.postDefaultEvent(new LoginStateEvent(false));
                loginAfterUdid(false, "");
                new ThreadPlus(() -> {
                    try {
                        Timber.i("FCMUtils submitTokenAsync");
                        FcmUtils.submitCurrentToken("logout");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, "submit-gcm-token", true).start();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure only the toast and dialog change; the local session is kept.
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_LogOutFail));
                LoadingDialogHelper.hide();
            }
        });
    }

    /**
     * Must be called from the hosting activity's result callback. A pending bind is checked first,
     * then a pending login, and each handler is cleared after one delivery so a later result
     * cannot reach it twice.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (bindHandler != null) {
            bindHandler.handleResult(requestCode, resultCode, data);
            bindHandler = null;
        }
        if (loginHandler != null) {
            loginHandler.handleResult(requestCode, resultCode, data);
            loginHandler = null;
        }
    }

    /**
     * Ignores null users, and any update made while not logged in to a platform, so an anonymous
     * session is never changed here. The profile is persisted before the field is replaced, and
     * UserInfoEvent is posted only on request.
     */
    public void updateUser(User user, boolean isNeedEvent) {
        if (user == null) {
            return;
        }
        if (!isLogin()) {
            return;
        }
        saveProfile(user);
        this.currentUser = user;
        if (isNeedEvent) {
            EventManager.postDefaultEvent(new UserInfoEvent(user));
        }
    }

    /**
     * Writes only the file. The preference copy is read just once by loadUserProfile when moving
     * it to the file.
     */
    private void saveProfile(User user) {
        String json = JacksonUtils.writeValueAsString(user);
        ConfigFileUtil.saveToFile("Profile", json);
    }

    /**
     * Public so callers can persist a record they changed; like saveProfile, it writes only the
     * file that loadLogin reads.
     */
    public void saveLogin(Login login) {
        String json = JacksonUtils.writeValueAsString(login);
        ConfigFileUtil.saveToFile("login_data", json);
    }

    /**
     * Changes only the in-memory flag. The device_is_new preference read in the constructor is not
     * written here.
     */
    public void setDeviceNew(boolean isNew) {
        this.isDeviceNew = isNew;
    }
}
