/*
 * Runs the quick-login screen that offers a saved previous account and the social platforms, and
 * reacts when a login finishes. onCreate subscribes this presenter to the default event bus, and
 * onDestroy unsubscribes it through releaseLogin. A CountEvent picks a platform handler, which
 * logs analytics and asks AccountManager to start that login. A UserLoginEvent closes the view.
 * Unless the user is in a live activity or the "HotAnchorGuide" flag is set, it then schedules
 * startRootPage to reset the top activity to the recommend page.
 */
package net.fenberen.android.dokidoki.page.child.login

import android.app.Activity
import android.os.Bundle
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
import net.fenberen.android.dokidoki.event.CountEvent
import net.fenberen.android.dokidoki.recommend.RecommendFragment
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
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

class LoginHistoryPresenter : AppPresenter<LoginHistoryView>() {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: UserLoginEvent) {
        if (mView == null) {
            return
        }
        // An invalid result shows the generic error toast and closes the screen without any
        // navigation.
        if (!event.isValid) {
            ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError))
            mView.finish()
            return
        }
        val firstRecharge =
            Preference.getBoolean("HotAnchorGuide", false)
        val curActivity = Framework.getApp().lastCreatedActivity
        // An audience live room only closes the login screen. The next branch does the same for
        // any other BaseLiveActivity and whenever the "HotAnchorGuide" flag is true, so the live
        // room or current page stays in place.
        if (curActivity is AudienceLiveActivity) {
            mView.finish()
            return
        } else if (firstRecharge || curActivity is BaseLiveActivity<*>) {
            mView.finish()
        } else {
            mView.finish()
            // MainScope() creates a new main-thread scope that nothing here cancels. The delayed
            // startRootPage call therefore still runs after the view has finished and onDestroy
            // has released this presenter.
            MainScope().launch {
                delay(490)
                startRootPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration neither @Subscribe method receives events. The matching
        // unregister is in releaseLogin.
        registerEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Besides unregistering, this ends AccountManager's login guard and calls
        // loginAfterUdid(false, "").
        releaseLogin()
    }

    /**
     * Reached only from CountEvent count 8. Unlike the platform buttons, it calls
     * loginWithPlatform with 8 and the source tag "login_history".
     */
    private fun onHistoryLoginClick(activity: Activity?) {
        Logger.onEvent("login_page", "click_history_quick_login")
        if (activity is AudienceLiveActivity) {
            Logger.onEvent("live_login_page", "click_history_quick_login")
        } else {
            Logger.onEvent("home_login_page", "click_history_quick_login")
        }
        AccountManager.getInstance().loginWithPlatform(activity, 8, "login_history")
    }

    /**
     * Each platform handler logs twice: once under login_page, and once under live_login_page when
     * the activity is an AudienceLiveActivity. Otherwise, including when the activity is null, the
     * second log goes under home_login_page.
     */
    fun onFacebookLoginClick(activity: Activity?) {
        Logger.onEvent("login_page", "click_login_facebook")
        if (activity is AudienceLiveActivity) {
            Logger.onEvent("live_login_page", "click_login_facebook")
        } else {
            Logger.onEvent("home_login_page", "click_login_facebook")
        }
        AccountManager.getInstance().loginWithType(activity, 0)
    }

    fun onGoogleLoginClick(activity: Activity?) {
        Logger.onEvent("login_page", "click_login_google")
        if (activity is AudienceLiveActivity) {
            Logger.onEvent("live_login_page", "click_login_google")
        } else {
            Logger.onEvent("home_login_page", "click_login_google")
        }
        AccountManager.getInstance().loginWithType(activity, 2)
    }

    fun onTwitterLoginClick(activity: Activity?) {
        Logger.onEvent("login_page", "click_login_twitter")
        if (activity is AudienceLiveActivity) {
            Logger.onEvent("live_login_page", "click_login_twitter")
        } else {
            Logger.onEvent("home_login_page", "click_login_twitter")
        }
        AccountManager.getInstance().loginWithType(activity, 1)
    }

    fun onLineLoginClick(activity: Activity?) {
        Logger.onEvent("login_page", "click_login_line")
        if (activity is AudienceLiveActivity) {
            Logger.onEvent("live_login_page", "click_login_line")
        } else {
            Logger.onEvent("home_login_page", "click_login_line")
        }
        AccountManager.getInstance().loginWithType(activity, 3)
    }

    fun releaseLogin() {
        EventManager.unregisterDefaultEvent(this)
        AccountManager.getInstance().endLoginGuard()
        AccountManager.getInstance().loginAfterUdid(false, "")
    }

    fun refresh() {
        mView.openAboutUsPage()
    }

    fun registerEvents() {
        EventManager.registerDefaultEvent(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clickItemEvent(event: CountEvent) {
        if (mView == null) {
            return
        }
        // Counts 0, 1, 2 and 3 equal the type codes the handlers pass to loginWithType, and 8
        // selects the history login. Any other count is ignored. If mContext is not an Activity,
        // the handler receives null.
        when (event.count) {
            0 -> onFacebookLoginClick(mContext as? Activity)
            1 -> onTwitterLoginClick(mContext as? Activity)
            2 -> onGoogleLoginClick(mContext as? Activity)
            3 -> onLineLoginClick(mContext as? Activity)
            8 -> onHistoryLoginClick(mContext as? Activity)
        }
    }

    /**
     * Finds an activity to restart from the recommend page. It skips the restart while a bind
     * prompt or alert dialog is showing.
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
            // With fewer than two activities there is nothing below the sign-in activity, so
            // nothing is restarted.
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
