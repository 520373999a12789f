/*
 * Presents the main login screen and handles the login result in the same way as the history-login
 * presenter, in a simpler form. onCreate subscribes to the event bus and logs the page entry.
 * onDestroy unsubscribes, ends the login guard and resets loginAfterUdid. The platform handlers
 * are called directly with a non-null FragmentActivity and always log under the home page. A valid
 * UserLoginEvent closes the view and may schedule a delayed reset to the recommend page.
 */
package net.fenberen.android.dokidoki.page.child.login

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.account.event.UserLoginEvent
import net.fenberen.android.dokidoki.app.AppPresenter
import net.fenberen.android.dokidoki.app.DokiBaseActivity
import net.fenberen.android.dokidoki.dialog.AlertDialogs
import net.fenberen.android.dokidoki.dialog.BindPromptDialog
import net.fenberen.android.dokidoki.recommend.RecommendFragment
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.widget.ToastHelper
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.R
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.preference.Preference
import net.fenberen.android.lib_core.util.ResUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPresenter : AppPresenter<LoginView>() {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: UserLoginEvent) {
        if (mView == null) {
            return
        }
        // An invalid result shows the generic error toast and closes the screen without
        // navigating.
        if (!event.isValid) {
            ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError))
            mView.finish()
            return
        }
        val isAlreadyChecked = Preference.getBoolean("HotAnchorGuide", false)
        val lastActivity = Framework.getApp().lastCreatedActivity
        // There is no separate audience-room branch: any BaseLiveActivity, or a true
        // "HotAnchorGuide" flag, only closes the screen.
        if (isAlreadyChecked || lastActivity is BaseLiveActivity<*>) {
            mView.finish()
        } else {
            mView.finish()
            // This new MainScope is never cancelled, so startRootPage runs 490 ms later even
            // though this presenter has already been destroyed.
            MainScope().launch {
                delay(490)
                startRootPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.registerDefaultEvent(this)
        // Page entry is logged under both the generic and the home login page names.
        Logger.onEvent("login_page", "enter_login_page")
        Logger.onEvent("home_login_page", "enter_login_page")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregisterDefaultEvent(this)
        // Ends AccountManager's login guard and calls loginAfterUdid(false, "") once this screen
        // is gone.
        AccountManager.getInstance().endLoginGuard()
        AccountManager.getInstance().loginAfterUdid(false, "")
    }

    /**
     * Type codes 0 Facebook, 1 Twitter, 2 Google and 3 LINE are the same ones the history
     * presenter uses for these platforms.
     */
    fun onFacebookLoginClick(mActivity: FragmentActivity) {
        Logger.onEvent("login_page", "click_login_facebook")
        Logger.onEvent("home_login_page", "click_login_facebook")
        AccountManager.getInstance().loginWithType(mActivity, 0)
    }

    fun onGoogleLoginClick(mActivity: FragmentActivity) {
        Logger.onEvent("login_page", "click_login_google")
        Logger.onEvent("home_login_page", "click_login_google")
        AccountManager.getInstance().loginWithType(mActivity, 2)
    }

    fun onTwitterLoginClick(mActivity: FragmentActivity) {
        Logger.onEvent("login_page", "click_login_twitter")
        Logger.onEvent("home_login_page", "click_login_twitter")
        AccountManager.getInstance().loginWithType(mActivity, 1)
    }

    fun onLineLoginClick(mActivity: FragmentActivity) {
        Logger.onEvent("login_page", "click_login_line")
        Logger.onEvent("home_login_page", "click_login_line")
        AccountManager.getInstance().loginWithType(mActivity, 3)
    }

    fun refresh() {
        mView.openAboutUsPage()
    }

    /**
     * Restarts the top BaseActivity from the recommend page. If Google's sign-in activity is on
     * top, it uses the activity just below it. It does nothing while a bind prompt or alert dialog
     * is showing.
     */
    private fun startRootPage() {
        val lastActivity = DokiBaseActivity.getTopActivity()
        if (lastActivity is BaseActivity<*>) {
            if (BindPromptDialog.isShowing() || AlertDialogs.isShowing()) {
                return
            }
            lastActivity.startFromRoot(RecommendFragment.newInstance())
        } else if (lastActivity is SignInHubActivity) {
            val currentActivityList = Framework.getApp().activityList
            // With [MainActivity, SignInHubActivity], size is 2, so index 0 is used. A single
            // activity returns early.
            if (currentActivityList.size < 2) {
                return
            }
            val curActivity = currentActivityList?.get(currentActivityList!!.size - 2)
            if (curActivity is BaseActivity<*>) {
                if (BindPromptDialog.isShowing() || AlertDialogs.isShowing()) {
                    return
                }
                curActivity.startFromRoot(RecommendFragment.newInstance())
            }
        }
    }
}
