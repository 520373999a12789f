/*
 * Shows a hint bubble over an Activity by adding itself at full size to the content root and
 * moving the inner clBubble next to a target view. The expected order is setHintText, then showAt
 * to attach and place the bubble, then show to reveal it with a fade and an endless pulse and to
 * start the auto-dismiss timer. dismiss runs on a tap anywhere on the overlay or when the timer
 * fires. It cancels the timer, fades the bubble, detaches the view after 300 ms and calls
 * hideListener. The fade-in and fade-out share the pulse animator through clBubble's tag.
 */
package net.fenberen.android.dokidoki.page.guide

import android.animation.ValueAnimator
import android.app.Activity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.fenberen.android.dokidoki.R
import net.fenberen.android.lib_core.util.DisplayUtils

/**
 * 新功能引导气泡，直接添加到 Activity 的 content 根视图上显示。
 */
class NewGuideHintView @JvmOverloads constructor(
    context: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Placement { TOP, BOTTOM }

    /**
     * Taken from the Activity passed in. Both attaching and the tag lookup in hasHintTag use this
     * root.
     */
    var rootContent: ViewGroup = context.findViewById(android.R.id.content)
    /**
     * Seconds before show dismisses on its own; zero or less turns the timer off.
     */
    var duration: Int = 5
    /**
     * Kept so dismiss can cancel a pending timer before it calls dismiss again.
     */
    var subscribe: Disposable? = null
    /**
     * Set to true by show and to false by dismiss.
     */
    var showing: Boolean = false

    /** 关闭回调，默认空实现，外部可替换 */
    var hideListener: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.new_guide_hint_view, this)
        // The listener is on the whole full-size overlay, so a tap anywhere dismisses the hint,
        // not only a tap on the bubble.
        setOnClickListener {
            dismiss()
        }
    }

    fun setHintText(str: String) {
        val tvHint = findViewById<TextView>(R.id.tvHint)
        tvHint.text = str
        // The hint text also serves as the view tag, which lets hasHintTag find an attached bubble
        // with the same text under rootContent.
        tag = str
    }

    fun hasHintTag(string: String): Boolean {
        return rootContent.findViewWithTag<View>(string) != null
    }

    fun show() {
        bringToFront()
        showing = true
        findViewById<TextView>(R.id.tvHint).postDelayed({
            // 显示气泡并开始入场动画
            findViewById<RelativeLayout>(R.id.clBubble).apply {
                visibility = VISIBLE
                animateBubbleIn()
            }
        }, 25)

        // Example: a duration of 5 calls dismiss 5 s after show, and the call is delivered on the
        // main thread because dismiss changes views.
        if (duration > 0) {
            subscribe = Observable
                .timer(duration.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                }
        }
    }

    /**
     * Fades clBubble from the 0.1 alpha set in showAt up to 1 over 300 ms.
     */
    private fun animateBubbleIn() {
        // 气泡淡入
        findViewById<RelativeLayout>(R.id.clBubble)
            .animate()
            .alpha(1f)
            .setDuration(300)
            .start()

        // 气泡循环缩放脉冲：在 0.94 与 1.06 之间往返，周期 1.5s
        val pulse = ValueAnimator.ofFloat(0.94f, 1.06f, 0.94f).apply {
            repeatCount = ValueAnimator.INFINITE
            duration = 1500
            interpolator = AccelerateDecelerateInterpolator()
            // Each 1.5 s cycle runs 0.94 → 1.06 → 0.94, and the same value goes to both axes so
            // the bubble scales evenly.
            addUpdateListener { animator ->
                val v = animator.animatedValue as Float
                findViewById<RelativeLayout>(R.id.clBubble).scaleX = v
                findViewById<RelativeLayout>(R.id.clBubble).scaleY = v
            }
        }
        pulse.start()
        // 保存到 tag，方便 dismiss 时一并取消
        findViewById<RelativeLayout>(R.id.clBubble).tag = pulse
    }

    /**
     * 在 [targetView] 的上方或下方显示引导气泡。
     */
    fun showAt(targetView: View, location: Placement) {
        // The bubble starts hidden and almost transparent, so it is not seen at its default spot
        // before positionBubble moves it.
        findViewById<RelativeLayout>(R.id.clBubble).visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.clBubble).alpha = 0.1f
        rootContent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 设置背景的箭头位置
        if (location == Placement.TOP) {
            // TOP maps to location 1 and BOTTOM to location 0; the padding branch below reads the
            // value back from the view.
            findViewById<GuideBgView>(R.id.guideBg).setLocation(1)
        } else {
            findViewById<GuideBgView>(R.id.guideBg).setLocation(0)
        }
        // 为箭头预留 padding
        if (findViewById<GuideBgView>(R.id.guideBg).location == 0) {
            findViewById<GuideBgView>(R.id.guideBg).apply {
                setPadding(paddingLeft, paddingTop + arrowHeight.toInt(), paddingRight, paddingBottom)
            }
            findViewById<TextView>(R.id.tvHint).apply {
                setPadding(paddingLeft, paddingTop + this@NewGuideHintView.findViewById<GuideBgView>(R.id.guideBg).arrowHeight.toInt(), paddingRight, paddingBottom)
            }
        } else {
            findViewById<GuideBgView>(R.id.guideBg).apply {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + arrowHeight.toInt())
            }
            findViewById<TextView>(R.id.tvHint).apply {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + this@NewGuideHintView.findViewById<GuideBgView>(R.id.guideBg).arrowHeight.toInt())
            }
        }

        // 稍后待布局完成再定位
        findViewById<TextView>(R.id.tvHint).postDelayed({
            // positionBubble reads clBubble's measured width and height, so it must run after
            // layout.
            positionBubble(location, targetView)
        }, 30)
    }

    /** 把气泡定位到目标视图正下方/正上方，并居中对齐。 */
    private fun positionBubble(placement: Placement, targetView: View) {
        val targetLoc = IntArray(2)
        targetView.getLocationInWindow(targetLoc)
        // These are window coordinates; below, the status bar height is subtracted from window Y
        // to get the bubble's translationY.
        val targetCenterX = targetLoc[0] + targetView.width / 2f
        if (placement == Placement.BOTTOM) {
            // 气泡 Y：目标底部
            val yOffset = (targetLoc[1] + targetView.height - DisplayUtils.getStatusBarHeight()).toFloat()
            // X 居中
            var bubbleX = targetCenterX - findViewById<RelativeLayout>(R.id.clBubble).width / 2f
            // 边界约束：不能超出屏幕两侧，超出部分由箭头偏移补偿
            if (bubbleX < DisplayUtils.dpToPxF(12f)) {
                findViewById<GuideBgView>(R.id.guideBg).setOffset(bubbleX - DisplayUtils.dpToPxF(12f))
                bubbleX = DisplayUtils.dpToPxF(12f)
            } else if (bubbleX > width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)) {
                findViewById<GuideBgView>(R.id.guideBg).setOffset(bubbleX - (width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)))
                bubbleX = width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)
            }
            findViewById<RelativeLayout>(R.id.clBubble).translationX = bubbleX
            findViewById<RelativeLayout>(R.id.clBubble).translationY = yOffset
        } else {
            var bubbleX = targetCenterX - findViewById<RelativeLayout>(R.id.clBubble).width / 2f
            if (bubbleX < DisplayUtils.dpToPxF(12f)) {
                findViewById<GuideBgView>(R.id.guideBg).setOffset(bubbleX - DisplayUtils.dpToPxF(12f))
                bubbleX = DisplayUtils.dpToPxF(12f)
            } else if (bubbleX > width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)) {
                findViewById<GuideBgView>(R.id.guideBg).setOffset(bubbleX - (width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)))
                bubbleX = width - findViewById<RelativeLayout>(R.id.clBubble).width - DisplayUtils.dpToPxF(12f)
            }
            findViewById<RelativeLayout>(R.id.clBubble).translationX = bubbleX
            // Above the target, the bubble's bottom edge meets the target's top, so the bubble's
            // own height is subtracted along with the status bar height.
            findViewById<RelativeLayout>(R.id.clBubble).translationY = (targetLoc[1] - findViewById<RelativeLayout>(R.id.clBubble).height - DisplayUtils.getStatusBarHeight()).toFloat()
        }
    }

    /**
     * If the tag holds no animator, the fade-out is skipped, but the delayed hide and detach below
     * still run.
     */
    private fun animateBubbleOut() {
        // 先停掉脉冲动画，再淡出气泡
        (findViewById<RelativeLayout>(R.id.clBubble).tag as? ValueAnimator)?.let {
            if (it.isRunning) it.cancel()
            findViewById<RelativeLayout>(R.id.clBubble)
                .animate()
                .alpha(0.1f)
                .setDuration(300)
                .start()
        }
        // The 300 ms delay equals the fade duration, so the view is removed as the fade ends.
        postDelayed({
            if (findViewById<RelativeLayout>(R.id.clBubble) != null) {
                findViewById<RelativeLayout>(R.id.clBubble).visibility = INVISIBLE
                detachFromRoot()
            }
        }, 300)
    }

    private fun detachFromRoot() {
        // The view is removed only while it is still a child of rootContent.
        if (rootContent.indexOfChild(this) != -1) {
            rootContent.removeView(this)
        }
    }

    /**
     * This covers removal by any path, so the INFINITE pulse stops even when dismiss is never
     * called.
     */
    override fun onDetachedFromWindow() {
        // 脱离窗口时停掉脉冲动画
        (findViewById<RelativeLayout>(R.id.clBubble).tag as? ValueAnimator)?.cancel()
        super.onDetachedFromWindow()
    }

    private fun disposeSubscribe() {
        subscribe?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    /**
     * hideListener runs at once, before the view is removed 300 ms later.
     */
    fun dismiss() {
        disposeSubscribe()
        animateBubbleOut()
        showing = false
        hideListener()
    }

    companion object
}
