/*
 * Shows the results of a turntable lottery draw in a dialog and lets the user draw again with the
 * same count. After construction, call showResults: it adds one item view per LotteryResult to a
 * grid whose column count depends on how many results there are, then sets up the play-again
 * button. That button dismisses this dialog. If the host is an AudienceLiveActivity, found by
 * getActivity, it reuses or opens that activity's TurnTableDialog and calls drawLottery, which
 * clicks that dialog's count selector and then its centre spin control.
 */
package net.fenberen.android.dokidoki.gift

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.gridlayout.widget.GridLayout

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.DrawLotteryData
import net.fenberen.android.dokidoki.bean.LotteryResult
import net.fenberen.android.dokidoki.gift.widget.ObtainTurnTableGiftDialogItemView
import net.fenberen.android.dokidoki.gift.widget.TurnTableView2
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.widget.ProTextView

class ObtainTurnTableGiftDialog(context: Context) : AppCompatDialog(context){

    init {
        // The layout must be set before initViews and setupCloseButton run, because findViewById
        // returns null until then and the !! would throw.
        setContentView(R.layout.dialog_obtain_turn_table_gift_dialog)
        initViews()
        setupCloseButton()
    }

    private fun setupCloseButton() {
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
    }

    private fun initViews() {
        // A ColorDrawable with colour 0 is fully transparent, so only the layout's own background
        // is visible around the content.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setWindowAnimations(R.style.ObtainTurnTableGiftDialogAnim)
        Logger.onEvent("turntable", "OpenObtainTurnTableGiftDialog")
    }

