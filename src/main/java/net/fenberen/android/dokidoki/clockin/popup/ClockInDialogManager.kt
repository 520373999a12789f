/*
 * Decides whether to show the clock-in dialog and keeps one dialog reference at a time.
 * checkAndShow gives up when there is no network (showing a toast), when loginDefault() returns
 * true, or when the tip was already shown. It then needs a logged-in user before it requests
 * sign-in info. The callback shows a ClockInDialog on the first MainActivity that is not
 * finishing. The dismiss listener clears the shared clockInDialog reference so a later request can
 * show a new dialog.
 */
package net.fenberen.android.dokidoki.clockin.popup;

import android.app.Activity;
import android.content.DialogInterface;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInDateInfoBean;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInDialog;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

object ClockInDialogManager {
    /**
     * The reference to the current dialog: set when a dialog is shown, cleared on dismiss.
     */
    var clockInDialog: ClockInDialog? = null

    /**
     * force skips only the already-signed check in the callback; the network, login and tip checks
     * still apply.
     */
    fun checkAndShow(activity: Activity, force: Boolean) {
        // 首先判断网络是否正常
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(activity.resources.getString(R.string.Lobby_NetFailure))
            return
        }

        if (AccountManager.getInstance().loginDefault()) {
            return
        }
        // 已提示过则不再提示
        if (AccountManager.getInstance().isTipShown) {
            return
        }

        // 请求Clock in日期信息
        requestClockInInfo(force)
    }

    private fun requestClockInInfo(force: Boolean) {
        // 请求数据时需要判断是否已经登录
        if (!AccountManager.getInstance().isLogin) {
            return
        }
        DokiApi.getContinuousSignInInfo(AccountManager.getInstance().currentUser.uid, ClockInCallback(force))
    }

    class ClockInCallback(val force: Boolean) : ApiCallback<ClockInDateInfoBean>() {
        override fun onSuccess(data: ClockInDateInfoBean) {
            if (!ClockInDateInfoBean.isValid(data)) {
                return
            }
            // 今日已签到，不弹出签到页面
            if (!force && data.hasSigned != 0) {
                return
            }
            // 已经有了一个Dialog & 正在显示中
            if (clockInDialog != null && clockInDialog!!.isShowing) {
                return
            }
            // 寻找主页Activity
            var activity: BaseActivity<*>? = null
            for (aActivity in App.getInstance().baseActivityList) {
                if (aActivity is MainActivity && !aActivity.isFinishing()) {
                    activity = aActivity
                    break
                }
            }
            if (activity == null) return
            // A dialog that exists but is not showing is simply replaced.
            clockInDialog = ClockInDialog(activity)
            // 设置数据并且显示
            clockInDialog!!.setClockInData(data)
            clockInDialog!!.show()
            // The listener is one shared object, so it clears the field no matter which dialog was
            // dismissed.
            clockInDialog!!.setOnDismissListener(ClockInDismissListener.instance)
        }

        override fun allowResponse(): Boolean {
            return true
        }

        internal object ClockInDismissListener : DialogInterface.OnDismissListener {
            val instance = this
            override fun onDismiss(di: DialogInterface) {
                clockInDialog = null
            }
        }
    }
}
