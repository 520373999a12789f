/*
 * Shows a baseball activity widget with a once-per-second countdown, an HP progress bar and a ball
 * count taken from the model given to setData. A click on the static ball opens a configured URL
 * with the current show and room ids. startEnterAnimator posts a runnable that plays a frame
 * animation on a flying ball image, moves it along a quadratic Bezier curve onto the static ball
 * while scaling it up, then fades it out and hides it. Both coroutines are kept in Job fields and
 * cancelled in onDetachedFromWindow. The countdown loop reads and decrements time_remain on
 * whatever model setData last stored.
 */
package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.dokidoki.config.ClientConfigManager
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.live.event.SimpleFinalLiveEvent
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.network.url.URLCreator

class BaseBallLayoutView : ConstraintLayout {

    /**
     * Shared by setData and the countdown loop; while null, each tick skips all UI work.
     */
    private var model: BaseBallModel? = null

    // Views of view_baseball (looked up once they are inflated).
    private val tvCountDown: TextView get() = findViewById<TextView>(R.id.tvCountDown)!!
    /**
     * Each getter calls findViewById on every access rather than caching, and the !! throws if the
     * inflated layout lacks the id.
     */
    private val tvBaseballNum: TextView get() = findViewById<TextView>(R.id.tvBaseballNum)!!
    private val pbBlood: ProgressBar get() = findViewById<ProgressBar>(R.id.pbBlood)!!
    private val ivBaseBallStatic: ImageView get() = findViewById<ImageView>(R.id.ivBaseBallStatic)!!
    private val ivBaseBallFly: ImageView get() = findViewById<ImageView>(R.id.ivBaseBallFly)!!

    /**
     * Replaced on every fly run and cancelled by startEnterAnimator and onDetachedFromWindow, so
     * at most one fly coroutine is tracked.
     */
    var rotateAnimationLaunch: Job? = null
    var countDownLaunch: Job? = null

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity is found, giving null if
     * the chain ends without one.
     */
    private val activity: Activity?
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

    /**
     * Quadratic Bezier B(t) = (1-t)²·start + 2t(1-t)·control + t²·end; at t = 0.5 with x values 0,
     * 100 and 40 this gives 0 + 50 + 10 = 60.
     */
    inner class BezierEvaluator(private val controllerPoint: PointF) : TypeEvaluator<PointF> {
        override fun evaluate(t: Float, startPoint: PointF, endPoint: PointF): PointF {
            // A new PointF is returned on each call, so the update listener never sees a shared
            // instance change under it.
            var point = PointF()
            point.x = (1 - t) * (1 - t) * startPoint.x + 2 * t * (1 - t) * controllerPoint.x + t * t * endPoint.x
            point.y = (1 - t) * (1 - t) * startPoint.y + 2 * t * (1 - t) * controllerPoint.y + t * t * endPoint.y
            return point
        }
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors that XML inflation and
     * Java callers expect.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttra: Int = 0) : super(context, attrs, defStyleAttra) {
        // Attaching to this must come first, since the typeface lines and every getter look up
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_baseball, this)
        tvCountDown.typeface = Typeface.createFromAsset(Framework.getApp().assets, "fonts/futura-condensed.ttf")
        tvBaseballNum.typeface = Typeface.createFromAsset(Framework.getApp().assets, "fonts/futura-condensed.ttf")
        // 如果在弹幕模式下不显示
        if (LiveManager.getInstance().isDanmakuOn()) {
            // The visibility in effect before hiding is kept under this tag key.
            setTag(R.id.tag_danmaku_mode_hide_view, visibility)
            visibility = View.INVISIBLE
        }

        // MainScope runs on the main thread, so the loop may touch views; it has no exit condition
        // and stops only through cancel.
        countDownLaunch = MainScope().launch {
            while (true) {
                model?.apply {
                    // Made visible on every tick, then hidden again in the same tick when
                    // time_remain is negative.
                    tvCountDown.visibility = View.VISIBLE
                    when {
                        // Trace from 2: shows "2s", then "1s", then "0s" with the event posted and
                        // time_remain set to -1, and the next tick hides the text.
                        time_remain < 0 -> tvCountDown.visibility = View.INVISIBLE
                        time_remain == 0 -> {
                            // 球静止在放那里，定住不动,没有倒计时
                            if (tvCountDown.text.toString() != "0s") {
                                tvCountDown.text = time_remain.toString() + "s"
                                EventManager.postLiveEvent(SimpleFinalLiveEvent())
                            }
                            time_remain--
                        }
                        else -> {
                            tvCountDown.text = time_remain.toString() + "s"
                            time_remain--
                        }
                    }
                }
                delay(1000)
            }
        }

