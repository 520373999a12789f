/*
 * A turntable lottery widget: it inflates its layout, loads the wheel artwork, keeps two
 * ring-light animations running and holds nine gift cells whose order matches reward and
 * lucky-position indices. A tap on the center area asks onClickBeginListener and, if it returns
 * true, startSpin runs the arc and arrow animations and launches a coroutine that waits for
 * drawLotteryData to arrive through setLotteryDataAndCount. When the data is present the coroutine
 * opens ObtainTurnTableGiftDialog with the result and draw count; if nothing arrives within about
 * ten seconds of the tap it calls onLotteryFailed. The center area stays disabled from the start
 * of a spin until one of those two paths re-enables it, and both coroutines are cancelled when the
 * view leaves the window.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo
import net.fenberen.android.dokidoki.bean.DrawLotteryData
import net.fenberen.android.dokidoki.bean.RewardSetting
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper
import net.fenberen.android.dokidoki.gift.ObtainTurnTableGiftDialog
import net.fenberen.android.dokidoki.widget.GlobalLayoutListenerWrapper
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.network.http.RetrofitCallManager
import net.fenberen.android.lib_core.util.DisplayUtils

class TurnTableView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Result of the current draw; the spin coroutine polls it for non-null, so setting it is what
     * ends the wait and opens the result dialog.
     */
    var drawLotteryData: DrawLotteryData? = null
    /**
     * Number of draws in the request, passed to the result dialog and mapped to a failure event
     * name in onLotteryFailed.
     */
    private var drawCount: Int = 0
    /**
     * Coroutine that waits for the result after the animations start; cancelled in onLotteryFailed
     * and on detach.
     */
    private var lotteryJob: Job? = null
    /**
     * Coroutine that times the smear and light reveal during a spin; cancelled only on detach.
     */
    private var arcPrepareJob: Job? = null
    /**
     * Filled in init with ivGift1 to ivGift9 in that order, so index 0 is ivGift1;
     * setTurnTableGifts and the lucky position both index into it. Stays empty in edit mode.
     */
    val giftViews: ArrayList<ImageView> = ArrayList<ImageView>()
    /**
     * Checked on each center tap; returning false skips the spin.
     */
    var onClickBeginListener: () -> Boolean = {
        true
    }
    var onShowLotteryDialogListener: () -> Unit = {
        // no-op
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.live_gift_panel_turntable_output2, this)

        // In the layout editor only the inflated layout is shown; no images, animations, listeners
        // or gift cells are set up.
        if (!isInEditMode) {
            loadTurnTableImages()
            startCircleLightAnim(context)

            // The effect light starts invisible and is only revealed by the spin's prepare
            // coroutine.
            findViewById<ImageView>(R.id.ivTurnTableLight)!!.alpha = 0f
            findViewById<View>(R.id.centerClick)!!.setOnClickListener {
                if (onClickBeginListener()) {
                    startSpin()
                }
            }

            giftViews.add(findViewById(R.id.ivGift1)!!)
            giftViews.add(findViewById(R.id.ivGift2)!!)
            giftViews.add(findViewById(R.id.ivGift3)!!)
            giftViews.add(findViewById(R.id.ivGift4)!!)
            giftViews.add(findViewById(R.id.ivGift5)!!)
            giftViews.add(findViewById(R.id.ivGift6)!!)
            giftViews.add(findViewById(R.id.ivGift7)!!)
            giftViews.add(findViewById(R.id.ivGift8)!!)
            giftViews.add(findViewById(R.id.ivGift9)!!)
        }
    }

    /**
     * Walks the chain of base contexts until it finds an Activity; returns null if the chain ends
     * without one, in which case no result dialog is shown.
     */
    val activity: Activity?
        get() {
            var context = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.getBaseContext()
            }
            return null
        }

    /**
     * Resets the arc views to their spin start state: the arc fully opaque and the three smears
     * transparent, fanned behind it at -40, -80 and -120 degrees around a bottom-center pivot.
     */
    private fun prepareArcAnim() {
        val ivArc = findViewById<ImageView>(R.id.ivArc)
        ivArc!!.visibility = VISIBLE
        val ivArcSmear1 = findViewById<ImageView>(R.id.ivArcSmear1)
        ivArcSmear1!!.visibility = VISIBLE
        val ivArcSmear2 = findViewById<ImageView>(R.id.ivArcSmear2)
        ivArcSmear2!!.visibility = VISIBLE
        val ivArcSmear3 = findViewById<ImageView>(R.id.ivArcSmear3)
        ivArcSmear3!!.visibility = VISIBLE

        ivArc!!.alpha = 1.0f
        ivArcSmear1!!.alpha = 0f
        ivArcSmear2!!.alpha = 0f
        ivArcSmear3!!.alpha = 0f

        ivArcSmear1!!.pivotX = ivArcSmear1!!.width / 2.0f
        ivArcSmear1!!.pivotY = ivArcSmear1!!.height.toFloat()
        ivArcSmear1!!.rotation = -40.0f

        // All three pivots are taken from ivArcSmear1's width and height.
        ivArcSmear2!!.pivotX = ivArcSmear1!!.width / 2.0f
        ivArcSmear2!!.pivotY = ivArcSmear1!!.height.toFloat()
        ivArcSmear2!!.rotation = -80.0f

        ivArcSmear3!!.pivotX = ivArcSmear1!!.width / 2.0f
        ivArcSmear3!!.pivotY = ivArcSmear1!!.height.toFloat()
        ivArcSmear3!!.rotation = -120.0f

        // Timeline from the tap: at 3280 ms the smears fade in at 0.8, 0.6 and 0.4 alpha, and at
        // 3280 + 1080 = 4360 ms the effect light animation starts and the light becomes visible.
        arcPrepareJob = MainScope().launch {
            delay(3280)
            ivArcSmear1!!.alpha = 0.8f
            ivArcSmear2!!.alpha = 0.6f
            ivArcSmear3!!.alpha = 0.4f

            delay(1080)
            findViewById<ImageView>(R.id.ivTurnTableLight)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_light_show_anim))
            findViewById<ImageView>(R.id.ivTurnTableLight)!!.alpha = 1.0f
        }

        // Disabled so a second tap cannot start another spin; showLotteryDialog or onLotteryFailed
        // turn it back on.
        findViewById<View>(R.id.centerClick)!!.isEnabled = false
    }

    /**
     * Starts the running animations; prepareArcAnim must have run first so the views are visible
     * and the smears rotated.
     */
    private fun startArcAnim() {

        // Center text dims to 0.7 over 80 ms for the spin; hideArcViews restores it to 1.
        findViewById<ImageView>(R.id.ivTurnTableCenterButtonText)!!.animate().alpha(0.7f).setDuration(80).start()

        // 箭头动画
        findViewById<ImageView>(R.id.ivArrow)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_arrow_anim))
        val ivArcAnim = AnimationUtils.loadAnimation(context, R.anim.turn_table_output_arc_anim)
        findViewById<ImageView>(R.id.ivArc)!!.startAnimation(ivArcAnim)
        findViewById<ImageView>(R.id.ivArcSmear1)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_arc_smear_anim))
        findViewById<ImageView>(R.id.ivArcSmear2)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_arc_smear_anim))
        findViewById<ImageView>(R.id.ivArcSmear3)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_arc_smear_anim))
        // When the arc animation ends, hideArcViews resets the center text and hides the arc
        // views.
        ivArcAnim.setAnimationListener(object : GlobalLayoutListenerWrapper() {
            override fun onAnimationEnd(animation: Animation) {
                hideArcViews()
            }
        })

        lotteryJob = MainScope().launch {

            // The start time is taken before the 6400 ms wait, so the ten-second limit counts from
            // the tap and leaves about 3.6 s of polling.
            val start = System.currentTimeMillis()

            // The result is never shown before 6400 ms, even if the data is already set.
            delay(6400)

            if (drawLotteryData != null) {
                showLotteryDialog()
                return@launch
            }

            // Each pass checks the data, shows the loading dialog, waits 500 ms, then checks the
            // time. Passes end near 6900, 7400 and so on; the seventh ends near 9900 ms, under the
            // limit, so the eighth makes the last data check there and fails after its wait at
            // about 10400 ms.
            while (true) {
                if (drawLotteryData != null) {
                    showLotteryDialog()
                    return@launch
                } else {
                    LoadingDialogHelper.show(activity)
                    delay(500)
                }

                if (System.currentTimeMillis() - start > 10 * 1000) {
                    // 请求失败
                    onLotteryFailed()
                    RetrofitCallManager.cancel("/api/lottery/do_lottery/v2/")
                    return@launch
                }
            }
        }
    }

    /**
     * Prepare must run before start so the animations begin from the reset state.
     */
    fun startSpin() {
        prepareArcAnim()
        startArcAnim()
    }

    /**
     * Hides loading and re-enables the center before the null checks, so the button is usable
     * again even when there is no data or no Activity and no dialog opens.
     */
    private fun showLotteryDialog() {
        LoadingDialogHelper.hide()
        findViewById<View>(R.id.centerClick)!!.isEnabled = true
        val apply = drawLotteryData
        apply ?: return
        val activity = activity ?: return
        ObtainTurnTableGiftDialog(activity).apply {
            show()
            showResults(apply, drawCount)
        }
    }

    /**
     * Each image is loaded with Glide at a size converted from dp to pixels: 230 dp for the wheel,
     * rings and effect light, 111 dp for the arc and smears, 89 dp for the arrow, 75 dp for the
     * center button and 26 dp for its text.
     */
    private fun loadTurnTableImages() {
        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_background_output)
                .override(DisplayUtils.dpToPx(230f))
                .into(findViewById(R.id.ivTurnTable))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_circle_light_output)
                .override(DisplayUtils.dpToPx(230f))
                .into(findViewById(R.id.ivCircleLight))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_circle_light_2_output)
                .override(DisplayUtils.dpToPx(230f))
                .into(findViewById(R.id.ivCircleLight2))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_base_line_output)
                .override(DisplayUtils.dpToPx(111f))
                .into(findViewById(R.id.ivArc))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_base_line_output)
                .override(DisplayUtils.dpToPx(111f))
                .into(findViewById(R.id.ivArcSmear1))


        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_base_line_output)
                .override(DisplayUtils.dpToPx(111f))
                .into(findViewById(R.id.ivArcSmear2))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_base_line_output)
                .override(DisplayUtils.dpToPx(111f))
                .into(findViewById(R.id.ivArcSmear3))


        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_triangle_output)
                .override(DisplayUtils.dpToPx(89f))
                .into(findViewById(R.id.ivArrow))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_start_background_output)
                .override(DisplayUtils.dpToPx(75f))
                .into(findViewById(R.id.ivTurnTableCenterButton))

        GlideHelper.with(context)
                .load(R.drawable.live_gift_panel_turntable_start_text_output)
                .override(DisplayUtils.dpToPx(26f))
                .into(findViewById(R.id.ivTurnTableCenterButtonText))

        GlideHelper.with(context).load(R.drawable.live_gift_panel_turntable_effect_light_output)
                .override(DisplayUtils.dpToPx(230f)).into(findViewById(R.id.ivTurnTableLight))

    }

    /**
     * Starts the two ring-light animations once at construction; nothing in this class stops them.
     */
    private fun startCircleLightAnim(context: Context) {
        findViewById<ImageView>(R.id.ivCircleLight)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_circle_light_anim))
        findViewById<ImageView>(R.id.ivCircleLight2)!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.turn_table_output_circle_light_2_anim))
    }

    /**
     * Leaves the arc and smears hidden with alpha 0 until prepareArcAnim sets visibility and alpha
     * again on the next spin.
     */
    private fun hideArcViews() {
        findViewById<ImageView>(R.id.ivTurnTableCenterButtonText)!!.animate().alpha(1.0f).setDuration(80).start()
        findViewById<ImageView>(R.id.ivArc)!!.visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivArcSmear1)!!.visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivArcSmear2)!!.visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivArcSmear3)!!.visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivArc)!!.animate().alpha(0f).setDuration(80).start()
        findViewById<ImageView>(R.id.ivArcSmear1)!!.animate().alpha(0f).setDuration(80).start()
        findViewById<ImageView>(R.id.ivArcSmear2)!!.animate().alpha(0f).setDuration(80).start()
        findViewById<ImageView>(R.id.ivArcSmear3)!!.animate().alpha(0f).setDuration(80).start()
    }

    /**
     * Delivers the draw result; the running spin coroutine picks it up on its next check, and a
     * value set before the 6400 ms wait ends is shown right after it.
     */
    fun setLotteryDataAndCount(drawLotteryData: DrawLotteryData, drawCount: Int) {
        this.drawLotteryData = drawLotteryData
        this.drawCount = drawCount
    }

    /**
     * 请求失败
     */
    fun onLotteryFailed() {
        // Re-enables the center, stops the spin coroutine and hides loading; the arc prepare
        // coroutine keeps running.
        findViewById<View>(R.id.centerClick)!!.isEnabled = true
        lotteryJob?.cancel()
        LoadingDialogHelper.hide()

        // Only draw counts 1, 10 and 100 have an event name; any other count gives an empty name
        // and nothing is logged. For example, drawCount 10 logs click_ten_failure under turntable.
        when (this@TurnTableView2.drawCount) {
            1 -> "click_one_failure"
            10 -> "click_ten_failure"
            100 -> "click_hundred_failure"
            else -> ""
        }.apply {
            if (this.isNotEmpty()) {
                Logger.onEvent("turntable", this)
            }
        }
    }

    /**
     * Each spin launches on a new MainScope that nothing else cancels, so both jobs are cancelled
     * here to stop delayed view updates after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        arcPrepareJob?.apply {
            cancel()
        }
        lotteryJob?.apply {
            cancel()
        }
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    fun setLuckyInfoData(currentLuckyInfo: CurrentLuckyInfo?) {
        // Labels are cleared from all cells when there is no info, luckyState is 0, there are no
        // settings, or pos falls outside 0 until giftViews.size, which is 0 to 8 once init has
        // filled the list.
        if (currentLuckyInfo == null || currentLuckyInfo.luckyState == 0 ||
                currentLuckyInfo.currentLuckySettings == null || currentLuckyInfo.currentLuckySettings!!.pos < 0 ||
                currentLuckyInfo.currentLuckySettings!!.pos >= giftViews.size) {
            giftViews.forEach {
                // Each gift image sits in its own ConstraintLayout cell, and labels are found
                // there by the tvGiftExLabel id.
                val rootView = it.parent as ConstraintLayout
                val viewById = rootView.findViewById<View>(R.id.tvGiftExLabel)
                if (null != viewById) {
                    rootView.removeView(viewById)
                }
            }
        } else {
            // pos indexes giftViews directly, so pos 2 marks ivGift3.
            val giftView = giftViews[currentLuckyInfo.currentLuckySettings!!.pos]
            val rootView = giftView.parent as ConstraintLayout
            val _giftLabelView = LayoutInflater.from(context).inflate(R.layout.live_gift_panel_gift_lucky_multiple_label_item, rootView, false) as TextView
            // Any label left from an earlier call is removed from every cell before the new one is
            // added, so only one label shows at a time.
            giftViews.forEach {
                val oldRoot = it.parent as ConstraintLayout
                oldRoot.findViewById<View>(R.id.tvGiftExLabel)?.let { label -> oldRoot.removeView(label) }
            }
            rootView.addView(_giftLabelView)
            // Shows the multiple followed by 倍; luckyMultiple 3 gives 3倍.
            _giftLabelView.text = "${currentLuckyInfo.currentLuckySettings!!.luckyMultiple}倍"

            // Clones the cell's current constraints and pins the label's top and right edges to
            // the gift image's, placing it on the image's top-right corner.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            constraintSet.connect(_giftLabelView.id, ConstraintSet.TOP, giftView.id, ConstraintSet.TOP)
            constraintSet.connect(_giftLabelView.id, ConstraintSet.RIGHT, giftView.id, ConstraintSet.RIGHT)
            constraintSet.applyTo(rootView)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTurnTableGifts(rewardSettings: ArrayList<RewardSetting>) {
        // Needs exactly one reward per cell; any other list size leaves the cells unchanged.
        if (rewardSettings.size != 9)
            return
        var index = 0
        for (item in rewardSettings) {
            // Reward i goes to giftViews[i], its image loaded at 32 dp square.
            GlideHelper.with(context).load(item.prizeImgUrl).override(DisplayUtils.dpToPx(32f), DisplayUtils.dpToPx(32f)).into(giftViews[index])
            val parent = giftViews[index].parent as ViewGroup
            // The count text is taken as the cell's second child, so the cell layout must keep
            // that TextView at child index 1; prizeCount 5 shows X5.
            val prizeCountTv = parent.getChildAt(1) as TextView
            prizeCountTv.text = "X${item.prizeCount}"
            index++
        }
    }


}
