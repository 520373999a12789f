/*
 * Shows a dialog on a transparent window that logs an opening event and offers two actions. The
 * first asks the hosting `AudienceLiveActivity` to open its turntable dialog with an empty
 * argument and then closes. The second just closes. `activity` finds that host by unwrapping the
 * dialog's context.
 */
package net.fenberen.android.dokidoki.gift

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.widget.ProTextView

class GetLotteryChanceDialog(context: Context) : AppCompatDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Color 0 has zero alpha, so only the inflated layout is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        setContentView(R.layout.frag_get_lottery_chance)
        // Both run after `setContentView`, so `findViewById` can resolve the layout's views.
        initViews()
        initListeners()
    }

    private fun initListeners() {
        findViewById<ProTextView>(R.id.tvOpenTurnTableDialog)!!.setOnClickListener {
            // When the host is not an `AudienceLiveActivity`, the click does nothing and the
            // dialog stays open.
            if(activity is AudienceLiveActivity){
                (activity as AudienceLiveActivity).openTurnTableDialog("")
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismiss() }
    }

    private fun initViews() {
        Logger.onEvent("turntable","OpenGetLotteryChanceDialog")
    }

    /**
     * Recomputed on every read. It follows `baseContext` through `ContextWrapper` layers until an
     * `Activity` appears, and returns null when the chain ends without one.
     */
    val activity: Activity?
        get() {
            var context = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }
}
