/*
 * Shows one of three credit texts at a time in a bar that rotates between them with vertical slide
 * animations. setData takes a Show. For live shows it fills the today, total and level-up texts
 * and starts a main-thread coroutine that ticks every 500 ms and maps phase through stateSequence
 * to choose the text on screen. For record shows it stops that loop and shows only tvTodayCoin.
 * animateViews slides the chosen text in from below and pushes the others out the top, using the
 * "visible"/"invisible" tags as the intended state and the animateKey tag to hold each running
 * animator so it can be cancelled later.
 */
package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView

import java.text.DecimalFormat

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.dokidoki.bean.User
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.widget.ProConstraintLayout

class UserCreditLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ProConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Loop started by startMainScope; cancelled by setCoin and by record-mode setData.
     */
    private var scopeJob: Job? = null
    /**
     * Index into stateSequence, so it must stay within 0..5. With the timing in startMainScope,
     * phases 0 and 1 each show tvTodayCoin for 5 s, phase 2 shows tvTotalCoin for 5 s, phase 3
     * shows tvExpLevelUp for 10 s, and phase 4 shows tvTodayCoin for 10 minutes before resetPhase
     * returns to 0. Phase 5 is reached only through setPhaseFive.
     */
    private var phase = 0
    // Display state shown for each phase index
    private val stateSequence = arrayOf(0, 0, 1, 2, 3, 4)
    /**
     * Key for the ViewPropertyAnimator stored on each TextView, so cancelViewAnimators and state 4
     * can stop a slide in progress.
     */
    private val animateKey = "animate".hashCode()

    /**
     * Start time of the current phase. It is set at construction, so the first 5 s window counts
     * from when the view was built rather than from startMainScope.
     */
    private var lastSwitchTime = System.currentTimeMillis()

    init {
        LayoutInflater.from(context).inflate(2131493533, this)
        isClickable = true
        isFocusable = true

        val tvTodayCoin = findViewById<TextView>(R.id.tvTodayCoin)
        tvTodayCoin.translationY = height.toFloat()
        tvTodayCoin.visibility = View.VISIBLE

        val tvTotalCoin = findViewById<TextView>(R.id.tvTotalCoin)
        tvTotalCoin.visibility = View.INVISIBLE

        val tvExpLevelUp = findViewById<TextView>(R.id.tvExpLevelUp)
        tvExpLevelUp.visibility = View.INVISIBLE

        tvTodayCoin.movementMethod = ScrollingMovementMethod.getInstance()
        tvTotalCoin.movementMethod = ScrollingMovementMethod.getInstance()
        tvExpLevelUp.movementMethod = ScrollingMovementMethod.getInstance()


        // The tags record which text is meant to be shown. animateViews acts only on a view whose
        // tag differs from its target, so tagging tvTodayCoin visible here means the first ticks
        // leave it in place.
        tvTodayCoin.tag = "visible"
        tvTotalCoin.tag = "invisible"
        tvExpLevelUp.tag = "invisible"

    }

    /**
     * Walks the ContextWrapper chain through baseContext until it meets an Activity. It returns
     * null if the chain ends without one, and then the loop in startMainScope exits at once.
     */
    fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun startMainScope() {
        // Launches only when there is no job or the previous one was cancelled, so repeated
        // setData calls for live shows reuse the running loop.
        if (scopeJob == null || scopeJob!!.isCancelled) {
            scopeJob = MainScope().launch {
                val activity = getActivity()
                // Ticks every 500 ms until the activity finishes. Each tick checks whether the
                // current phase has lasted long enough to advance, then calls animateViews with
                // the text for that state first. Because animateViews acts only on tag changes,
                // repeated calls in the same state do nothing.
                while (activity != null && !activity.isFinishing) {
                    when (stateSequence[phase]) {
                        0 -> {
                            val now = System.currentTimeMillis()
                            // The advance is checked before animating, so the tick that crosses
                            // the limit still animates the old state. The new state starts on the
                            // next tick, 500 ms later.
                            if (now - lastSwitchTime > 5000) {
                                lastSwitchTime = now
                                phase++
                            }
                            animateViews(
                                    findViewById<TextView>(R.id.tvTodayCoin),
                                    findViewById<TextView>(R.id.tvTotalCoin),
                                    findViewById<TextView>(R.id.tvExpLevelUp)
                            )
                        }
                        1 -> {
                            val now = System.currentTimeMillis()
                            if (now - lastSwitchTime > 5000) {
                                lastSwitchTime = now
                                phase++
                            }
                            animateViews(
                                    findViewById<TextView>(R.id.tvTotalCoin),
                                    findViewById<TextView>(R.id.tvTodayCoin),
                                    findViewById<TextView>(R.id.tvExpLevelUp)
                            )
                        }
                        2 -> {
                            val now = System.currentTimeMillis()
                            if (now - lastSwitchTime > 10000) {
                                lastSwitchTime = now
                                phase++
                            }
                            animateViews(
                                    findViewById<TextView>(R.id.tvExpLevelUp),
                                    findViewById<TextView>(R.id.tvTodayCoin),
                                    findViewById<TextView>(R.id.tvTotalCoin)
                            )
                        }
                        3 -> {
                            val now = System.currentTimeMillis()
                            // 600000 ms is 10 minutes; after that resetPhase sends the rotation
                            // back to phase 0.
                            if (now - lastSwitchTime > 600000) {
                                lastSwitchTime = now
                                resetPhase()
                            }
                            animateViews(
                                    findViewById<TextView>(R.id.tvTodayCoin),
                                    findViewById<TextView>(R.id.tvTotalCoin),
                                    findViewById<TextView>(R.id.tvExpLevelUp)
                            )
                        }
                        4 -> {
                            // phase 5
                            val now = System.currentTimeMillis()
                            if (now - lastSwitchTime > 5000) {
                                lastSwitchTime = now
                                // Leaves state 4 for phase 1, which skips the first 5 s
                                // tvTodayCoin phase.
                                phase = 1
                            }
                            (findViewById<TextView>(R.id.tvTodayCoin).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
                            (findViewById<TextView>(R.id.tvTotalCoin).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
                            (findViewById<TextView>(R.id.tvExpLevelUp).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
                            // Instead of sliding, state 4 cancels any running slides and snaps
                            // tvTodayCoin into place with no vertical offset or horizontal scroll,
                            // hiding the other two at once. This repeats on every tick until the 5
                            // s window ends.
                            val tvTodayCoin = findViewById<TextView>(R.id.tvTodayCoin)
                            tvTodayCoin.text = tvTodayCoin.text
                            tvTodayCoin.translationY = 0f
                            tvTodayCoin.scrollTo(0, 0)
                            tvTodayCoin.visibility = View.VISIBLE
                            tvTodayCoin.tag = "visible"
                            val tvTotalCoin = findViewById<TextView>(R.id.tvTotalCoin)
                            tvTotalCoin.visibility = View.INVISIBLE
                            tvTotalCoin.tag = "invisible"
                            val tvExpLevelUp = findViewById<TextView>(R.id.tvExpLevelUp)
                            tvExpLevelUp.visibility = View.INVISIBLE
                            tvExpLevelUp.tag = "invisible"
                        }
                    }
                    delay(500)
                }
            }
        }
    }

    /**
     * Builds all three strings and sets only those that differ from the current text, so unchanged
     * texts are not set again on every update.
     */
    private fun setLiveData(user: User) {
        val tvTodayCoinText: String? = ResUtils.getString(2131821507) + user.dailyTotalReceivedCredits
        val tvTotalCoinText: String? = ResUtils.getString(2131821500) + formatCredits(user.totalReceivedCreditsStarlight)
        val tvExpLevelUpText: String = String.format(ResUtils.getString(R.string.Live_UpgradeValue), formatCredits(user.expToLevelUp))
        if (tvTodayCoinText != findViewById<TextView>(R.id.tvTodayCoin).text) {
            findViewById<TextView>(R.id.tvTodayCoin).setText(tvTodayCoinText)
        }
        if (tvTotalCoinText != findViewById<TextView>(R.id.tvTotalCoin).text) {
            findViewById<TextView>(R.id.tvTotalCoin).setText(tvTotalCoinText)
        }
        if (tvExpLevelUpText != findViewById<TextView>(R.id.tvExpLevelUp).text) {
            findViewById<TextView>(R.id.tvExpLevelUp).setText(tvExpLevelUpText)
        }
    }

    /**
     * Record shows reuse tvTodayCoin for the raw, unformatted total received credits.
     */
    private fun setRecordData(user: User) {
        val tvTodayCoin = findViewById<TextView>(R.id.tvTodayCoin)
        tvTodayCoin.text = "${user.totalReceivedCreditsStarlight}"
    }


    /**
     * Runs after a text has slid into place. If the text plus horizontal padding is wider than the
     * view, it scrolls the text left to reveal the rest at 12 ms per pixel. For example, a 400 px
     * text in a 300 px view scrolls 100 px over 1200 ms.
     */
    private class ScrollAnimatorListener(private val view: TextView) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            val realWidth = view.paint.measureText(view.text.toString()) + view.paddingLeft + view.paddingRight
            if (realWidth > view.width) {
                val animator = ValueAnimator.ofFloat(0f, realWidth - view.width)
                animator.duration = (12 * (realWidth - view.width)).toLong()
                animator.addUpdateListener {
                    view.scrollTo((it.animatedValue as Float).toInt(), 0)
                }
                animator.start()
            }
        }
    }

    /**
     * Hides the outgoing view once its upward slide ends.
     */
    private class HideOnEndListener(private val view: TextView) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Same behaviour as HideOnEndListener, used for the third view passed to animateViews.
     */
    private class HideOnEndListenerTwo(private val view: TextView) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Exposes the tag key so other code can read the animators stored on the TextViews.
     */
    fun getAnimateKey():Int{
        return this.animateKey
    }

    private fun cancelViewAnimators() {
        (findViewById<TextView>(R.id.tvTodayCoin).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
        (findViewById<TextView>(R.id.tvTotalCoin).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
        (findViewById<TextView>(R.id.tvExpLevelUp).getTag(animateKey) as? ViewPropertyAnimator)?.cancel()
    }

    /**
     * Stops the rotation and shows only tvTotalCoin with the given text; the other two are GONE
     * rather than INVISIBLE. A later live setData starts the loop again, since startMainScope
     * relaunches a cancelled job.
     */
    fun setCoin(c: String?) {
        scopeJob?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
        cancelViewAnimators()
        val tvTodayCoin = findViewById<TextView>(R.id.tvTodayCoin)
        tvTodayCoin.visibility = View.GONE
        tvTodayCoin.tag = "invisible"
        val tvTotalCoin = findViewById<TextView>(R.id.tvTotalCoin)
        tvTotalCoin.translationY = 0f
        tvTotalCoin.visibility = View.VISIBLE
        tvTotalCoin.tag = "visible"
        val tvExpLevelUp = findViewById<TextView>(R.id.tvExpLevelUp)
        tvExpLevelUp.visibility = View.GONE
        tvExpLevelUp.tag = "invisible"
        val tvTot = findViewById<TextView>(R.id.tvTotalCoin)
        tvTot.text = c
    }

    @SuppressLint("SetTextI18n")
    fun setData(show: Show) {
        val user: User = show.user
        // Live shows get all three texts and the rotating display. Record shows stop any running
        // loop and show only tvTodayCoin.
        if (!show.isRecord) {
            setLiveData(user)
            startMainScope()
        } else {
            // Stops the loop and any slide before pinning tvTodayCoin in place, so the loop cannot
            // swap texts afterwards.
            scopeJob?.cancel()
            cancelViewAnimators()
            val tvTodayCoin = findViewById<TextView>(R.id.tvTodayCoin)
            tvTodayCoin.translationY = 0f
            tvTodayCoin.visibility = View.VISIBLE
            tvTodayCoin.tag = "visible"
            findViewById<TextView>(R.id.tvTotalCoin).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvTotalCoin).tag = "invisible"
            findViewById<TextView>(R.id.tvExpLevelUp).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvExpLevelUp).tag = "invisible"
            setRecordData(user)
        }
    }

    /**
     * firstView is the text for the current state and the other two are its siblings. An incoming
     * view starts one layout height below, is made visible and slides to 0 over 1500 ms. Each
     * outgoing view slides up by the height over the same time and is hidden at the end. Tags are
     * switched at the start rather than on completion, so the 500 ms ticks do not restart a slide
     * already under way.
     */
    private fun animateViews(firstView: TextView, viewTwo: TextView, viewThree: TextView) {
        if (firstView.tag == "invisible") {
            val cachedText = firstView.text
            firstView.text = cachedText
            firstView.translationY = height.toFloat()
            // Clears the horizontal offset left by ScrollAnimatorListener from the view's previous
            // turn.
            firstView.scrollTo(0, 0)
            firstView.visibility = View.VISIBLE
            firstView.tag = "visible"
            val animator = firstView.animate()
            firstView.setTag(animateKey, animator)
            animator.translationY(0f)
                    .setDuration(1500)
                    .setListener(ScrollAnimatorListener(firstView))
                    .start()
        }
        if (viewTwo.tag == "visible") {
            viewTwo.tag = "invisible"
            viewTwo.translationY = 0f
            val animator = viewTwo.animate()
            animator.translationY(-height.toFloat())
                    .setDuration(1500)
                    .setListener(HideOnEndListener(viewTwo))
                    .start()
            viewTwo.setTag(animateKey, animator)
        }
        if (viewThree.tag == "visible") {
            viewThree.tag = "invisible"
            viewThree.translationY = 0f
            val animator = viewThree.animate()
            animator.translationY(-height.toFloat())
                    .setDuration(1500)
                    .setListener(HideOnEndListenerTwo(viewThree))
                    .start()
            viewThree.setTag(animateKey, animator)
        }
    }

    /**
     * Called by the loop after state 3's 10 minutes have passed.
     */
    fun resetPhase(){
        phase = 0
    }

    /**
     * Puts the loop into state 4, the last entry of stateSequence, on its next tick; the loop then
     * moves to phase 1 after 5 s. This takes effect only while the loop is running.
     */
    fun setPhaseFive(){
        phase = 5
    }

    /**
     * Negative credits count as 0. Values below 10000 are shown as the plain number. Otherwise the
     * value is divided by 1000 below 100000, by 10000 below 100000000, and by 100000000 above
     * that, then formatted with at most two decimals and followed by the resource string for that
     * range. For example, 9999 gives 9999, 12500 gives 12.5 and 250000 gives 25, the last two each
     * with their range's suffix.
     */
    private fun formatCredits(credits: Long): String {
        var output = ""
        val decimalFormat = DecimalFormat("###################.##")
        var noFilterCredits = credits
        if (noFilterCredits < 0) noFilterCredits = 0
        when {
            noFilterCredits < 10 * 1000 -> output = noFilterCredits.toString()
            noFilterCredits < 100 * 1000 -> output = decimalFormat.format(noFilterCredits.toDouble() / 1000) + ResUtils.getString(2131821502) + ""
            noFilterCredits < 10000 * 10000 -> output = decimalFormat.format(noFilterCredits.toDouble() / (10000)) + ResUtils.getString(2131821501) + ""
            else -> output = decimalFormat.format(noFilterCredits.toDouble() / (10000 * 10000)) + ResUtils.getString(2131821443) + ""
        }
        return output
    }

    fun hideArrow() {
        findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
    }

    /**
     * Always intercepts, so child views never receive touch events and the layout, made clickable
     * in init, handles them itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