    /**
     * lotteryTimes is shown in the play-again label and reused by drawLottery, which acts only
     * when it is 1, 10 or 100.
     */
    fun showResults(drawLotteryData: DrawLotteryData, lotteryTimes: Int){
        val lotteryResults: ArrayList<LotteryResult>? = drawLotteryData.lotteryResults
        // A null list dismisses the dialog, and the also block below is then skipped because of
        // the safe call.
        if (lotteryResults == null) {
            dismiss()
        }
        lotteryResults?.also {
            if (it.isEmpty()){
                dismiss()
                return
            }
            // A single result sits alone in a one-column grid, centred, with a 24dp gap above the
            // play-again button.
            if (it.size == 1) {
                val itemView = ObtainTurnTableGiftDialogItemView(context)
                itemView.setData(it[0])
                findViewById<GridLayout>(R.id.glObtainGift)!!.apply {
                    columnCount = 1
                }.addView(itemView)
                (itemView.layoutParams as GridLayout.LayoutParams).apply {
                    setGravity(Gravity.CENTER)
                }
                (findViewById<ProTextView>(R.id.tvAgain)!!.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = DisplayUtils.dpToPx(24F)
                }
            } else if (it.size == 2) {
                for (lotteryResult in it) {
                    //            创建对象
                    val obtainTurnTableGiftDialogItemView = ObtainTurnTableGiftDialogItemView(context)
                    obtainTurnTableGiftDialogItemView.setData(lotteryResult)
                    findViewById<GridLayout>(R.id.glObtainGift)!!.apply {
                        columnCount = 2
                    }.addView(obtainTurnTableGiftDialogItemView)
                    (obtainTurnTableGiftDialogItemView.layoutParams as GridLayout.LayoutParams).apply {
                        columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                    }
                    (findViewById<ProTextView>(R.id.tvAgain)!!.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = DisplayUtils.dpToPx(24F)
                    }
                }
            } else {
                (findViewById<ProTextView>(R.id.tvAgain)!!.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = DisplayUtils.dpToPx(8F)
                }
//                创建的时候列数为3 ，因此最大显示6个
                findViewById<GridLayout>(R.id.glObtainGift)!!.apply {
                    columnCount = 3
                }
                for (lotteryResult in it) {
//            创建对象
                    val obtainTurnTableGiftDialogItemView = ObtainTurnTableGiftDialogItemView(context)
                    obtainTurnTableGiftDialogItemView.setData(lotteryResult)
                    findViewById<GridLayout>(R.id.glObtainGift)!!.addView(obtainTurnTableGiftDialogItemView)
                }

                // Past six items the ScrollView is limited to two rows. The height is read inside
                // post because item heights are zero until layout has run. Example: a first item
                // 120px tall with 15dp at density 2 gives 120*2+30 = 270px.
                if (it.size>6) {
//            需要设置scrollview的高度区域
                    findViewById<ScrollView>(R.id.slObtainGift)!!.post {
                        findViewById<ScrollView>(R.id.slObtainGift)!!.layoutParams.apply {
                            // Every item is assumed to be as tall as the first child, which always
                            // exists here because at least seven were added.
                            height = findViewById<GridLayout>(R.id.glObtainGift)!!.getChildAt(0).height * 2 + DisplayUtils.dpToPx(15F)
                        }.also { it1 ->
                            findViewById<ScrollView>(R.id.slObtainGift)!!.layoutParams = it1
                        }
                    }
                }
            }
            // The play-again label is formatted with the draw count, so 10 fills the string's
            // placeholder with 10.
            findViewById<ProTextView>(R.id.tvAgain)!!.setText(
                String.format(ResUtils.getString(R.string.Turntable_PlayAgain), lotteryTimes))
            findViewById<ProTextView>(R.id.tvAgain)!!.setOnClickListener {
                dismiss()
                // Outside AudienceLiveActivity the click only dismisses the dialog.
                if (getActivity() is AudienceLiveActivity){
                    Logger.onEvent("turntable", "click_one_more_${lotteryTimes}_time(s)")
                    val dialog = (getActivity() as AudienceLiveActivity).turnTableDialog
                    // An existing dialog that already has turntable data can be driven at once.
                    // Otherwise a new one is opened, and the draw is deferred to
                    // getDataSuccessListener, which runs after its data has loaded.
                    if (dialog != null && dialog.turnTableData != null){
//                    直接执行
                        drawLottery(lotteryTimes, dialog)
                    }else{
//                    如果没有存在，则重新创建在执行
                        val turnTableDialog = (getActivity() as AudienceLiveActivity).openTurnTableDialog("")
                        turnTableDialog.getDataSuccessListener = {
                            drawLottery(lotteryTimes, turnTableDialog)
                        }
                    }
                }

            }
            // Both views start hidden and are shown only when a matching result is found, so a
            // result without a match leaves them hidden.
            findViewById<View>(R.id.viewDecor)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE
            for (result in it) {
//                稀有礼物
                if (result.bagId == 5006 || result.bagId == 5005) {
                    findViewById<View>(R.id.viewDecor)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDesc)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDesc)!!.setText(String.format(ResUtils.getString(R.string.Turntable_GetRareGift), result.prizeName))
                    break
                }
            }
        }
    }

    /**
     * This simulates the user's own clicks instead of calling a draw method. Any lotteryTimes
     * other than 1, 10 or 100 does nothing.
     */
    private fun drawLottery(lotteryTimes: Int, turnTableDialog: TurnTableDialog){
        MainScope().launch {
            when (lotteryTimes) {
                1 -> {
                    turnTableDialog.findViewById<TextView>(R.id.tvNum1)!!.performClick()
                    // The 100ms pause comes between choosing the count button and pressing the
                    // centre control.
                    delay(100)
                    turnTableDialog.findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick)!!.performClick()
                }
                10 -> {
                    turnTableDialog.findViewById<TextView>(R.id.tvNum2)!!.performClick()
                    delay(100)
                    turnTableDialog.findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick)!!.performClick()
                }
                100 -> {
                    turnTableDialog.findViewById<TextView>(R.id.tvNum3)!!.performClick()
                    delay(100)
                    turnTableDialog.findViewById<TurnTableView2>(R.id.turnTableView)!!.findViewById<View>(R.id.centerClick)!!.performClick()
                }
            }
        }
    }
    /**
     * This walks the ContextWrapper chain through baseContext until it finds an Activity. A
     * dialog's context may be a theme wrapper around the activity. It returns null if the chain
     * ends without reaching an Activity.
     */
    fun getActivity(): Activity? {
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
