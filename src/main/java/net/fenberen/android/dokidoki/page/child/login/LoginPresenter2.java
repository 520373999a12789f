package net.fenberen.android.dokidoki.page.child.login;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the quick login dialog shown inside a live room: the social logins (type codes
 * 0 Facebook, 1 Twitter, 2 Google, 3 LINE, 8 screen name) and the clean-up of a stored login
 * token. The dialog attaches it by hand and calls release() when it closes.
 */
public class LoginPresenter2 extends AppPresenter<LoginPageView> {

    /**
     * Starts listening for the login result; without storage permission and with no stored token,
     * the manual check button is offered.
     */
    public void loadData() {
        // Paired with release(); until release() runs, the presenter keeps receiving login events.
        EventManager.registerDefaultEvent(this);
        if (!LoginTokenStore.INSTANCE.hasStoragePermission()) {
            // The token arrives asynchronously and may come after the dialog closed, so mView is
            // checked.
            LoginTokenStore.INSTANCE.getTokenAsync(token -> {
                // A null or whitespace-only token counts as no token.
                if (TextUtils.isEmpty(token == null ? null : token.trim()) && mView != null) {
                    mView.setLoginEnabled(true);
                }
                // The callback is a Kotlin function, so it must return Unit.
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The dialog closed: no more events; a login that did not finish falls back to the device
     * session.
     */
    public void release() {
        EventManager.unregisterDefaultEvent(this);
        // Runs on every close, including after a successful login.
        AccountManager.getInstance().endLoginGuard();
        AccountManager.getInstance().loginAfterUdid(false, "");
    }

    public void loginWithFacebook(Activity activity) {
        AccountManager.getInstance().loginWithType(activity, 0);
    }

    public void loginWithTwitter(Activity activity) {
        AccountManager.getInstance().loginWithType(activity, 1);
    }

    public void loginWithGoogle(Activity activity) {
        AccountManager.getInstance().loginWithType(activity, 2);
    }

    public void loginWithLine(Activity activity) {
        AccountManager.getInstance().loginWithType(activity, 3);
    }

    /**
     * Logs in with the typed screen name; a blank one is refused.
     */
    public void loginWithInput(String screenName) {
        // Null, empty and whitespace-only names are all refused.
        if (TextUtils.isEmpty(screenName == null ? null : screenName.trim())) {
            ToastUtils.showToast(ResUtils.getString(R.string.Login_EmptyNotice));
            return;
        }
        // Without a login history there is nowhere to store the name, so the dialog just closes.
        if (AccountManager.getInstance().getLoginHistory() == null) {
            mView.finish();
            return;
        }
        // The name travels through the login history object into the type 8 login.
        AccountManager.getInstance().getLoginHistory().recommend_screen_name = screenName;
        // A context that is not an Activity passes null.
        AccountManager.getInstance().loginWithType(mContext instanceof Activity ? (Activity) mContext : null, 8);
    }

    public void openUserAgreement() {
        mView.openAboutUsPage();
    }

    /**
     * With storage permission the stored login token is read: none means the history is clean,
     * otherwise the history is dropped and a device login requested.
     */
    public void manualCheck() {
        // RxPermissions needs an Activity; any other context does nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        new RxPermissions((Activity) mContext)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        return;
                    }
                    // With storage unmounted the token cannot be read, so the check stops with a
                    // toast.
                    if (Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {
                        ToastUtils.showToast(ResUtils.getString(R.string.Guide_NoExternalStorage));
                        return;
                    }
                    LoginTokenStore.INSTANCE.getTokenAsync(token -> {
                        // No token means nothing is left to clear, and the manual check button is
                        // turned off.
                        if (TextUtils.isEmpty(token == null ? null : token.trim())) {
                            ToastUtils.showToast(ResUtils.getString(R.string.Login_ClearSucceed));
                            if (mView != null) {
                                mView.setLoginEnabled(false);
                            }
                        } else {
                            // The history is dropped before the device login is requested.
                            AccountManager.getInstance().setLoginHistory(null);
                            AccountManager.getInstance().requestDeviceLogin("login_history");
                        }
                        return Unit.INSTANCE;
                    });
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView == null) {
            return;
        }
        // Every login event closes the dialog; a failed login shows an error toast first.
        if (!event.isValid()) {
            ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
        }
        mView.finish();
    }
}
