/*
 * Shows a clock-in dialog pinned to the top of the screen, with a grid of reward days, a claim
 * button and a share button. showClockInData fills the text and grid and stores the date info and
 * today's reward index, which claimReward later reuses to save the claim result and open a live
 * room. Once the share panel is open, back presses and taps on the date layout dismiss it before,
 * or along with, the dialog.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin

import android.annotation.SuppressLint
import android.app.Activity
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.android.volley.error.VolleyError
import kotlinx.android.synthetic.main.dialog_fragment_clock_in.*
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.service.FamilyApi
import net.fenberen.android.dokidoki.item.helper.ItemHelper
import net.fenberen.android.dokidoki.page.child.signin.ClockInStore
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.page.live.dialog.BaseShareLayout
import net.fenberen.android.dokidoki.util.share.ShareHelper
import net.fenberen.android.dokidoki.widget.ToastHelper
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.network.http.response.ResponseListener
import net.fenberen.android.lib_core.util.ResUtils

class ClockInDialog(mContext: Activity) : AppCompatDialog(mContext, R.style.doki_alert_dialog_style) {
    private val activity = mContext
    private var todayRewardIndex = 0
    private var shareInfo: ShareHelper.ShareInfo? = null
    private var shareLayout: BaseShareLayout? = null
    private var dateInfo: ClockInDateInfoBean? = null

    init {
        // The layout must be set before initListeners runs, because the synthetic view references
        // used there resolve against this content view.
        this.setContentView(R.layout.dialog_fragment_clock_in)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(true)
        initListeners()
        val window = this.window!!
        val lp = window.attributes
        window.setGravity(Gravity.TOP or Gravity.RIGHT)
        lp.x = 0
        lp.y = 0
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the dialog spans the full
        // width and only as much height as its content needs.
        lp.width = -1
        lp.height = -2
        lp.alpha = 1.0f
        lp.windowAnimations = 0
        window.attributes = lp
    }

    fun initListeners() {
        // shareInfo is set here, during init, so the non-null assertion in bindDateInfo holds.
        shareInfo = ShareHelper.ShareInfo(ShareHelper.ShareSource.SIGN_IN, ShareHelper.SharePlatform.TWITTER)
        mPickUpBtn.setOnClickListener { claimReward() }
        mShareBtn.setOnClickListener { s ->
            shareLayout = BaseShareLayout(activity, shareInfo)
            this.shareLayout!!.attachTo(mDateLayout.parent as ViewGroup)
        }
        mDateLayout.setOnClickListener { s ->
            if (shareLayout != null && shareLayout!!.isLotteryShowing) {
                shareLayout!!.dismissLayout()
            }
            dismiss()
        }
    }

    /**
     * Four columns, and position 6 takes two of them, so seven items fill a first row of four and
     * a second row of 1+1+2 columns.
     */
    private fun setClockInDateList(list: List<ClockInDateItem>) {
        val adapter = BaseRecyclerAdapter(list, DateItemListener())
        val gridLayoutManager = GridLayoutManager(activity, 4)
        // the seventh day takes two columns
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position == 6) {
                    return 2
                }
                return 1
            }
        }
        mCalendarRecycler.layoutManager = gridLayoutManager
        mCalendarRecycler.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    private fun bindDateInfo(detail: ClockInDateInfoBean?) {
        if (detail == null) {
            return
        }
        // The day-count text updates even when dateRange is null, while the date range, reward
        // index, share days and stored info update only when it is present.
        mShareButtonInfoTv.text = String.format(ResUtils.getString(R.string.CheckIn_AlreadyDayNumber), detail.signInDays)
        detail.dateRange?.let {
            this.mClockInDateTv.text = "${it.startDate}~${it.endDate}"
            todayRewardIndex = detail.todayRewardIndex
            this.shareInfo!!.signInDays = detail.signInDays
            this.dateInfo = detail
        }
    }

    fun showClockInData(data: ClockInDateInfoBean) {
        if (!AccountManager.getInstance().isLogin) {
            return
        }
        // Invalid data returns before any binding, so the dialog keeps whatever it showed before.
        if (!ClockInDateInfoBean.isValid(data)) {
            return
        }
        bindDateInfo(data)
        val list = ItemHelper.createClockInItems(data.rewards, data.todayRewardIndex)
        setClockInDateList(list)
    }

    private fun claimReward() {
        if (!AccountManager.getInstance().isLogin) {
            return
        }
        Logger.onEvent("Alert", "click_reward")
        showPickUpLoading()
        FamilyApi.claimClockInReward(this, AccountManager.getInstance().userInfo.uid, object : ResponseListener<ClockInTodayResult> {
            override fun onSuccess(data: ClockInTodayResult) {
                // The callback can arrive after the activity is finishing, so it stops before
                // touching state or launching anything.
                if (!ClockInTodayResult.isValid(data) || activity.isFinishing) {
                    return
                }
                AccountManager.getInstance().updateSignIn()
                //领取成功
                ClockInStore.save(Pair(todayRewardIndex, data))
                // The live room opens only if date info was bound before the claim.
                dateInfo?.let {
                    BaseLiveActivity.launch(activity, it.showId, it.roomId, false, "sign_in_dialog")
                }
                restorePickUpButton()
                dismiss()
            }

            // The button is restored first, and a toast appears only when the error carries a
            // non-empty message.
            override fun onFailure(volleyError: VolleyError?) {
                restorePickUpButton()
                volleyError?.let {
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastHelper.show(it.message ?: "")
                    }
                }
            }

        })
    }

    private fun showPickUpLoading() {
        // Both views are checked for null before they are changed.
        if (mPickUpBtn != null && mPickUpLoading != null) {
            mPickUpBtn.alpha = 0.7f
            mPickUpLoading.visibility = View.VISIBLE
        }
    }

    private fun restorePickUpButton() {
        if (mPickUpBtn != null && mPickUpLoading != null) {
            mPickUpBtn.alpha = 1f
            mPickUpLoading.visibility = View.GONE
        }
    }

    class DateItemListener : BaseRecyclerAdapter.FlexibleListener()

    /**
     * An open share panel takes the back press; only without one does the dialog close.
     */
    override fun onBackPressed() {
        if (shareLayout != null && shareLayout!!.isLotteryShowing) {
            shareLayout!!.dismissLayout()
        } else {
            super.onBackPressed()
        }
    }
}
