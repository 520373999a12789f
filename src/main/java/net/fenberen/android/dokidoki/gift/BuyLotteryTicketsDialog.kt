/*
 * A popup lets a viewer pick how many turntable lottery tickets to buy and then sends them as a
 * gift. The count can be one of three fixed tabs or a typed amount. The popup shows the count and
 * the user's credit balance. The shared field selectGiftnum ties the parts together: tab clicks
 * and the text watcher write it, setTicketsNumDesc shows it, and the send listener reads it. On
 * send, purchaseTickets checks that the user can afford the tickets and lowers the local balance,
 * then the gift is sent, the popup closes, and the turntable dialog reopens shortly after.
 * initContent registers a global layout listener, and dismiss removes it.
 */
package net.fenberen.android.dokidoki.gift

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.mikepenz.materialize.util.KeyboardUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.Gift
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.widget.BasePopupLayout
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.InputManagerUtils
import net.fenberen.android.lib_core.util.MD5Utils
import net.fenberen.android.lib_core.util.ResUtils

@SuppressLint("ViewConstructor")
class BuyLotteryTicketsDialog(context: Context, private val ticketGift: Gift) : BasePopupLayout(context) {

    /**
     * Tickets to buy. The fixed tabs set this to 10, 111 or 777, and the custom field sets it to
     * the parsed number or 0. Send does nothing while it is 0 or below.
     */
    var selectGiftnum = 10

    /**
     * Each accessor calls findViewById on every read instead of caching the view, and the !!
     * throws if the layout lacks that id.
     */
    private val tvSend: TextView get() = findViewById(R.id.tvSend)!!
    private val tvBuy10: TextView get() = findViewById(R.id.tvBuy10)!!
    private val tvBuy111: TextView get() = findViewById(R.id.tvBuy111)!!
    private val tvBuy777: TextView get() = findViewById(R.id.tvBuy777)!!
    private val tvBuyOther: TextView get() = findViewById(R.id.tvBuyOther)!!
    private val tvTicketPrice: TextView get() = findViewById(R.id.tvTicketPrice)!!
    private val tvTotalGold: TextView get() = findViewById(R.id.tvTotalGold)!!
    private val tvCanGetTicketsNum: TextView get() = findViewById(R.id.tvCanGetTicketsNum)!!
    private val ivTicket: ImageView get() = findViewById(R.id.ivTicket)!!
    private val ivClose: ImageView get() = findViewById(R.id.ivClose)!!
    private val etBuyTicketNum: EditText get() = findViewById(R.id.etBuyTicketNum)!!
    private val clContent: View get() = findViewById(R.id.clContent)!!

