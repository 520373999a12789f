/*
 * Runs a lottery-wheel popup over a live show. bindShow stores the Show and fetches wheel data,
 * and setData then spreads that data over the ticket count, the lucky progress, the prize slots,
 * the result banner and the hour-rank countdown. The three count buttons set drawMode (1, 10 or
 * 100 draws); a spin either calls drawLottery directly or, when tickets fall short, goes through
 * the lack and buy dialogs and then tryDraw. turnTableData holds the latest server snapshot, and
 * draw results and events patch it in place. Coroutine jobs drive the countdowns and delayed
 * hides; dismiss cancels them and unregisters the event-bus subscriptions that initContent
 * registers.
 */
package net.fenberen.android.dokidoki.gift

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.PopupWindowCompat
import androidx.viewpager.widget.PagerAdapter

import com.jakewharton.rxbinding3.view.clicks

import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.alert.PromptEvent
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo
import net.fenberen.android.dokidoki.bean.DrawLotteryData
import net.fenberen.android.dokidoki.bean.Gift
import net.fenberen.android.dokidoki.bean.LotteryResultMessageData
import net.fenberen.android.dokidoki.bean.LotteryResultMsg
import net.fenberen.android.dokidoki.bean.RewardSetting
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.dokidoki.bean.TurnTableDialogData
import net.fenberen.android.dokidoki.gift.event.SocketMessageEvent
import net.fenberen.android.dokidoki.gift.widget.TurnTableCircle
import net.fenberen.android.dokidoki.gift.widget.TurnTableMoreView
import net.fenberen.android.dokidoki.gift.widget.TurnTableView2
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.live.event.HourRankLuckyEvent
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.util.SharedPrefs
import net.fenberen.android.dokidoki.widget.BasePopupLayout
import net.fenberen.android.dokidoki.widget.AnimatorEndListener
import net.fenberen.android.dokidoki.widget.ToastHelper
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.network.http.RetrofitCallManager
import net.fenberen.android.lib_core.network.http.error.StatusError
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.ToastUtils

/**
 * Popup panel for the wheel. The from argument records where the panel was opened from, and
 * dismiss checks it when the panel closes.
 */
class TurnTableDialog(context: Context, from: String) : BasePopupLayout(context) {

    /**
     * Set only by bindShow with a non-null Show. The fetch and draw methods read it, so calling
     * them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mShow: Show
    /**
     * Invoked at the end of every setData, after the views have been filled from a successful
     * fetch.
     */
    var getDataSuccessListener: () -> Unit = {}
    /**
     * Latest wheel snapshot. It stays null until the first fetch succeeds, and until then the spin
     * button, gift slots and hour-rank views do nothing. Draw results and hour-rank events
     * overwrite its fields instead of triggering a full refetch.
     */
    internal var turnTableData: TurnTableDialogData? = null
    /**
     * 0, 1 or 2, mapped to 1, 10 or 100 draws in drawLottery and showBuyTicketDialog. llNum1,
     * llNum2 and llNum3 set it; 0 is the initial mode.
     */
    private var drawMode: Int = 0
    /**
     * First gift flagged isLottery found by getTicketGift. It prices the ticket hint and feeds the
     * buy dialogs. While it is null, showBuyTicketDialog and the tvGetLotteryChance tap do
     * nothing.
     */
    internal var gift: Gift? = null
    /**
     * Delayed fade-out of the prize description card. It is replaced on every gift-slot tap and
     * cancelled by hideAllDrawTips.
     */
    private var dismissJob: Job? = null
    /**
     * Banner auto-scroll loop. While it is active, scheduleBannerLoop neither replaces the adapter
     * nor starts a second loop.
     */
    private var bannerJob: Job? = null
    /**
     * Lucky-period countdown. updateLuckyInfoViews starts a new one only when none is running.
     */
    private var luckyJob: Job? = null
    /**
     * Hour-rank countdown. Unlike luckyJob, it is cancelled and restarted on every
     * updateHourRankView call.
     */
    private var hourRankJob: Job? = null
    /**
     * Last buy dialog opened. dismiss closes it instead of the panel while it is showing.
     */
    private var buyTicketsDialog: BuyLotteryTicketsDialog? = null

    /**
     * Nothing in this class sets these flags back to false. Each tip fades in only on the first
     * show call for its button, and later calls leave the shared tip view hidden.
     */
    var show100DrawDesc = false
    var show10DrawDesc = false
    var show1DrawDesc = false

    /**
     * Cleared to an empty string before the menu and backpack handlers dismiss the panel, so the
     * gift-board prompt at the end of dismiss is posted only when the panel closes some other way.
     */
    var from: String = from


