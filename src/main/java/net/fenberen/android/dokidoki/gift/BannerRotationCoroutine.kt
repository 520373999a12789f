/*
 * Runs until its coroutine is cancelled: every three seconds it moves the banner pager forward one
 * page and periodically reloads the dialog's result messages.
 */
package net.fenberen.android.dokidoki.gift

import kotlinx.coroutines.delay
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.widget.verticalviewpager.MyViewPager

// 每 3 秒把 banner 翻到下一页，到达 list 末尾时调用 reloadLotteryMessages（无限循环）
internal suspend fun bannerRotationCoroutine(dialog: TurnTableDialog, lotteryMessages: ArrayList<*>) {
    var pageIndex = 0

    do {
        delay(3000)
        val viewPager = dialog.findViewById<MyViewPager>(R.id.lotteryBannerViewPager)
        viewPager!!.currentItem = viewPager!!.currentItem + 1

        // With three messages the reload fires on every third tick; an empty list reloads on every
        // tick.
        if (pageIndex >= lotteryMessages.size - 1) {
            dialog.loadLotteryResultMessages()
            pageIndex = 0
        }

        pageIndex += 1
    } while (true)
}
