/*
 * Walks the gift groups, stores a lottery gift on the dialog and launches a main-thread coroutine
 * to show the chance hint; null or empty input returns at once.
 */
package net.fenberen.android.dokidoki.gift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.bean.Gifts

// 在礼物清单中找出 isLottery() 的礼物，交给对话框后在 Main 上显示抽奖机会提示
internal suspend fun CoroutineScope.findLotteryGiftCoroutine(dialog: TurnTableDialog, gifts: Gifts?) {
    val giftInfos = gifts?.gifts ?: return
    if (giftInfos.isEmpty()) return

    for (giftInfo in giftInfos) {
        val giftList = giftInfo.gifts ?: continue
        if (giftList.isNotEmpty()) {
            for (gift in giftList) {
                if (gift.isLottery()) {
                    dialog.gift = gift
                    launch(Dispatchers.Main) { showChanceCoroutine(dialog) }
                    // Break only leaves the inner loop, so a later group can overwrite dialog.gift
                    // and launch the hint again.
                    break
                }
            }
        }
    }
}