    /**
     * Builds a new dropdown on every call. measure(0, 0) measures with unspecified specs, which
     * gives the view's natural size before it is shown. The offsets place the menu's right part
     * under ivRightMore: with a width of 120px and 8dp = 24px, x is -96. The y offset lifts the
     * menu so its top sits 10dp below the anchor's top.
     */
    private fun showMoreMenu() {
        val turnTableMoreView = TurnTableMoreView(context)
        val popupWindow = PopupWindow(turnTableMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.update()
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        turnTableMoreView.measure(0, 0)
        val measuredWidth = turnTableMoreView.measuredWidth
        val measuredHeight = turnTableMoreView.measuredHeight
        PopupWindowCompat.showAsDropDown(popupWindow, findViewById<View>(R.id.ivRightMore)!!, -measuredWidth + DisplayUtils.dpToPx(8f), -findViewById<View>(R.id.ivRightMore)!!.height + DisplayUtils.dpToPx(10f), Gravity.LEFT)
        // The history dialog receives the current from before it is cleared. Clearing it keeps
        // dismiss from also posting the gift-board prompt. The popup closes even when the host is
        // not an AudienceLiveActivity.
        turnTableMoreView.findViewById<TextView>(R.id.tvHistory)!!.setOnClickListener {
            if (activity is AudienceLiveActivity) {
                (activity as AudienceLiveActivity).openTurnTableHistoryDialog(from)
            }
            popupWindow.dismiss()
            from = ""
            dismiss()
        }
        turnTableMoreView.findViewById<TextView>(R.id.tvQuestion)!!.setOnClickListener {
            if (activity is AudienceLiveActivity) {
                (activity as AudienceLiveActivity).openTurnTableQuestionDialog(from)
            }
            popupWindow.dismiss()
            from = ""
            dismiss()
        }
    }

    /**
     * Replaces both the stored messages and the banner adapter only when the server returns at
     * least one message. A null or empty result, or a failure, leaves the current banner
     * untouched. Unlike scheduleBannerLoop, it does not start the auto-scroll job.
     */
    internal fun loadLotteryResultMessages() {
        DokiApi.getLotteryResultMessage(mShow.showId, AccountManager.getInstance().currentUser.uid, object : ApiCallback<LotteryResultMessageData>() {
            override fun onSuccess(data: LotteryResultMessageData) {
                if (data.lotteryResultMessages != null && data.lotteryResultMessages.isNotEmpty()) {
                    turnTableData?.lotteryResultMsgs = data.lotteryResultMessages
                    findViewById<TurnTableDialogBannerViewPager>(R.id.lotteryBannerViewPager)!!.setAdapter(LotteryResultPagerAdapter(context, data.lotteryResultMessages))
                }
            }

            override fun allowResponse(): Boolean {
                return isShowing
            }

            override fun onFail(error: Throwable) {

            }
        })
    }

    /**
     * Same request as getTurnTableDialog, but a failure is only logged and shows no toast.
     * onReceiveGiftEvent uses it to refresh after the user sends a lottery gift.
     */
    private fun updateTurnTableData() {
        DokiApi.getDoLottery2(mShow.roomId, mShow.showId, AccountManager.getInstance().currentUser.uid, object : ApiCallback<TurnTableDialogData>() {
            override fun onSuccess(data: TurnTableDialogData) {
                setData(data)
                Logger.onEvent("turntable", "UpdateTurnTableLotteryDataSuccess")
            }

            override fun allowResponse(): Boolean {
                return isShowing
            }

            override fun onFail(error: Throwable) {
                Logger.onEvent("turntable", "UpdateTurnTableLotteryDataError")
            }
        })
    }

    /**
     * Reads the gift list on the calling thread and does the search and text update on the main
     * dispatcher. The search flattens all gift groups, treats a null group list as empty and takes
     * the first isLottery match. The hint shows "200" when no such gift or credit value exists.
     */
    private fun getTicketGift() {
        val gifts = GiftManager.getInstance().filteredRawGifts
        GlobalScope.launch(Dispatchers.Main) {
            gift = gifts?.gifts?.flatMap { it.gifts ?: emptyList() }?.firstOrNull { it.isLottery() }
            findViewById<TextView>(R.id.tvGetLotteryChance)!!.text = ResUtils.getString(R.string.turntable_getmonkeyambertips, gift?.credits?.toString() ?: "200")
        }
    }

    /**
     * First data load, started from bindShow. A StatusError shows its message as a toast; other
     * failures are only logged.
     */
    private fun getTurnTableDialog() {
        DokiApi.getDoLottery2(mShow.roomId, mShow.showId, AccountManager.getInstance().currentUser.uid, object : ApiCallback<TurnTableDialogData>() {
            override fun onSuccess(data: TurnTableDialogData) {
                setData(data)
                Logger.onEvent("turntable", "GetTurnTableLotteryDataSuccess")
            }

            override fun allowResponse(): Boolean {
                return isShowing
            }

            override fun onFail(error: Throwable) {
                if (error is StatusError) {
                    ToastUtils.showToast(error.message)
                }
                Logger.onEvent("turntable", "GetTurnTableLotteryDataError")
            }
        })
    }

    /**
     * Shows the boosted-lucky views and starts a seconds countdown from remainTime. If a countdown
     * is already running, it is kept and the new remainTime is ignored. Formatting pads to two
     * digits: 605 gives "10:05", 65 gives "01:05", 9 gives "00:09"; minutes above 99 print
     * unpadded. When the countdown ends, the views are cleared. A remainTime of 0 or less clears
     * them right after they are shown.
     */
    @SuppressLint("SetTextI18n")
    private fun updateLuckyInfoViews() {
        turnTableData?.luckyInfo?.let { luckyInfo ->
            findViewById<TurnTableView2>(R.id.turnTableView)!!.setLuckyInfoData(luckyInfo)
            findViewById<TextView>(R.id.tvHighTime)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLotteryProbability)!!.visibility = View.VISIBLE
            GlideHelper.with(context).load(luckyInfo.currentLuckySettings?.giftImgUrl).into(findViewById<ImageView>(R.id.ivBigGiftView)!!)
            // The Turntable_LuckyRate string must have a format placeholder matching
            // luckyMultiple.
            findViewById<TextView>(R.id.tvLotteryProbability)!!.text = String.format(ResUtils.getString(R.string.Turntable_LuckyRate), luckyInfo.currentLuckySettings?.luckyMultiple)
            if (luckyJob == null || luckyJob?.isCancelled == true || luckyJob?.isCompleted == true) {
                luckyJob = MainScope().launch {
                    var countDown = luckyInfo.remainTime
                    var minute: Int
                    var second: Int
                    while (countDown > 0) {
                        minute = countDown / 60
                        second = countDown % 60
                        when {
                            minute == 0 -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "00:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "00:${second}"
                                }
                            }

                            minute < 10 -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "0${minute}:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "0${minute}:${second}"
                                }

                            }

                            else -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "${minute}:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvHighTime)!!.text = "${minute}:${second}"
                                }
                            }
                        }
                        // The value drops before the one-second wait, so "00:01" is the last text
                        // shown and the views clear one second later.
                        countDown--
                        delay(1000)
                    }
                    findViewById<TextView>(R.id.tvHighTime)!!.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvLotteryProbability)!!.visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.ivBigGiftView)!!.setImageResource(0)
                    findViewById<TurnTableView2>(R.id.turnTableView)!!.setLuckyInfoData(null)
                }
            }
        }
    }

    /**
     * Does the same clearing as the end of the countdown, but does not cancel luckyJob. A running
     * countdown keeps writing tvHighTime and clears the views again when it ends.
     */
    internal fun hideLuckyInfoViews() {
        findViewById<TextView>(R.id.tvHighTime)!!.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvLotteryProbability)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivBigGiftView)!!.setImageResource(0)
        findViewById<TurnTableView2>(R.id.turnTableView)!!.setLuckyInfoData(null)
    }

    /**
     * Starts only when the snapshot has a non-empty message list. When the adapter was built from
     * this same list, messages added to it later are still read by instantiateItem, because it
     * takes the index modulo the current size.
     */
    private fun scheduleBannerLoop() {
        turnTableData?.let { data ->
            data.lotteryResultMsgs?.takeIf { it.isNotEmpty() }?.let { messages ->
                if (bannerJob?.isActive == true) {
                    // Non-local return that leaves scheduleBannerLoop, so a running loop is
                    // neither duplicated nor given a fresh adapter.
                    return
                }
                findViewById<TurnTableDialogBannerViewPager>(R.id.lotteryBannerViewPager)!!
                        .setAdapter(LotteryResultPagerAdapter(context, messages))
                // Advances one page every 3 seconds without end; the inner counter only groups the
                // ticks by message count. The adapter reports Integer.MAX_VALUE pages, so the
                // position keeps growing while the shown message wraps around.
                bannerJob = MainScope().launch {
                    var counter: Int
                    while (true) {
                        counter = 0
                        while (counter < messages.size) {
                            try {
                                delay(3000)
                            } catch (e: Exception) {
                                // Cancellation makes delay throw CancellationException, and
                                // returning here ends the loop quietly.
                                return@launch
                            }
                            findViewById<TurnTableDialogBannerViewPager>(R.id.lotteryBannerViewPager)!!
                                    .setCurrentItem(findViewById<TurnTableDialogBannerViewPager>(R.id.lotteryBannerViewPager)!!.currentItem + 1, true)
                            counter++
                        }
                    }
                }
            }
        }
    }

    /**
     * The snapshot is stored first because setLuckyNum writes into it and updateHourRankView reads
     * it. The listener runs last, after every view reflects the new data.
     */
    @SuppressLint("SetTextI18n")
    private fun setData(data: TurnTableDialogData) {
        turnTableData = data
        data.luckyInfo?.let {
            setLuckyNum(it)
        }
        setSurplusLotteryNum(data.lotteryTimes)
        data.rewardSettings?.let {
            setTurnTableGifts(it)
        }
        scheduleBannerLoop()
        updateHourRankView()
        getDataSuccessListener()
    }

    /**
     * Renders the label followed by ": " and the count, with only the count coloured. For example,
     * 3 shows the label, a colon and a coloured "3".
     */
    private fun setSurplusLotteryNum(lotteryTime: Int) {
        val num = SpannableString(lotteryTime.toString()).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#FFE958")),
                    0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvSurplusLotteryNum)!!.text = SpannableStringBuilder()
                .append(ResUtils.getString(2131822427) + ": ")
                .append(num)
    }

    private fun setTurnTableGifts(rewardSettings: ArrayList<RewardSetting>) {
        findViewById<TurnTableView2>(R.id.turnTableView)!!.setTurnTableGifts(rewardSettings)
    }

    /**
     * A non-zero hour_list_lucky_state shows the boost badge with a countdown in the same mm:ss
     * format as the lucky countdown. Without hour-rank info, or with a state of 0, the badge is
     * hidden and the countdown is stopped. Each call restarts the countdown from
     * hour_list_lucky_count_down.
     */
    private fun updateHourRankView() {
        turnTableData ?: return
        turnTableData!!.hourRankLuckyInfo?.let {
            if (it.hour_list_lucky_state != 0) {
                findViewById<ConstraintLayout>(R.id.clBeilvUpTime)!!.visibility = View.VISIBLE
                // Reads the display message from the snapshot at tap time, so a message that
                // arrived later through an event is used. An empty message shows no tip.
                findViewById<ConstraintLayout>(R.id.clBeilvUpTime)!!.setOnClickListener {
                    Logger.onEvent("turntable", "click_rateup")
                    hideAllDrawTips()
                    findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                        if (!it!!.isEnabled) {
                            return@setOnClickListener
                        }
                    }
                    if (!TextUtils.isEmpty(turnTableData!!.hourRankLuckyInfo!!.hour_list_display_msg)) {
                        showPickUpTip(turnTableData!!.hourRankLuckyInfo!!.hour_list_display_msg)
                    }
                }
                hourRankJob?.cancel()
                hourRankJob = MainScope().launch {
                    var countDown = turnTableData!!.hourRankLuckyInfo!!.hour_list_lucky_count_down
                    var minute: Int
                    var second: Int
                    while (countDown > 0) {
                        minute = countDown / 60
                        second = countDown % 60
                        when {
                            minute == 0 -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "00:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "00:${second}"
                                }
                            }

                            minute < 10 -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "0${minute}:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "0${minute}:${second}"
                                }

                            }

                            else -> {
                                if (second < 10) {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "${minute}:0${second}"
                                } else {
                                    findViewById<TextView>(R.id.tvBeilvUpTime)!!.text = "${minute}:${second}"
                                }
                            }
                        }
                        countDown--
                        delay(1000)
                    }
                    findViewById<ConstraintLayout>(R.id.clBeilvUpTime)!!.visibility = View.GONE
                }
                // Skips the hide at the end of the method, which applies only when the badge is
                // inactive.
                return
            }
        }
        findViewById<ConstraintLayout>(R.id.clBeilvUpTime)!!.visibility = View.GONE
        hourRankJob?.cancel()
    }

    /**
     * Most handlers here first hide open tips and then do nothing while centerClick is disabled.
     * The backpack button and the spin listener skip that check.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {

        // Returns true only when a draw request was sent. Draws are allowed by remaining tickets:
        // fewer than 1 allows no mode; 1 to 9 allow only mode 0; 10 to 99 allow modes 0 and 1; 100
        // or more allow every mode. For example, 5 tickets in mode 1 open the buy flow, while 50
        // tickets in mode 1 draw. The listener returns false while no snapshot exists.
        findViewById<TurnTableView2>(R.id.turnTableView)!!.onClickBeginListener = {
            turnTableData?.let {
                Logger.onEvent("turntable", "click_start")
                if (it.lotteryTimes < 1) {
                    showBuyTicketDialog()
                    return@let false
                } else if (it.lotteryTimes < 10) {
                    if (drawMode == 1 || drawMode == 2) {
                        showBuyTicketDialog()
                        return@let false
                    }
                } else if (it.lotteryTimes < 100) {
                    if (drawMode == 2) {
                        showBuyTicketDialog()
                        return@let false
                    }
                }
                drawLottery(drawMode, false)
                true
            } ?: false
        }

        // Anchors the shared tv100DrawDesc tip beside llNum1. The tip is hidden first and then
        // shown only if its one-time flag is still false, so after the first time a tap leaves it
        // hidden.
        findViewById<LinearLayout>(R.id.llNum1)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            resetNumSelected()
            it.isSelected = true
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.GONE
            showDraw10DescAnim()
            drawMode = 0
            Logger.onEvent("turntable", "click_one")
        }

        findViewById<LinearLayout>(R.id.llNum2)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            resetNumSelected()
            it.isSelected = true
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.GONE
            showDraw1DescAnim()
            drawMode = 1
            Logger.onEvent("turntable", "click_ten")
        }

        findViewById<LinearLayout>(R.id.llNum3)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            resetNumSelected()
            it.isSelected = true
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.GONE
            showDraw100DescAnim()
            drawMode = 2
            Logger.onEvent("turntable", "click_hundred")
        }

        findViewById<ImageView>(R.id.ivRightMore)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            showMoreMenu()
        }
        findViewById<ImageView>(R.id.ivLuckyQuestion)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            fadeInLuckyNumDesc()
        }

        // Taps on the background within 500ms of the last accepted one are dropped. Accepted taps
        // close the open tips unless centerClick is disabled.
        findViewById<ConstraintLayout>(R.id.clContent)!!.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                        if (!it!!.isEnabled) {
                            return@subscribe
                        }
                    }
                    hideAllDrawTips()
                }

        // Slot order matches rewardSettings order. A slot whose index is beyond the list does
        // nothing. The description card fades out 3 seconds after each tap.
        for ((index, giftView) in findViewById<TurnTableView2>(R.id.turnTableView)!!.giftViews.withIndex()) {
            giftView!!.setOnClickListener {
                hideAllDrawTips()
                findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                    if (!it!!.isEnabled) {
                        return@setOnClickListener
                    }
                }
                if (turnTableData?.rewardSettings != null && turnTableData!!.rewardSettings.size > index) {
                    val rewardSetting = turnTableData!!.rewardSettings[index]
                    showRewardGiftDesc(rewardSetting)
                    scheduleGiftDescHide()
                }
            }
        }


        // Ignored until getTicketGift has found a lottery gift.
        findViewById<TextView>(R.id.tvGetLotteryChance)!!.setOnClickListener {
            hideAllDrawTips()
            findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
                if (!it!!.isEnabled) {
                    return@setOnClickListener
                }
            }
            gift?.let {
                Logger.onEvent("turntable", "click_buy_ticket")
                openBuyTicketsDialog(it)
            }
        }
        // Posts the prompt event tagged as coming from the wheel, then clears from so dismiss does
        // not also post the gift-board prompt.
        findViewById<FrameLayout>(R.id.flBackPack)!!.setOnClickListener {
            EventManager.postDefaultEvent(PromptEvent(-1, "refer_turntable"))
            from = ""
            dismiss()
        }
    }

    /**
     * A value of -1 is ConstraintLayout's UNSET. It clears the start constraint so the tip aligns
     * its end with llNum3 and sits above it. setListener(null) drops any end listener left on the
     * view's animator by an earlier animate() call.
     */
    private fun showDraw100DescAnim() {
        if (!show100DrawDesc) {
            val layoutParams = findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = -1
            layoutParams.endToEnd = R.id.llNum3
            layoutParams.bottomToTop = R.id.llNum3
            findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams = layoutParams
            findViewById<TextView>(R.id.tv100DrawDesc)!!.alpha = 0f
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setBackgroundResource(2131231041)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setText(2131822380)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.animate().setDuration(300).setListener(null).alpha(1f).start()
            show100DrawDesc = true
        }
    }

    /**
     * Same repositioning as the 100-draw tip, but anchored to llNum2, with its own text and the
     * same background.
     */
    private fun showDraw1DescAnim() {
        if (!show1DrawDesc) {
            val layoutParams = findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = -1
            layoutParams.endToEnd = R.id.llNum2
            layoutParams.bottomToTop = R.id.llNum2
            findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams = layoutParams
            findViewById<TextView>(R.id.tv100DrawDesc)!!.alpha = 0f
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setBackgroundResource(2131231041)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setText(2131822423)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.animate().setDuration(300).setListener(null).alpha(1f).start()
            show1DrawDesc = true
        }
    }

    /**
     * Mirrors the other two tips but pins the tip's start, not its end, to llNum1, with a
     * different background.
     */
    private fun showDraw10DescAnim() {
        if (!show10DrawDesc) {
            val layoutParams = findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = R.id.llNum1
            layoutParams.endToEnd = -1
            layoutParams.bottomToTop = R.id.llNum1
            findViewById<TextView>(R.id.tv100DrawDesc)!!.layoutParams = layoutParams
            findViewById<TextView>(R.id.tv100DrawDesc)!!.alpha = 0f
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setBackgroundResource(2131231039)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv100DrawDesc)!!.setText(2131822365)
            findViewById<TextView>(R.id.tv100DrawDesc)!!.animate().setDuration(300).setListener(null).alpha(1f).start()
            show10DrawDesc = true
        }
    }

    /**
     * Clearing the listener matters here: hideLuckyNumDesc leaves a listener that sets the view to
     * GONE at animation end, and without the clear this fade-in would end hidden.
     */
    private fun fadeInLuckyNumDesc() {
        findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.alpha = 0f
        findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.animate().setDuration(300).setListener(null).alpha(1f).start()
    }

    /**
     * The count mirrors drawMode: mode 1 is 10, mode 2 is 100, anything else is 1. When the stored
     * preference is true, which is its default, LotteryLackDialog is shown with a draw callback
     * and a buy callback. Otherwise the affordability path in tryDraw runs at once. Nothing
     * happens without a gift or an Activity.
     */
    private fun showBuyTicketDialog() {
        Logger.onEvent("turntable", "click_start_but_no_ticket")
        gift ?: return
        activity?.let {
            val selectedGiftCount = when (drawMode) {
                1 -> 10
                2 -> 100
                else -> 1
            }
            if (SharedPrefs.getInstance(SharedPrefs.lotteryKey).getBoolean(SharedPrefs.showNoLotteryChanceDialogKey, true)) {
                LotteryLackDialog(it, this, gift!!, selectedGiftCount, { tryDraw(selectedGiftCount) }) {
                    gift?.let {
                        Logger.onEvent("turntable", "click_buy_ticket")
                        openBuyTicketsDialog(it)
                    }
                }.show()
            } else {
                tryDraw(selectedGiftCount)
            }
        }
    }

    /**
     * Unwraps the ContextWrapper chain until it finds an Activity. Returns null if the chain ends
     * in a context that is neither.
     */
    val activity: Activity?
        get() {
            var context: Context? = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * Invalid events are ignored. With no snapshot, the new info is dropped and updateHourRankView
     * returns without changing anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getHourRankLuckInfoEvent(hourRankLuckyEvent: HourRankLuckyEvent) {
        if (!hourRankLuckyEvent.isValid) {
            return
        }
        turnTableData?.hourRankLuckyInfo = hourRankLuckyEvent.luckyInfo
        updateHourRankView()
    }

    /**
     * Polling runs only while the panel is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LoopRequestManager.getInstance().startRequestG()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LoopRequestManager.getInstance().stopRequest()
    }

    /**
     * Refreshes only for socket messages in which the current user sent a gift flagged isLottery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGiftEvent(newMessageEvent: SocketMessageEvent) {
        if (!newMessageEvent.isValid) {
            return
        }

        if (AccountManager.getInstance().currentUser.uid == newMessageEvent.message.user.uid && newMessageEvent.message.gift.isLottery()) {
            updateTurnTableData()
        }
    }

    /**
     * Progress is luckyValue divided by luckyTotal; 30 of 120 gives 0.25. A zero on either side
     * shows 0 and avoids a float division by zero. The label ends with a full-width colon before
     * the coloured value, for example "label：30/120". A luckyState of 0 hides the boost views; any
     * other value shows them and may start the countdown.
     */
    fun setLuckyNum(luckyInfo: CurrentLuckyInfo) {
        turnTableData?.luckyInfo = luckyInfo
        if (luckyInfo.luckyValue != 0 && luckyInfo.luckyTotal != 0) {
            findViewById<TurnTableCircle>(R.id.turnTableCircle)!!.setProgress(luckyInfo.luckyValue.toFloat() / luckyInfo.luckyTotal.toFloat())
        } else {
            findViewById<TurnTableCircle>(R.id.turnTableCircle)!!.setProgress(0f)
        }
        val num = SpannableString(luckyInfo.luckyValue.toString()).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#FFE958")),
                    0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvLuckyNum)!!.text = SpannableStringBuilder()
                .append(ResUtils.getString(2131822393) + "：")
                .append(num)
                .append("/")
                .append(luckyInfo.luckyTotal.toString())
        if (luckyInfo.luckyState == 0) {
            hideLuckyInfoViews()
        } else {
            updateLuckyInfoViews()
        }
    }

    private fun resetNumSelected() {
        findViewById<LinearLayout>(R.id.llNum1)!!.isSelected = false
        findViewById<LinearLayout>(R.id.llNum2)!!.isSelected = false
        findViewById<LinearLayout>(R.id.llNum3)!!.isSelected = false
    }

    /**
     * The gift description card only becomes transparent and stays VISIBLE. showRewardGiftDesc
     * therefore resets alpha before showing it again.
     */
    private fun hideAllDrawTips() {
        hideLuckyNumDesc()
        findViewById<TextView>(R.id.tv100DrawDesc)!!.visibility = View.GONE
        hidePickUpTipView()
        dismissJob?.cancel()
        findViewById<ConstraintLayout>(R.id.turnTableItemGiftDesc)!!.alpha = 0f
    }

    /**
     * Fades out and sets the view to GONE at animation end. While the fade runs, the view still
     * reports VISIBLE.
     */
    private fun hideLuckyNumDesc() {
        if (findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.animate().setDuration(300).alpha(0f).setListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llLuckyNumDesc)!!.visibility = View.GONE
                }
            }).start()
        }
    }

    /**
     * Replaces any pending hide, so rapid slot taps keep the card up for 3 seconds after the last
     * tap.
     */
    private fun scheduleGiftDescHide() {
        dismissJob?.cancel()
        dismissJob = MainScope().launch {
            delay(3000)
            findViewById<ConstraintLayout>(R.id.turnTableItemGiftDesc)!!.animate().setDuration(300).alpha(0f).start()
        }
    }

    /**
     * Same fade-then-GONE pattern as hideLuckyNumDesc.
     */
    private fun hidePickUpTipView() {
        if (findViewById<TextView>(R.id.tvPickupTip)!!.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tvPickupTip)!!.animate().setDuration(300).alpha(0f).setListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<TextView>(R.id.tvPickupTip)!!.visibility = View.GONE
                }
            }).start()
        }
    }

    /**
     * Refuses to close while centerClick is disabled. If the buy dialog is open, only that dialog
     * closes, and a second dismiss is needed to close the panel. Otherwise it stops every job,
     * hides the live-room wheel entry when no tickets remain, cancels in-flight requests by path
     * and unregisters events before the base dismiss.
     */
    override fun dismiss() {
        findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick).let {
            if (!it!!.isEnabled) {
                return
            }
        }
        if (buyTicketsDialog != null && buyTicketsDialog!!.isShowing) {
            buyTicketsDialog!!.dismiss()
            return
        }
        bannerJob?.cancel()
        dismissJob?.cancel()
        luckyJob?.cancel()
        hourRankJob?.cancel()
        dismisPickUpTipLaunch?.cancel()
        turnTableData?.let {
            if (it.lotteryTimes == 0) {
                val act = activity
                if (act != null && act is AudienceLiveActivity) {
                    act.ivTurnTable?.visibility = View.GONE
                }
            }
        }
        // These paths must match the endpoints used by DokiApi for the fetch and banner requests,
        // or the cancel has no effect.
        RetrofitCallManager.cancel("/api/lottery/do_lottery/v2/")
        RetrofitCallManager.cancel("/api/lottery/lottery_result_message/")
        EventManager.unregisterLiveEvent(this)
        super.dismiss()

        //退出转盘后弹出礼物面板
        if ("refer_giftboard" == from) {
            EventManager.postDefaultEvent(PromptEvent(0))
        }
    }

    /**
     * Registers for events before any view setup. Mode 0 starts selected, with its tip anchored at
     * llNum1 to match. The wheel data itself is fetched later by bindShow.
     */
    override fun initContent() {
        EventManager.registerLiveEvent(this)

        // 激活界面，更新3个抽奖按钮，处理抽卡的事件
        Logger.onEvent("turntable", "enter")

        GlideHelper.with(context).load(2131232759).into(findViewById<ImageView>(R.id.ivTitle)!!)
        GlideHelper.with(context).load(2131232751).into(findViewById<ImageView>(R.id.ivBg)!!)
        findViewById<LinearLayout>(R.id.llNum1)!!.isSelected = true
        bindClickListeners()
        showDraw10DescAnim()
        getTicketGift()
    }

    /**
     * Asks GiftManager whether the ticket gift can be afforded for the given count. The draw
     * itself uses drawMode; both values come from drawMode in showBuyTicketDialog. If the gift is
     * not affordable, it shows a toast and opens recharge when hosted in an AudienceLiveActivity.
     */
    internal fun tryDraw(selectedGiftCount: Int) {
        if (GiftManager.getInstance().canAffordGift(selectedGiftCount, gift)) {
            drawLottery(drawMode, true)
        } else {
            ToastUtils.showToast(ResUtils.getString(2131822169))
            if (activity is AudienceLiveActivity) {
                (activity as AudienceLiveActivity).openRecharge("refer_turntable")
            }
        }
    }

    /**
     * A null show closes the panel. dismiss may refuse while centerClick is disabled, and mShow
     * then stays unset.
     */
    fun bindShow(show: Show?) {
        if (show != null) {
            mShow = show
            getTurnTableDialog()
        } else {
            dismiss()
        }
    }

    /**
     * The dialog is hosted in the Activity's nontransient_container view. It is stored so dismiss
     * can close it first, and it gets this panel as parent.
     */
    fun openBuyTicketsDialog(gift: Gift) {
        (activity)?.let {
            val dialog = BuyLotteryTicketsDialog(it, gift)
            dialog.show2(it.findViewById<ViewGroup>(R.id.nontransient_container))
            dialog.setParentDialog(this@TurnTableDialog)
            this@TurnTableDialog.buyTicketsDialog = dialog
        }
    }

    /**
     * Clears the wheel's previous result before the request. When isFree is true, the room state
     * string is sent and the spin starts here; when it is false, an empty room state is sent. On
     * success, the wheel, lucky progress and ticket count are updated from the response, and the
     * snapshot is patched to match.
     */
    private fun drawLottery(drawMode: Int, isFree: Boolean) {
        val lotteryCount = when (drawMode) {
            1 -> 10
            2 -> 100
            else -> 1
        }
        var liveRoomState: String = ""
        if (isFree) {
            liveRoomState = LiveManager.getInstance().buildRoomStateString()
        }

        // 清空上次数据
        findViewById<TurnTableView2>(R.id.turnTableView)!!.drawLotteryData = null
        if (isFree) {
            findViewById<TurnTableView2>(R.id.turnTableView)!!.startSpin()
        }
        DokiApi.postDoLottery2(mShow.showId, mShow.roomId, AccountManager.getInstance().currentUser.uid, lotteryCount.toString(), liveRoomState, object : ApiCallback<DrawLotteryData>() {
            override fun onSuccess(drawLotteryData: DrawLotteryData) {
                // A successful response with no results is treated like a failure.
                if (drawLotteryData.lotteryResults == null || drawLotteryData.lotteryResults.isEmpty()) {
                    findViewById<TurnTableView2>(R.id.turnTableView)!!.onLotteryFailed()
                } else {
                    when (lotteryCount) {
                        1 -> Logger.onEvent("turntable", "click_one_success")
                        10 -> Logger.onEvent("turntable", "click_ten_success")
                        100 -> Logger.onEvent("turntable", "click_hundred_success")
                        else -> { }
                    }
                    findViewById<TurnTableView2>(R.id.turnTableView)!!.setLotteryDataAndCount(drawLotteryData, lotteryCount)
                    drawLotteryData.luckyInfo?.let {
                        setLuckyNum(it)
                        turnTableData?.let { data ->
                            data.luckyInfo = drawLotteryData.luckyInfo
                        }
                    }
                    setSurplusLotteryNum(drawLotteryData.lotteryTimes)
                    turnTableData?.let { data ->
                        data.lotteryTimes = drawLotteryData.lotteryTimes
                    }
                    // A result message with a non-blank gift name joins the banner list. With more
                    // than 4 messages, the list is shuffled and the new one goes in at index 4;
                    // for example, 6 shuffled messages become 7 with the new one fifth. Shorter
                    // lists get it appended. A null list drops the message.
                    drawLotteryData.message?.let { lrm ->
                        if (lrm.giftName.isNotBlank()) {
                            turnTableData?.let { data ->
                                data.lotteryResultMsgs?.let { msgs ->
                                    if (msgs.size > 4) {
                                        Collections.shuffle(msgs)
                                        msgs.add(4, lrm)
                                        scheduleBannerLoop()
                                    } else {
                                        msgs.add(lrm)
                                        scheduleBannerLoop()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun allowResponse(): Boolean {
                return isShowing
            }

            // Any failure resets the wheel. Only a StatusError also shows its message.
            override fun onFail(error: Throwable) {
                if (error is StatusError) {
                    ToastHelper.show(error.message)
                }
                findViewById<TurnTableView2>(R.id.turnTableView)!!.onLotteryFailed()
            }
        })
    }

    /**
     * Alpha is reset to 1 because hideAllDrawTips and scheduleGiftDescHide only fade the card to
     * transparent. The prize image is loaded at 32dp. Price renders as "(price label)" and the
     * rank line as "label score PT", with the numbers coloured.
     */
    @SuppressLint("SetTextI18n")
    private fun showRewardGiftDesc(rewardSetting: RewardSetting) {
        findViewById<ConstraintLayout>(R.id.turnTableItemGiftDesc)!!.alpha = 1f
        findViewById<ConstraintLayout>(R.id.turnTableItemGiftDesc)!!.visibility = View.VISIBLE
        GlideHelper.with(context).load(rewardSetting.prizeImgUrl)
                .override(DisplayUtils.dpToPx(32f), DisplayUtils.dpToPx(32f))
                .into(findViewById<ImageView>(R.id.ivGiftDescItemGift)!!)

        findViewById<TextView>(R.id.tvGiftDescItemGift)!!.text = rewardSetting.prizeName
        val price = SpannableString(rewardSetting.price.toString()).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#FFF115")),
                    0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvGiftDescItemPrice)!!.text = SpannableStringBuilder()
                .append("(")
                .append(price)
                .append(" " + ResUtils.getString(2131820714))
                .append(")")
        val rank = SpannableString(rewardSetting.hourRankScore.toString()).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#fff115")),
                    0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvGiftDescItemRank)!!.text = SpannableStringBuilder()
                .append(ResUtils.getString(2131822401))
                .append(" ")
                .append(rank)
                .append(" PT")
    }

    /**
     * Pending auto-hide of the pickup tip. It is replaced by every showPickUpTip and cancelled in
     * dismiss.
     */
    var dismisPickUpTipLaunch: Job? = null

    /**
     * Does nothing while the tip is visible, including during its 300ms fade-out. Otherwise it
     * fades the tip in and schedules a fade-out 5 seconds later.
     */
    private fun showPickUpTip(pickUpTipText: String) {
        if (findViewById<TextView>(R.id.tvPickupTip)!!.visibility == View.VISIBLE) {
            return
        }
        findViewById<TextView>(R.id.tvPickupTip)!!.alpha = 0f
        findViewById<TextView>(R.id.tvPickupTip)!!.text = pickUpTipText
        findViewById<TextView>(R.id.tvPickupTip)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPickupTip)!!.animate().setDuration(300).setListener(null).alpha(1f).start()
        dismisPickUpTipLaunch?.cancel()
        dismisPickUpTipLaunch = MainScope().launch {
            delay(5000)
            hidePickUpTipView()
        }
    }

    override fun getContentLayoutResId(): Int {
        return 2131493499
    }

    /**
     * Fakes an endless pager: getCount reports Integer.MAX_VALUE and positions map back to
     * messages by modulo. The list must not be empty, or the modulo throws ArithmeticException.
     * Both places in this class that build the adapter check for that first.
     */
    class LotteryResultPagerAdapter(private val context: Context, private val messages: ArrayList<LotteryResultMsg>) : PagerAdapter() {

        private val inflater = LayoutInflater.from(context)

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the exact view that instantiateItem returned for this position.
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return Integer.MAX_VALUE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val index = position % messages.size
            val msg = messages[index]
            // Inflated without attaching, because the view is added to the container by hand
            // below.
            val view = inflater.inflate(2131493374, container, false)
            val textView = view.findViewById<TextView>(R.id.tvText)
            val imageView = view.findViewById<ImageView>(R.id.iv_game_over_icon2)!!
            // The template is split on "%s" and used only when it yields exactly 4 pieces, that is
            // three placeholders. They are filled with the user name, the draw count and the gift
            // with its count; for "A%sB%sC%sD" the result is name+B+count+C+gift+D, and "A" is not
            // used. With any other split count, the inflated layout's own text is kept.
            val text = ResUtils.getString(2131822428)
            val texts = text.split("%s")
            if (texts.size == 4) {
                val gift = SpannableString(msg.giftName + " x" + msg.prizeCount).apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#FFE958")),
                            0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                val username = SpannableString(msg.userScreenName).apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")),
                            0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                textView!!.text = SpannableStringBuilder()
                        .append(username).append(texts[1])
                        .append(msg.lotteryTimes.toString()).append(texts[2])
                        .append(gift).append(texts[3])

                GlideHelper.with(context).load(msg.giftImgUrl).into(imageView)
                // 回调用的
                view.tag = "view_$index"

            }
            container.addView(view)
            // Caps the text at the screen width minus 60dp, whether or not it was filled.
            textView!!.maxWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(60f)).toInt()
            return view
        }

        /**
         * instantiateItem returns the view itself as the key, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
