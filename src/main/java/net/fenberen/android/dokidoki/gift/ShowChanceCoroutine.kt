/*
 * Reveals the lottery-chance hint view; it is launched on the main thread.
 */
package net.fenberen.android.dokidoki.gift

import android.view.View
import android.widget.TextView
import net.fenberen.android.dokidoki.R

internal suspend fun showChanceCoroutine(dialog: TurnTableDialog) {
    dialog.findViewById<TextView>(R.id.tvGetLotteryChance)!!.visibility = View.VISIBLE
}
