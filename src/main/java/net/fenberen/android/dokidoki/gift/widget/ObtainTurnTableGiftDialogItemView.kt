/*
 * Renders one prize result. The init block inflates the item layout and loads the fixed card
 * background. setData then picks the prize image source by bagId and fills in the count, the
 * coloured gold price and the name. It finally chooses the image background and the count label's
 * left margin from the background string.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView


import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.LotteryResult
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

/**
 * Description : 抽取转盘礼物结果item
 */
class ObtainTurnTableGiftDialogItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each getter calls findViewById on every access, and the `!!` throws if the inflated layout
     * lacks that id.
     */
    private val ivGiftItemBg: ImageView get() = findViewById(R.id.ivGiftItemBg)!!
    private val ivGiftItem: LottieAnimationView get() = findViewById(R.id.ivGiftItem)!!
    private val tvGiftNum: TextView get() = findViewById(R.id.tvGiftNum)!!
    private val tvGiftGold: TextView get() = findViewById(R.id.tvGiftGold)!!
    private val tvGiftName: TextView get() = findViewById(R.id.tvGiftName)!!

    init {
        LayoutInflater.from(context).inflate(R.layout.view_turn_table_prize_item_layout, this)
        // The card background is loaded once here and is not changed by setData.
        GlideHelper.with(context).load(R.drawable.bg_gift_item).into(ivGiftItemBg)
    }

    @SuppressLint("SetTextI18n")
    fun setData(lotteryResult: LotteryResult) {
        // Bag id 5006 plays a looping Lottie animation bundled in assets, and every other id loads
        // prizeImgUrl through Glide.
        if (lotteryResult.bagId == 5006) {
            // Clears any earlier bitmap so it does not show beneath the animation.
            ivGiftItem.setImageResource(0)
            ivGiftItem.imageAssetsFolder = "gift_sky_wheel"
            ivGiftItem.setAnimation("gift_sky_wheel.json")
            ivGiftItem.loop(true)
            ivGiftItem.playAnimation()
        } else {
            // Stops any animation left from an earlier call with bag id 5006 before the static
            // image is loaded into the same view.
            ivGiftItem.cancelAnimation()
            GlideHelper.with(context).load(lotteryResult.prizeImgUrl).into(ivGiftItem)
        }
        // For example, a prizeCount of 3 shows "x 3".
        tvGiftNum.text = "x ${lotteryResult.prizeCount}"

        // The colour span covers only the number, from 0 to its length. A price of 100 shows "100"
        // in orange, followed by the uncoloured gold unit.
        val spannableStr = SpannableString("${lotteryResult.price}").apply { setSpan(ForegroundColorSpan(Color.parseColor("#FF9523")), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        val giftGoldPrice = SpannableStringBuilder().apply {
            append(spannableStr)
            append(" " + ResUtils.getString(R.string.App_Account_Gold))
        }
        tvGiftGold.text = giftGoldPrice

        tvGiftName.text = "${lotteryResult.prizeName}"

        // "purple", "yellow" and "blue" each set their own drawable and a 1.5 dp left margin on
        // the count. "white" and any other value clear the background to transparent and set the
        // margin to 1.
        when (lotteryResult.background) {
            "purple" -> {
                (tvGiftNum.layoutParams as LayoutParams).apply {
                    leftMargin = DisplayUtils.dpToPx(1.5f)
                }
                ivGiftItem.setBackgroundResource(R.drawable.bg_gift_item_purple)
            }
            "yellow" -> {
                (tvGiftNum.layoutParams as LayoutParams).apply {
                    leftMargin = DisplayUtils.dpToPx(1.5f)
                }
                ivGiftItem.setBackgroundResource(R.drawable.bg_gift_item_yellow)
            }
            "blue" -> {
                ivGiftItem.setBackgroundResource(R.drawable.bg_gift_item_blue)
                (tvGiftNum.layoutParams as LayoutParams).apply {
                    leftMargin = DisplayUtils.dpToPx(1.5f)
                }
            }
            "white" -> {
                ivGiftItem.setBackgroundColor(Color.TRANSPARENT)
                (tvGiftNum.layoutParams as LayoutParams).apply {
                    // This margin is a raw 1 pixel and is not converted from dp.
                    leftMargin = 1
                }
            }
            else -> {
                ivGiftItem.setBackgroundColor(Color.TRANSPARENT)
                (tvGiftNum.layoutParams as LayoutParams).apply {
                    leftMargin = 1
                }
            }
        }
    }
}
