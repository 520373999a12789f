/*
 * Shows the hourly lottery winner notice with a prize button that opens the turntable dialog when
 * the host is an audience live screen. It gives its layout, image loading and click handling to
 * BaseLayoutDialog through the three overridden members.
 */
package net.fenberen.android.dokidoki.live.dialog

import android.content.Context
import android.widget.ImageView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.widget.BaseLayoutDialog
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.widget.ProImageView

class HourLotteryWinnerDialog(context: Context): BaseLayoutDialog(context) {

    override fun initListeners() {
        findViewById<ProImageView>(R.id.ivButton)!!.setOnClickListener {
            // In any other activity the button only closes the dialog.
            if (getActivity() is AudienceLiveActivity) {
                (getActivity() as AudienceLiveActivity).openTurnTableDialog("")
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun initViews() {
        // override makes Glide decode the artwork at its on-screen size, converted from dp to
        // pixels: 292×366 dp for the background and 277×58 dp for the button.
        GlideHelper.with(context).load(R.drawable.live_hour_lottery_winner_bg).override(DisplayUtils.dpToPx(292f), DisplayUtils.dpToPx(366f)).into(findViewById<ImageView>(R.id.ivBg)!!)
        GlideHelper.with(context).load(R.drawable.live_hour_lottery_winner_button).override(DisplayUtils.dpToPx(277f), DisplayUtils.dpToPx(58f)).into(findViewById<ProImageView>(R.id.ivButton)!!)
    }

    override val layoutResource = R.layout.live_hour_lottery_winner_dialog

}
