/*
 * Overlays an action sheet in an Activity's content frame that lets the user choose between a
 * delete option and a clear option for a Show, then reports the choice. attachTo inflates and adds
 * the hidden sheet, sets the starting choice from the Show's record URL info and wires throttled
 * clicks. show fades the sheet in; dismiss fades it out and removes it. selectedState is the
 * shared state: applyDeleteState sets it to 0 and applyClearState sets it to 1, and each also
 * toggles which of point_delete and point_clear is visible. Confirming passes selectedState to
 * listener but leaves the sheet open, so the listener decides whether to call dismiss.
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
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.extensions.LayoutContainer
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.lib_core.util.StringUtils
import java.util.concurrent.TimeUnit

class ShowActionSheet : LayoutContainer {
    private var sheetContainer: ViewGroup? = null
    private var sheetView: View? = null
    /**
     * 0 means delete is chosen and 1 means clear; only applyDeleteState and applyClearState write
     * it.
     */
    private var selectedState = 0

    /**
     * Defaults to a no-op; it receives selectedState when confirm is tapped.
     */
    var listener: (selectedState: Int) -> Unit = {}

    override val containerView: View?
        get() {
            return sheetView
        }

    val isSheetAdded: Boolean
        get() {
            // False before attachTo, because sheetContainer is still null.
            return sheetContainer?.findViewById<View>(R.id.share_layout) != null
        }

    fun show() {
        sheetView!!.run {
            visibility = View.VISIBLE
            // bringToFront raises the sheet above the Activity's other views in the content frame.
            bringToFront()
            findViewById<View>(R.id.view_sheet_bg_share).alpha = 0f
            findViewById<CardView>(R.id.ll_sheet).alpha = 0f
            ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    findViewById<View>(R.id.view_sheet_bg_share).alpha = value
                    findViewById<CardView>(R.id.ll_sheet).alpha = value
                }
                start()
            }
        }
    }

    fun dismiss() {
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 300
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                sheetView!!.findViewById<View>(R.id.view_sheet_bg_share).alpha = value
                sheetView!!.findViewById<CardView>(R.id.ll_sheet).alpha = value
            }
            start()
            // The view is detached only once the 300 ms fade ends, so showing again needs a new
            // attachTo.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sheetContainer!!.removeView(sheetView)
                }

            })
        }
    }

    /**
     * Shows the clear marker and hides the delete marker, so only one marker is visible after
     * either apply method runs.
     */
    private fun applyClearState() {
        sheetView!!.findViewById<View>(R.id.point_delete).visibility = View.GONE
        sheetView!!.findViewById<View>(R.id.point_clear).visibility = View.VISIBLE
        selectedState = 1
    }

    private fun applyDeleteState() {
        sheetView!!.findViewById<View>(R.id.point_delete).visibility = View.VISIBLE
        sheetView!!.findViewById<View>(R.id.point_clear).visibility = View.GONE
        selectedState = 0
    }

    @SuppressLint("CheckResult")
    fun attachTo(activity: Activity, show: Show): ShowActionSheet {
        sheetContainer = activity.findViewById(android.R.id.content)
        sheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_show_actions, sheetContainer, false).apply {
            visibility = View.GONE
        }
        if (sheetContainer!!.findViewById<View>(R.id.share_layout) == null) {
            sheetContainer?.addView(sheetView)
        }

        //显示时清除和删除按钮状态
        if (show.mRecordUrlInfo != null && !StringUtils.isEmpty(show.mRecordUrlInfo!!.defaultUrl)) {
            // Reached when mRecordUrlInfo is non-null and its defaultUrl isn't empty, so delete
            // starts selected with state 0.
            applyDeleteState()
        } else {
            // Without a record URL, the delete label and its marker frame are hidden and clear
            // starts selected with state 1.
            sheetView!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            sheetView!!.findViewById<FrameLayout>(R.id.fl_point_delete).visibility = View.GONE
            applyClearState()
        }


        // Tapping the dimmed backdrop closes the sheet without calling listener.
        sheetView!!.findViewById<View>(R.id.view_sheet_bg_share).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
        }

        //选择删除
        sheetView!!.findViewById<View>(R.id.point_delete).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Tapping either the marker or the label selects that option; a selection only updates
            // state, and nothing is reported until confirm.
            applyDeleteState()
        }
        sheetView!!.findViewById<TextView>(R.id.tv_delete).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            applyDeleteState()
        }
        //选择清除
        sheetView!!.findViewById<View>(R.id.point_clear).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            applyClearState()
        }
        sheetView!!.findViewById<TextView>(R.id.tv_clear).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            applyClearState()
        }

        //取消
        sheetView!!.findViewById<TextView>(R.id.tv_cancel).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            this.dismiss()
        }

        //确定
        sheetView!!.findViewById<TextView>(R.id.tv_confirm).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The sheet stays open here; the listener gets 0 for delete or 1 for clear.
            this.listener.invoke(this.selectedState)
        }
        return this
    }

}
