/*
 * Draws a progress ring on an arc that opens at the bottom, in three layers: a translucent
 * full-length track, a solid arc with an outer glow over the progressed part, and a narrower
 * blurred inner stroke. setProgress animates the private progress value, and each frame stores the
 * new value and calls invalidate so that onDraw repaints with it. onDraw resets the shared Paint's
 * color, width and mask filter before each layer.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import net.fenberen.android.lib_core.util.DisplayUtils

class TurnTableCircle : View {
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * Declared before outBlur and innerBlur, which read this value while the view is being
     * constructed.
     */
    val strokeWidth = if (isInEditMode) 2f else DisplayUtils.dpToPxF(5f)

    init {
        // BlurMaskFilter only takes effect in software rendering, so the view draws on a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        this.mPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * The property setter would compile to the same JVM signature as setProgress(Float), so it
     * gets another name.
     */
    @set:JvmName("setProgressInternal")
    var progress = 0f
        private set

    val outBlur = BlurMaskFilter(strokeWidth / 3, BlurMaskFilter.Blur.OUTER)
    val innerBlur = BlurMaskFilter(strokeWidth / 3, BlurMaskFilter.Blur.NORMAL)
    var animator: ValueAnimator? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isInEditMode) return

        mPaint.maskFilter = null
        //画半透背景
        mPaint.strokeWidth = strokeWidth

        mPaint.color = Color.parseColor("#4dffffff")

        // Inset by a whole stroke width so the stroke, centred on the path, and its blur stay
        // inside the view.
        val rect = RectF(strokeWidth, strokeWidth, this.width - strokeWidth, this.height - strokeWidth)

        // Starts at 130° and sweeps 280°, ending at 50°, which leaves an 80° gap centred on the
        // bottom.
        canvas?.drawArc(rect, 130f, 280f, false, mPaint)

        //画环

        //画底部的环
        mPaint.color = Color.parseColor("#FF9F16")

        // Progress 0.5 sweeps 140°; at zero or below, a tiny sweep lets the round caps still paint
        // a dot.
        if (progress > 0) {
            canvas?.drawArc(rect, 130f, progress * 280, false, mPaint)
        } else {
            canvas?.drawArc(rect, 130f, 0.001f, false, mPaint)
        }

        //画外发光

        mPaint.color = Color.parseColor("#ffcb10")

        mPaint.maskFilter = outBlur

        if (progress > 0) {
            canvas?.drawArc(rect, 130f, progress * 280, false, mPaint)
        } else {
            canvas?.drawArc(rect, 130f, 0.001f, false, mPaint)
        }

        //画内描边
        mPaint.color = Color.parseColor("#FFE896")
        mPaint.strokeWidth = strokeWidth - DisplayUtils.dpToPx(2f)
        mPaint.maskFilter = innerBlur

        val rect2 = RectF(
                strokeWidth - DisplayUtils.dpToPx(1f),
                strokeWidth - DisplayUtils.dpToPx(1f),
                this.width - strokeWidth + DisplayUtils.dpToPx(1f),
                this.height - strokeWidth + DisplayUtils.dpToPx(1f))

        if (progress > 0) {
            canvas?.drawArc(rect2, 130f, progress * 280, false, mPaint)
        } else {
            canvas?.drawArc(rect2, 130f, 0.001f, false, mPaint)
        }

    }

    fun setProgress(progress: Float) {
        // Cancels the running animator so it stops writing progress; the new animation starts from
        // the value already reached.
        if (this.animator != null) {
            if (this.animator!!.isStarted) {
                this.animator!!.cancel()
            }
        }

        val valueAnimator: ValueAnimator

        valueAnimator = ValueAnimator.ofFloat(this.progress, progress)
        // Runs 2000 ms per full unit of change, so 0.2 to 0.7 takes 1000 ms and an unchanged value
        // takes 0 ms.
        valueAnimator.duration = (2000 * Math.abs(progress - this.progress)).toLong()
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            this.progress = (animation.animatedValue) as Float
            this.invalidate()
        }
        valueAnimator.start()
        this.animator = valueAnimator
    }
}
