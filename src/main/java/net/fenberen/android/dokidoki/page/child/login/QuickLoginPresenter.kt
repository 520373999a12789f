/*
 * Drives the quick-login screen. Each social button maps to AccountManager.loginWithType with its
 * own type code, and the screen-name path writes the name into the login history before logging in
 * with a separate code. Results arrive as a UserLoginEvent on the default event bus, which the
 * presenter joins in onCreate and leaves in onDestroy, where it also ends the login guard. A
 * separate path asks for storage permission and reads the stored token, then either clears the
 * history or requests a device login.
 */
package net.fenberen.android.dokidoki.page.child.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Environment

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.account.event.UserLoginEvent
import net.fenberen.android.dokidoki.app.AppPresenter
import net.fenberen.android.dokidoki.app.DokiBaseActivity
import net.fenberen.android.dokidoki.dialog.AlertDialogs
import net.fenberen.android.dokidoki.dialog.BindPromptDialog
import net.fenberen.android.dokidoki.recommend.RecommendFragment
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.util.LoginTokenStore
import net.fenberen.android.dokidoki.widget.CustomToast
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.preference.Preference
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickLoginPresenter : AppPresenter<LoginPageView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAccountSession()
    }

    fun registerEvents() {
        EventManager.registerDefaultEvent(this)
        // Without storage permission the token is read asynchronously, and a blank token shows the
        // manual-check button. The callback checks mView again because the view may be detached by
        // then.
        if (!LoginTokenStore.hasStoragePermission()) {
            LoginTokenStore.getTokenAsync {
                if (it.isBlank() && mView != null) {
                    mView?.setLoginEnabled(true)
                }
            }
        }
    }

    fun clearAccountSession() {
        EventManager.unregisterDefaultEvent(this)
        AccountManager.getInstance().endLoginGuard()
        AccountManager.getInstance().loginAfterUdid(false, "")
    }

    fun showAboutPage() {
        mView?.openAboutUsPage()
    }

    /**
     * mContext must be an Activity, or the cast throws. RxPermissions emits a single boolean that
     * is true only when both storage permissions are granted.
     */
    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        (mContext as Activity).let { context ->
            RxPermissions(context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(StoragePermissionConsumer())
        }
    }

    fun loginFacebook(activity: Activity) {
       AccountManager.getInstance().loginWithType(activity, 0)

    }

    fun loginGoogle(activity: Activity) {
        AccountManager.getInstance().loginWithType(activity, 2)
    }

    public fun loginTwitter(activity: Activity) {
        AccountManager.getInstance().loginWithType(activity, 1)
    }
    public fun loginLine(activity: Activity) {
        AccountManager.getInstance().loginWithType(activity, 3)
    }

    private fun loginWithAccount(activity: Activity?) {
        AccountManager.getInstance().loginWithType(activity, 8)
    }

    /**
     * A blank or whitespace-only name shows a toast and stops. If a login history exists, the name
     * is written into it and login starts. If there is no history, the elvis branch finishes the
     * view instead, because the let block yields Unit whenever it runs.
     */
    fun saveScreenName(screenName: String) {
        if (screenName.isBlank()){
            ToastUtils.showToast(ResUtils.getString(R.string.Login_EmptyNotice))
            return
        }
        AccountManager.getInstance().loginHistory?.let {
            it.recommend_screen_name = screenName
            loginWithAccount(mContext as? Activity)
        } ?:
        mView?.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(userLoginEvent: UserLoginEvent) {
        // Events that arrive after the view is gone are ignored.
        mView ?: return
        if (!userLoginEvent.isValid) {
            CustomToast.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError))
            mView?.finish()
            return
        }

        // Every branch below finishes the view, and they differ only in whether navigation is
        // scheduled. Navigation runs only when the guide flag is false and the current activity is
        // not a live room.
        val showGuide = Preference.getBoolean("HotAnchorGuide", false)
        val curActivity = Framework.getApp().lastCreatedActivity
        if (curActivity is AudienceLiveActivity) {
            mView?.finish()
        } else if (!showGuide && curActivity !is BaseLiveActivity<*>) {
            mView?.finish()
            // Waits 490 ms on the main scope after finishing, then looks up the top activity
            // again.
            MainScope().launch {
                delay(490L)
                navigateToRootPage()
            }
        } else {
            mView?.finish()
        }
    }

    private fun navigateToRootPage() {
        val activity = DokiBaseActivity.getTopActivity()
        if (activity is BaseActivity<*>) {
            // Navigation is skipped entirely, with no retry, while either dialog is showing.
            if (AlertDialogs.isShowing() || BindPromptDialog.isShowing()) {
                return
            }
            activity.startFromRoot(RecommendFragment.newInstance())
        } else if (activity is SignInHubActivity) {
            // The Google sign-in screen is on top; navigate from the activity below it
            val activityList = Framework.getApp().activityList
            if (activityList.size < 2) {
                return
            }
            // With activities A and B below the sign-in screen C, the size is 3 and index 1
            // selects B, the activity just beneath the top.
            val previousActivity = activityList[activityList.size - 2]
            if (previousActivity is BaseActivity<*> && !AlertDialogs.isShowing() && !BindPromptDialog.isShowing()) {
                previousActivity.startFromRoot(RecommendFragment.newInstance())
            }
        }
    }

    private inner class StoragePermissionConsumer : Consumer<Boolean> {
        override fun accept(granted: Boolean) {
            if (granted) {
                // Only the unmounted state is rejected, and any other storage state goes on to
                // read the token. A denied permission does nothing.
                if (Environment.getExternalStorageState() == Environment.MEDIA_UNMOUNTED) {
                    ToastUtils.showToast(ResUtils.getString(R.string.Guide_NoExternalStorage))
                } else {
                    LoginTokenStore.getTokenAsync(LoginHistoryClearCallback())
                }
            }
        }

        private inner class LoginHistoryClearCallback : (String) -> Unit {
            /**
             * A blank token means nothing is stored, so success is reported and the manual-check
             * button is hidden. Otherwise the login history is dropped and a device login is
             * requested with the "login_history" source.
             */
            override fun invoke(token: String) {
                if (token.isBlank()) {
                    ToastUtils.showToast(ResUtils.getString(R.string.Login_ClearSucceed))
                    mView?.setLoginEnabled(false)
                } else {
                    AccountManager.getInstance().loginHistory = null
                    AccountManager.getInstance().requestDeviceLogin("login_history")
                }
            }
        }
    }
}
