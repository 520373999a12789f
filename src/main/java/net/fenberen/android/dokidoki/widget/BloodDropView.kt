/*
 * Draws a red glow that fades inward from all four edges of the view, then removes the view
 * shortly after it is animated. onSizeChanged builds one gradient per edge from the new size and
 * combines them into the paint's shader, which onDraw spreads over the whole canvas. startAnimator
 * fades the view in and then out, while a coroutine removes it from the given layout after 1000
 * ms.
 */
package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BloodDropView : View {

    private var paint: Paint? = null

    //画伸缩下四条渐变边的数据
    private var topGradient: LinearGradient? = null
    private var rightGradient: LinearGradient ? = null
    private var bottomGradient: LinearGradient? = null
    private var leftGradient: LinearGradient? = null;

    //结束自身
    var removeViewLaunch: Job ? = null;

    constructor(context: Context) : super(context) {
        initPaint();
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint();
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint();
    }

    /**
     * 关闭硬件加速并初始化画笔
     */
    private fun initPaint(){
        // Set before any drawing, so the nested ComposeShader built in onSizeChanged is drawn with
        // software rendering.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the pending removal if the view leaves the window before the 1000 ms delay ends.
        removeViewLaunch?.cancel();
    }

    /**
     * Everything visible comes from the shader, which onSizeChanged has set by the time layout
     * leads to the first draw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画边框
        canvas.drawPaint(paint!!);

    }

    /**
     * Rebuilt on each size change because the right and bottom gradients start at the current w
     * and h; each runs 50 dp inward (150 px at density 3), with its three colours spaced evenly
     * and CLAMP keeping everything beyond transparent.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //new 四条边
        val length = 50 * context.resources.displayMetrics.density

        //top
        topGradient = LinearGradient(0f, 0f, 0f,
                length, intArrayOf(Color.parseColor("#66ff0000"),
                Color.parseColor("#22ff0000"), Color.TRANSPARENT), null, Shader.TileMode.CLAMP);

        //right
        rightGradient = LinearGradient(w.toFloat(), 0f, w - length,
                0f, intArrayOf(Color.parseColor("#66ff0000"),
                Color.parseColor("#22ff0000"), Color.TRANSPARENT), null, Shader.TileMode.CLAMP)

        //bottom
        bottomGradient = LinearGradient(0f, h.toFloat(), 0f, h - length
                , intArrayOf(Color.parseColor("#66ff0000")
                , Color.parseColor("#22ff0000"), Color.TRANSPARENT), null, Shader.TileMode.CLAMP)

        //left
        leftGradient = LinearGradient(0f, 0f, length
                , 0f, intArrayOf(Color.parseColor("#66ff0000")
                , Color.parseColor("#22ff0000"), Color.TRANSPARENT), null, Shader.TileMode.CLAMP)

        // Combines the gradients pairwise with XOR, so in a corner where two edges overlap, two
        // alphas of 0.4 give 0.4·0.6 + 0.4·0.6 = 0.48 instead of stacking.
        paint!!.shader = ComposeShader(topGradient!!, rightGradient!!,
                PorterDuffXfermode(PorterDuff.Mode.XOR)).run {
            ComposeShader(this, bottomGradient!!,
                    PorterDuffXfermode(PorterDuff.Mode.XOR)).run {
                ComposeShader(this, leftGradient!!,
                        PorterDuffXfermode(PorterDuff.Mode.XOR))
            }
        }
    }

    /**
     * 开始动画
     */
    fun startAnimator(rootView: FrameLayout) {
        // The 200 ms fade-in plus the 800 ms fade-out started when it ends add up to the 1000 ms
        // removal delay below.
        this.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        //200毫秒后，开始渐隐消失
                        this@BloodDropView.animate()
                                .alpha(0f)
                                .setDuration(800)
                                .setListener(null)
                                .start();
                    }
                })
                .start();

        //1秒后，移除自身脚步
        removeViewLaunch = MainScope().launch {
            // MainScope runs on the main thread, so removeView is called on the UI thread.
            delay(1000);
            rootView.removeView(this@BloodDropView);
        }
    }


}
