/*
 * Callback that asks the dialog to draw a fixed number of times.
 */
package net.fenberen.android.dokidoki.gift

// 以给定的抽奖次数调用对话框的抽奖逻辑
internal class StartLotteryAction(
    private val lotteryTimes: Int,
    private val dialog: TurnTableDialog,
) : () -> Unit {
    override fun invoke() = dialog.tryDraw(lotteryTimes)
}
