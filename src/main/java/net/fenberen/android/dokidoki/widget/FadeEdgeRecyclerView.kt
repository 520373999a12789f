/*
 * Keeps a list from jumping to new items while the user is handling it. Any touch turns autoScroll
 * off, which makes scrollToPosition, smoothScrollToPosition and smoothScrollDelayed return early.
 * Lifting the finger starts a coroutine that turns it back on after a pause read from the client
 * config. Each scroll that ends at the bottom calls onScrollToBottomListener. The constructor
 * reads a fade length from styled attributes, and size changes rebuild a vertical gradient shader
 * on a DST_OUT paint; both coroutine jobs are cancelled on detach.
 */
package net.fenberen.android.dokidoki.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.config.ClientConfigManager
import net.fenberen.android.lib_core.R
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.widget.ProRecyclerView

class FadeEdgeRecyclerView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) : ProRecyclerView(context, attrs, defStyleAttr) {

    /**
     * While false, each programmatic scroll method in this class returns without scrolling;
     * setting it to true also cancels and drops any pending resume job, so a manual reset discards
     * the resume timer.
     */
    var autoScroll = true
        set(value) {
            field = value
            if (autoScroll) {
                autoScrollJob?.cancel()
                autoScrollJob = null
            }
        }

    companion object {
        /**
         * Derived from String.hashCode, whose result is fixed by the platform, so the value is the
         * same on every run.
         */
        val NEW_CHAT_TIP: Int = "new_chat_tip".hashCode()
    }

    private var autoScrollJob: Job? = null
    private var smoothScrollJob : Job? = null
    var newChatNum = 0
    var onScrollToBottomListener: () -> Unit = {
    }

    override fun onDetachedFromWindow() {
        autoScrollJob?.cancel()
        smoothScrollJob?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (this.isAtBottom()) {
            onScrollToBottomListener.invoke()
        }
    }

    /**
     * True once the visible extent plus the scrolled offset reaches the total range, e.g. range
     * 1000 and extent 400: offset 600 gives true, offset 599 gives false.
     */
    fun isAtBottom(): Boolean {
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()
    }

    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 遮罩模式 */
    private val fadeMode = TransparentMode.TRANSPARENT_MODE
    /** 遮罩区域长度，单位 pixel */
    private var fadeLength: Float
    /** 渐变颜色 */
    private val gradientColors = intArrayOf(Color.parseColor("#ffffffff"), Color.parseColor("#00000000"))
    /** 渐变颜色分布 */
    private val gradientStops = floatArrayOf(0.0f, 1.0f)
    object TransparentMode {
        const val TRANSPARENT_MODE = 1
    }

    init {
        fadePaint.style = Paint.Style.FILL
        // DST_OUT erases what lies under the paint in proportion to the paint's alpha, so the
        // gradient below fully clears its start and leaves its end untouched.
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransparentView)
        val size = typedArray.getInt(R.styleable.EdgeTransparentView_evt_mode, 0)
        // Default when the attribute is absent: 10 px in the layout editor, otherwise 20 dp
        // converted to pixels.
        fadeLength = typedArray.getDimension(
                R.styleable.EdgeTransparentView_evt_length,
                if (isInEditMode) 10f else DisplayUtils.dpToPx(20f).toFloat()
        )
        typedArray.recycle()
        this.autoScroll = true
    }

    private fun updateGradientShader() {
        val height = fadeLength
        // Runs from y=0 (opaque) to y=fadeLength (transparent); CLAMP keeps everything past
        // fadeLength transparent, so with DST_OUT only the top fadeLength pixels are affected.
        fadePaint.shader = LinearGradient(
                0f, 0f, 0f,
                height,
                gradientColors,
                gradientStops,
                Shader.TileMode.CLAMP
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradientShader()
        val layW = width
        val layH = height
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Down and move both stop auto scrolling and discard any pending resume, so a drag longer
        // than the pause is not interrupted by a resume firing mid-gesture.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                //取消自动滚动
                autoScrollJob?.cancel()
                autoScrollJob = null
                autoScroll = false

            }
            MotionEvent.ACTION_MOVE -> {
                //取消自动滚动
                autoScrollJob?.cancel()
                autoScrollJob = null
                autoScroll = false
            }

            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL-> {
                //取消自动滚动
                autoScrollJob?.cancel()
                autoScrollJob = null
                // The config value is multiplied by 1000 to get the delay in milliseconds, e.g. 3
                // waits 3000 ms; setting autoScroll back to true goes through its setter, which
                // cancels this job as it finishes.
                autoScrollJob = MainScope().launch {
                    val pauseTimeValue = ClientConfigManager.getInstance().config.live_comments_list_scroll_pause_time
                    delay((pauseTimeValue * 1000).toLong())
                    //恢复自动滚动
                    autoScroll = true
                }

            }
        }
        // The event is still passed on, so the user's own scrolling works while programmatic
        // scrolls are blocked.
        return super.onTouchEvent(ev)
    }

    override fun scrollToPosition(position: Int) {
        if(!autoScroll) {
            return
        }
         super.scrollToPosition(position)
    }


    override fun smoothScrollToPosition(position: Int) {
        if(!autoScroll)
            return
        super.smoothScrollToPosition(position)
    }

    fun smoothScrollDelayed(position: Int) {
        if(!autoScroll) return
        super.smoothScrollToPosition(position)
        // Only the latest call's follow-up survives, since a pending one is cancelled first. After
        // 500 ms it scrolls toward position itemCount if an adapter is set and auto scrolling is
        // still on, e.g. with 20 items the target is 20.
        smoothScrollJob?.cancel()
        smoothScrollJob = MainScope().launch {
            delay(500L)
            val itemCount = adapter?.itemCount
            if(itemCount != null && autoScroll){
                super.smoothScrollToPosition(itemCount)
            }
        }

    }

}