        // Does nothing when no Activity is found or the configured URL is blank; show_id and
        // room_id are added only for a valid show.
        ivBaseBallStatic.setOnClickListener {
            val globalConfigModel = ClientConfigManager.getInstance().config
            val url = globalConfigModel.baseball_icon_url
            activity ?: return@setOnClickListener
            if (url.isNullOrBlank()) return@setOnClickListener
            val liveManager = LiveManager.getInstance()
            val show = liveManager.getCurrentShow()
            val paramMap = hashMapOf<String, String>()
            if (Show.isValid(show)) {
                paramMap["show_id"] = show.showId
                paramMap["room_id"] = show.roomId
            }
            OpenUrlHandler.openUrl(URLCreator.createUrl(url, null, paramMap), activity)
        }
    }

    /**
     * Cancelling here stops both endless or delayed coroutines that keep a reference to this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimationLaunch?.cancel()
        countDownLaunch?.cancel()
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: BaseBallModel) {
        // Once "0s" has been shown, an update with the same hp and number and time_remain of 4 or
        // less is ignored. For example, old hp 50 and number 3 followed by new hp 50, number 3 and
        // time 3 is dropped, while time 5 is accepted.
        if (tvCountDown.text == "0s") {
            // 新旧血量相同不刷新?
            val oldModel = model
            if (null != oldModel && oldModel.hp == data.hp && oldModel.number == data.number && data.time_remain <= 4) {
                return
            }
        }

        model = data
        pbBlood.progress = data.hp
        tvBaseballNum.text = "x" + data.number
    }

    /**
     * Skipped in danmaku mode; any earlier fly coroutine and property animation are cancelled and
     * the image cleared before a new run is queued.
     */
    fun startEnterAnimator() {
        val liveManager = LiveManager.getInstance()
        if (liveManager.isDanmakuOn()) return
        rotateAnimationLaunch?.cancel()

        ivBaseBallFly.animate().cancel()
        ivBaseBallFly.setImageResource(0)

        // Posting defers the run to the view's message queue instead of running it inside this
        // call.
        post(FlyAnimationRunnable(this))
    }

    /**
     * Nested rather than inner, so it reaches the view only through the owner it is given.
     */
    private class FlyAnimationRunnable(private val owner: BaseBallLayoutView) : Runnable {
        override fun run() {
            // Starts the rotation frames, waits 1500 ms, then fades over 200 ms; FlyEndListener
            // stops the frames when the fade ends.
            owner.rotateAnimationLaunch = MainScope().launch {
                val frameAnimator = FrameAnimator()
                frameAnimator.startFrames(R.drawable.gift_baseball_rotate, owner.ivBaseBallFly, null, null, false)

                delay(1500)
                owner.ivBaseBallFly.animate().apply {
                    duration = 200
                    alpha(0.0f).setListener(FlyEndListener(frameAnimator, owner))
                }
            }

            // Reset because an earlier fade leaves alpha at 0 and the view invisible.
            owner.ivBaseBallFly.visibility = View.VISIBLE
            owner.ivBaseBallFly.alpha = 1.0f

            val res = owner.context.resources
            val metrics = res.displayMetrics
            val animatorListener = AnimatorSet()
            val startPoint: PointF
            val endPoint: PointF
            val controllerPoint: PointF
            val startF: Float
            val endF: Float
            val density = metrics.density
            // 开始的点
            startPoint = PointF(15f * density, owner.ivBaseBallStatic.y - 30 * density)
            // 结束的点
            endPoint = PointF(owner.ivBaseBallStatic.x, owner.ivBaseBallStatic.y)
            // 贝塞尔曲线的一个点
            controllerPoint = PointF(owner.ivBaseBallStatic.x + 70f * density, owner.ivBaseBallStatic.y - 130 * density)
            // With density 2 and the static ball at (100, 400), start is (30, 340), control is
            // (240, 140) and end is (100, 400); at t = 0.5 the ball is at (152.5, 255), above both
            // ends.
            startF = 0.2f
            endF = 1f
            // The PointF values this animator produces are what PositionUpdateListener reads.
            val animator = ValueAnimator.ofObject(owner.BezierEvaluator(controllerPoint), startPoint, endPoint)
            animator.addUpdateListener(PositionUpdateListener(owner))

            val scaleAnimator = ValueAnimator.ofFloat(startF, endF)
            scaleAnimator.duration = 560
            scaleAnimator.addUpdateListener(ScaleUpdateListener(owner))

            animatorListener.playTogether(animator, scaleAnimator)
            // AnimatorSet.setDuration applies to each child animation.
            animatorListener.duration = 600
            animatorListener.start()
        }

        private class ScaleUpdateListener(private val owner: BaseBallLayoutView) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The cast holds because this listener is only attached to the ofFloat scale
                // animator.
                val scale = animation.animatedValue as Float
                owner.ivBaseBallFly.scaleX = scale
                owner.ivBaseBallFly.scaleY = scale
            }
        }

        private class PositionUpdateListener(private val owner: BaseBallLayoutView) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The cast holds because this listener is only attached to the ofObject PointF
                // animator.
                val point = animation.animatedValue as PointF
                owner.ivBaseBallFly.x = point.x
                owner.ivBaseBallFly.y = point.y
            }
        }

        private class FlyEndListener(private val frames: FrameAnimator, private val owner: BaseBallLayoutView) : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                frames.stop()
                owner.ivBaseBallFly.visibility = View.INVISIBLE
                // Clearing the image leaves no last frame behind for the next run.
                owner.ivBaseBallFly.setImageResource(0)
            }
        }
    }
}
