/*
 * Once per second writes the dialog's lucky-info remaining seconds as mm:ss into the high-time
 * label, hiding the lucky views once the time reaches zero.
 */
package net.fenberen.android.dokidoki.gift

import android.annotation.SuppressLint
import android.widget.TextView
import kotlinx.coroutines.delay
import net.fenberen.android.dokidoki.R

// 每秒刷新剩余时间，倒数结束后隐藏
@SuppressLint("SetTextI18n")
internal suspend fun lotteryCountdownCoroutine(dialog: TurnTableDialog) {
    if (dialog.turnTableData?.luckyInfo == null) return

    while (true) {
        val luckyInfo = dialog.turnTableData!!.luckyInfo!!
        if (luckyInfo.remainTime <= 0) {
            dialog.hideLuckyInfoViews()
            break
        }

        val tvHighTime = dialog.findViewById<TextView>(R.id.tvHighTime)
        val remainTime = luckyInfo.remainTime
        // Example: 125 seconds gives "02:05" and 45 gives "00:45"; minutes always get one leading
        // zero.
        val time = if (remainTime >= 60) {
            "0" + (remainTime / 60) + ":" + (if (remainTime % 60 >= 10) remainTime % 60 else "0" + remainTime % 60)
        } else {
            "00:" + if (remainTime >= 10) remainTime else "0$remainTime"
        }
        tvHighTime!!.text = time

        // Mutates the remaining time held in the dialog's turnTableData.
        luckyInfo.remainTime = luckyInfo.remainTime - 1

        delay(1000)
    }
}
