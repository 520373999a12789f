/*
 * Builds a confirm overlay inside an Activity's content frame rather than in a Dialog window.
 * attachTo must run first: it inflates the sheet hidden, adds it to android.R.id.content and wires
 * throttled click handlers. show and dismiss then read the sheetView and sheetContainer fields it
 * sets, and throw on the !! if called earlier. show fades the backdrop and card in, while dismiss
 * fades them out and detaches the view once the fade ends, so the next show needs a fresh
 * attachTo. Cancel and confirm both close the sheet and then run the matching callback.
 */
package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.extensions.LayoutContainer
import net.fenberen.android.dokidoki.R
import java.util.concurrent.TimeUnit

class CancelConfirmSheet : LayoutContainer {
    /**
     * Both callbacks default to no-ops, so a tap before the caller sets them only closes the
     * sheet.
     */
    var cancelAction: () -> Unit = {}
    var confirmAction: () -> Unit = {}

    private var sheetContainer: ViewGroup? = null
    private var sheetView: View? = null

    override val containerView: View?
        get() = sheetView

    val isSheetAdded: Boolean
        get() {
            // False before attachTo, because sheetContainer is still null and the safe call yields
            // null.
            return sheetContainer?.findViewById<View>(R.id.cancel_layout) != null
        }

    fun show() {
        sheetView!!.run {
            visibility = View.VISIBLE
            bringToFront()
            // Alpha is zeroed before the animator starts so the first frame doesn't show the sheet
            // at full opacity.
            findViewById<View>(R.id.view_sheet_bg_block).alpha = 0f
            findViewById<CardView>(R.id.ll_sheet_block).alpha = 0f
            ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    findViewById<View>(R.id.view_sheet_bg_block).alpha = value
                    findViewById<CardView>(R.id.ll_sheet_block).alpha = value
                }
                start()
            }
        }
    }

    /**
     * Suppresses the lint warning about ignoring the Disposables returned by subscribe.
     */
    @SuppressLint("CheckResult")
    fun attachTo(activity: Activity): CancelConfirmSheet {
        sheetContainer = activity.findViewById(android.R.id.content)
        sheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_cancel_confirm, sheetContainer, false).apply {
            visibility = View.GONE
        }
        // The sheet is added only if no view with id cancel_layout already sits in the content
        // frame.
        if (sheetContainer!!.findViewById<View>(R.id.cancel_layout) == null) {
            sheetContainer?.addView(sheetView)
        }

        // throttleFirst lets the first tap in each 500 ms window through and drops the rest, so a
        // double tap can't run dismiss or a callback twice.
        sheetView!!.findViewById<View>(R.id.view_sheet_bg_block).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
        }
        sheetView!!.findViewById<TextView>(R.id.tvCancel).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // dismiss only starts the fade, so the callback runs while the sheet is still fading
            // out.
            this.dismiss()
            this.cancelAction.invoke()
        }
        sheetView!!.findViewById<TextView>(R.id.tvConfirm).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            this.dismiss()
            this.confirmAction.invoke()
        }
        return this
    }

    fun dismiss() {
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 300
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                sheetView!!.findViewById<View>(R.id.view_sheet_bg_block).alpha = value
                sheetView!!.findViewById<CardView>(R.id.ll_sheet_block).alpha = value
            }
            start()
            // Removal waits for onAnimationEnd, so the view stays in the hierarchy, fading, for
            // those 300 ms.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sheetContainer!!.removeView(sheetView)
                }
            })
        }
    }
}
