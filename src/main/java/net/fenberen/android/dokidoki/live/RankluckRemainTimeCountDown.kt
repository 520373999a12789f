/*
 * Counts down whole seconds into a TextView as mm:ss with a companion ImageView shown alongside,
 * and hides both when the count ends or is cancelled. startCountDown launches a main-thread
 * coroutine that redraws the text and then waits one second per step. The Job is kept so that a
 * new start or cancelAndHide stops the old loop. Both views are held weakly, so the timer stops
 * once the text view is gone.
 */
package net.fenberen.android.dokidoki.live

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RankluckRemainTimeCountDown(val tvReference: WeakReference<TextView>, private val ivReference: WeakReference<ImageView>) {

    private var job: Job? = null

    /**
     * 取消计时, 并隐藏计时view
     */
    fun cancelAndHide() {
        job?.cancel()
        tvReference.get()?.visibility = View.GONE
        ivReference.get()?.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun startCountDown(time: Int) {
        var remainTime = time
        // Cancelling first keeps two loops from writing to the same text view.
        job?.cancel()
        tvReference.get()?.visibility = View.VISIBLE
        ivReference.get()?.visibility = View.VISIBLE

        // A new MainScope is made on each start, so only the stored job can stop this loop.
        job = MainScope().launch {
            while (remainTime > 0) {
                val mTvTimer = tvReference.get()
                // Setting remainTime to 0 ends the loop at the next check, and cancelAndHide then
                // hides the image view if it still exists.
                if (mTvTimer == null) {
                    job?.cancel()
                    remainTime = 0
                    continue
                }
                // For 125 this gives 2 and 5, shown as 02:05. A value of 605 shows 10:05, and 6000
                // or more shows three minute digits.
                val minute = remainTime / 60
                val seconds: Int = remainTime % 60
                if (minute == 0) {
                    if (seconds < 10) {
                        mTvTimer.text = "00:0$seconds"
                    } else {
                        mTvTimer.text = "00:$seconds"
                    }
                } else {
                    if (minute < 10) {
                        if (seconds < 10) {
                            mTvTimer.text = "0$minute:0$seconds"
                        } else {
                            mTvTimer.text = "0$minute:$seconds"
                        }
                    } else {
                        if (seconds < 10) {
                            mTvTimer.text = "$minute:0$seconds"
                        } else {
                            mTvTimer.text = "$minute:$seconds"
                        }
                    }
                }
                // Each value is shown before it drops, so a start of 3 shows 00:03, 00:02 and
                // 00:01 over three seconds. A start of 0 or less skips the loop and hides both
                // views at once.
                remainTime--
                delay(1000)
            }
            cancelAndHide()
        }

    }

}
