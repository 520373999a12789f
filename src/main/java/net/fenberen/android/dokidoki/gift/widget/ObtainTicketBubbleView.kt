/*
 * Shows a floating text bubble over a host ViewGroup. show adds the view to the host, fades it in
 * over 400 ms and slides it up 280 dp over 2.5 s. After 500 ms it calls hideAndRemove, which fades
 * the view toward 0.1 alpha over 1.5 s and removes it from the host when that fade ends.
 * targetView is stored so that the end listener knows which parent to remove it from.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.widget.AnimatorEndListener
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class ObtainTicketBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var targetView: ViewGroup? = null
    /**
     * The view is looked up again on each access, and the `!!` throws if the layout lacks that id.
     */
    private val tvGainTicketNum: TextView get() = findViewById(R.id.tvGainTicketNum)!!

    init {
        LayoutInflater.from(context).inflate(R.layout.view_obtain_ticket_bubble, this)
        visibility = GONE
    }

    fun setGainTicketNum(giftCount: Int) {
        // The count is joined straight onto the resource text, so a count of 3 gives that text
        // followed by "3".
        tvGainTicketNum.text = ResUtils.getString(R.string.LiveRoom_SkyWheel_TicketAccountToast) + giftCount
    }

    fun show(targetView: ViewGroup, index: Int = -1) {
        this.targetView = targetView
        // The default index of -1 appends the bubble after the host's existing children, so it
        // draws on top.
        targetView.addView(this, index)
        // These values are reset so the bubble always starts from its layout position, fully
        // transparent, before the animations run.
        translationY = 0f
        alpha = 0f
        visibility = VISIBLE
        // Passing null clears any removal listener left from an earlier hideAndRemove, so the end
        // of this slide does not remove the view.
        animate().setListener(null).translationY(-DisplayUtils.dpToPxF(280f)).setDuration(2500).setInterpolator(DecelerateInterpolator()).start()

        // A second animate() call runs the alpha change with its own shorter duration while the
        // slide continues.
        animate().alpha(1f).setDuration(400).setInterpolator(LinearInterpolator()).start()
        // 延迟一段时间再消失，并 remove
        MainScope().launch {
            delay(500)
            hideAndRemove()
        }
    }

    fun hideAndRemove() {
        // Because the fade starts 500 ms after show, it ends at about 2 s, while the 2.5 s slide
        // is still running.
        animate().alpha(0.1f).setDuration(1500).setInterpolator(LinearInterpolator()).setListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                // If targetView is null, nothing is removed.
                targetView?.removeView(this@ObtainTicketBubbleView)
            }
        }).start()
    }

    /**
     * Equivalent to show with the default index, so the bubble is appended at the end of the
     * host's children.
     */
    fun setTargetView(giftLayout: ViewGroup) {
        show(giftLayout)
    }
}