    // Refreshes the cached hit rect of the content view on every layout pass.
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        contentView.getHitRect(contentRect)
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.turntable_buy_tickets_dialog
    }

    /**
     * Listeners are bound before the default tab is marked selected, so the shown description
     * matches the starting value of 10.
     */
    override fun initContent() {
        Logger.onEvent("turntable", "OpenBuyLotteryTicketsDialog")
        bindListeners()
        tvSend.isSelected = true
        tvBuy10.isSelected = true
        setTicketsNumDesc(this.selectGiftnum)

        // The price shown is a fixed string with an orange span over its full length. The amount
        // actually charged in purchaseTickets comes from gift.credits.
        val ticketPrice = SpannableString("20").apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#FF9523")), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        tvTicketPrice.text = SpannableStringBuilder().append("(").append(ticketPrice).append(" " + ResUtils.getString(R.string.Poke_Credits) + ")")
        refreshTotalGold()
        GlideHelper.with(context).load(ticketGift.iconUri).error(R.drawable.gift_placeholder).placeholder(R.drawable.gift_placeholder).override(DisplayUtils.dpToPx(60f)).into(ivTicket)
    }

    /**
     * The keyboard is hidden and the layout listener removed before the base dismiss runs, which
     * undoes what bindListeners set up.
     */
    override fun dismiss() {
        KeyboardUtil.hideKeyboard(getActivity())
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.dismiss()
    }

    private fun bindListeners() {
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        ivClose.setOnClickListener { dismiss() }
        clContent.setOnClickListener { KeyboardUtil.hideKeyboard(getActivity()) }
        tvBuy10.setOnClickListener {
            deselectTicketTabs()
            etBuyTicketNum.visibility = View.GONE
            it.isSelected = true
            selectGiftnum = 10
            KeyboardUtil.hideKeyboard(getActivity())
            setTicketsNumDesc(selectGiftnum)
        }
        tvBuy111.setOnClickListener {
            deselectTicketTabs()
            etBuyTicketNum.visibility = View.GONE
            it.isSelected = true
            selectGiftnum = 111
            KeyboardUtil.hideKeyboard(getActivity())
            setTicketsNumDesc(selectGiftnum)
        }
        tvBuy777.setOnClickListener {
            deselectTicketTabs()
            etBuyTicketNum.visibility = View.GONE
            it.isSelected = true
            selectGiftnum = 777
            KeyboardUtil.hideKeyboard(getActivity())
            setTicketsNumDesc(selectGiftnum)
        }
        // Clearing the field fires onTextChanged with blank text, which resets selectGiftnum to 0.
        // Send therefore stays inert until a number is typed.
        tvBuyOther.setOnClickListener {
            deselectTicketTabs()
            it.isSelected = true
            etBuyTicketNum.visibility = View.VISIBLE
            etBuyTicketNum.setText("")
            etBuyTicketNum.requestFocus()
            InputManagerUtils.showSoftInput(context, etBuyTicketNum)
        }

        tvSend.setOnClickListener(TicketSendClickListener(this))

        etBuyTicketNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The count is parsed on every edit. "007" gives 7 and "12a" gives 0. A digit string
            // too large for Int passes isNumeric, but toIntOrNull returns null, so the count also
            // falls back to 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    selectGiftnum = 0
                } else {
                    if (isNumeric(s.toString())) {
                        selectGiftnum = s.toString().toIntOrNull() ?: 0
                    } else {
                        selectGiftnum = 0
                    }
                }
                setTicketsNumDesc(selectGiftnum)
            }
        })

        // Focus is dropped and requested again so that a tap on an already focused field still
        // brings up the soft keyboard.
        etBuyTicketNum.setOnClickListener {
            etBuyTicketNum.clearFocus()
            etBuyTicketNum.requestFocus()
            InputManagerUtils.showSoftInput(context, etBuyTicketNum)
        }
    }

    /**
     * Walks down the baseContext chain of ContextWrappers until it reaches an Activity. It returns
     * null if it reaches a context that is not a wrapper before finding one.
     */
    fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun deselectTicketTabs() {
        tvBuy10.isSelected = false
        tvBuy111.isSelected = false
        tvBuy777.isSelected = false
        tvBuyOther.isSelected = false
    }

    fun setParentDialog(turnTableDialog: TurnTableDialog){
    }

    /**
     * If there is no current user, the balance text is left as it was.
     */
    private fun refreshTotalGold(){
        AccountManager.getInstance().currentUser?.also {
            tvTotalGold.text = "残高 ：${it.credits}"
        }
    }

    /**
     * Splits the localized template on "%s" and only updates the text when there are exactly two
     * parts. For a template "A%sB" and num 111, the result is "A", then a yellow "111", then "B".
     * Any other part count leaves the previous text in place.
     */
    private fun setTicketsNumDesc(num:Int) {
        ResUtils.getString(R.string.Poke_TurnTable_Can_Get_The_Number_Of_Chances).split("%s").let {
            if (it.size == 2) {
                val countSpan = SpannableString(num.toString()).apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#FFF115")), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                tvCanGetTicketsNum.text = SpannableStringBuilder().append(it[0]).append(countSpan).append(it[1])
            }
        }
    }

    /**
     * Leading characters at or below a space are skipped only to reject all-blank input. The digit
     * check then runs on the whole original string. So "" and "   " give false, "0012" gives true,
     * and " 12" gives false because the space is not a digit.
     */
    fun isNumeric(str: String?): Boolean {
        if (str == null) {
            return false
        }
        val sz = str.length
        var i = 0
        while (i < sz) {
            if (str[i] <= ' ') {
                i++
            } else {
                break
            }
        }
        if (str.substring(i) == "") {
            return false
        }
        return str.matches("^[0-9]*$".toRegex())
    }



    /**
     * Keeps the dialog in a nullable field. The !! checks in onClick throw if it is ever null.
     */
    private inner class TicketSendClickListener(parent: BuyLotteryTicketsDialog) : View.OnClickListener {

        private var parent: BuyLotteryTicketsDialog? = null

        init {
            this.parent = parent
        }

        override fun onClick(view: View?) {
            val num = this.parent?.selectGiftnum
            // Counts of 0 or below are ignored. Nothing is sent unless purchaseTickets confirms
            // the purchase and has already lowered the local balance.
            if (num!! > 0) {
                val canSend = parent?.purchaseTickets(num, ticketGift);
                if (canSend!!) {
                    LiveManager.getInstance().sendGift(ticketGift.id, MD5Utils.uuid(), 0, num, "")
                    // The reopen waits 200 ms on the main scope. The dismiss below runs right
                    // after launch, so it happens before the delayed block checks for
                    // AudienceLiveActivity.
                    MainScope().launch {
                        delay(200)
                        val activity = parent?.getActivity()
                        if (activity is AudienceLiveActivity) {
                            activity.openTurnTableDialog("")
                        }
                    }

                    this.parent?.dismiss()
                }
            }
        }
    }

    /**
     * Returns false with no side effects when the gift or host activity is missing. Returns false
     * after showing a recharge prompt when the user cannot afford the tickets. Otherwise it lowers
     * the cached balance and returns true.
     */
    fun purchaseTickets(giftNum: Int, gift: Gift?): Boolean {
        if (gift == null || this.getActivity() == null) {
            return false
        }

        if (!GiftManager.getInstance().canAffordGift(giftNum,gift)) {
            // Cancelling outside the prompt is disabled. Both buttons close this popup as well as
            // the prompt, and the recharge button opens recharge only when the host is a
            // BaseLiveActivity.
            AlertDialog.Builder(this.getActivity()!!)
                    .setCancelable(false)
                    .setMessage(R.string.Poke_Gift_Credits_Less)
                    .setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel) { di, which ->
                        dismiss()
                        di.dismiss()
                    }
                    .setPositiveButton(R.string.Poke_Buy_LiveGift_Recharge) { di, which ->
                        dismiss()
                        var activity = getActivity()
                        if (activity is BaseLiveActivity<*>) {
                            activity.openRecharge("refer_turntable")
                        }
                        di.dismiss()
                    }
                    .show()
            return false
        }
        AccountManager.getInstance().currentUser?.also {
            // Only the locally cached balance changes here. For example, with gift.credits 20 and
            // giftNum 111, the balance drops by 2220.
            it.credits = it.credits - gift.credits * giftNum
        }
        refreshTotalGold()
        return true
    }
}
