/*
 * Shows a baseball activity result with avatars and names for the anchor and the MVP viewer, and
 * closes itself after a short countdown or on a tap. onCreate sets the layout and starts the
 * countdown coroutine. showResult fills the views later and must run after creation, since every
 * lookup uses !!. Every close goes through the overridden dismiss, which stops the countdown
 * first.
 */
package net.fenberen.android.dokidoki.live.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallEndModel
import net.fenberen.android.dokidoki.gift.widget.RoundCornerImageView
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment

class BaseBallWinnerDialog constructor(context: Context) : AppCompatDialog(context) {

    /**
     * Seconds shown on the confirm button, lowered by the loop in initViews; with 3 the button
     * reads 3s, 2s, 1s and 0s, and the dialog closes after about four seconds.
     */
    var countdown: Int = 3

    /**
     * Kept so dismiss can cancel the loop, because MainScope is not tied to the dialog's lifetime.
     */
    private var countdownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.live_base_ball_winner)

        initViews()
        bindDismissButtons()
    }

    private fun initViews() {
        // Counts down once per second on the confirm button and closes the dialog when it runs out
        countdownJob = MainScope().launch {
            while (countdown > -1) {
                val tvConfirm = findViewById<TextView>(R.id.tvConfirm)!!
                tvConfirm.text = "確認 ${countdown}s"
                delay(1000L)
                countdown -= 1

                // Reached once the 0s label has been shown for a second; dismiss also cancels this
                // job.
                if (countdown <= -1) {
                    dismiss()
                }
            }
        }
    }

    private fun bindDismissButtons() {
        findViewById<TextView>(R.id.tvConfirm)!!.setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
    }

    fun showResult(data: BaseBallEndModel) {
        // Without an Activity in the context chain, nothing is bound and the views keep their
        // layout defaults.
        val activity = findActivity() ?: return

        GlideHelper.with(activity).load(data.anchor?.avatarUrl?.urls?.get(0)).into(findViewById<RoundCornerImageView>(R.id.ivAnchor)!!)
        GlideHelper.with(activity).load(data.mvp?.avatarUrl?.urls?.get(0)).into(findViewById<RoundCornerImageView>(R.id.ivAudience)!!)
        findViewById<TextView>(R.id.tvAudienceName)!!.text = data.mvp?.screenName
        findViewById<TextView>(R.id.tvAnchorName)!!.text = data.anchor?.screenName
        findViewById<RoundCornerImageView>(R.id.ivAnchor)!!.setOnClickListener {
            // For the broadcaster the tap is ignored and the dialog stays open.
            if (LiveManager.getInstance().isBroadcaster) return@setOnClickListener
            dismiss()
            // Outside a BaseLiveActivity the tap only closes the dialog.
            if (activity is BaseLiveActivity<*>) {
                activity.startFromRoot(BaseProfileFragment.newInstanceForUser(data.anchor))
            }
        }
        findViewById<RoundCornerImageView>(R.id.ivAudience)!!.setOnClickListener {
            if (LiveManager.getInstance().isBroadcaster) return@setOnClickListener
            dismiss()
            if (activity is BaseLiveActivity<*>) {
                activity.startFromRoot(BaseProfileFragment.newInstanceForUser(data.mvp))
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it meets an Activity, and returns
     * null when the chain ends at a context that is not a wrapper.
     */
    fun findActivity(): Activity? {
        var curContext = context
        while ((curContext) is ContextWrapper) {
            if (curContext is Activity) {
                return curContext
            }
            curContext = (curContext).getBaseContext()
        }
        return null
    }

    override fun dismiss() {
        // Cancelling first keeps the countdown from touching views after the dialog is gone.
        countdownJob?.cancel()
        super.dismiss()
    }
}
