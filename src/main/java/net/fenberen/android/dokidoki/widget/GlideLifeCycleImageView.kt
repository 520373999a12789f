/*
 * Reads the clear-on-detach flag once at construction and, after the normal detach handling,
 * clears this view's Glide request through GlideHelper.
 */
package net.fenberen.android.dokidoki.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.lib_core.widget.ProImageView

/**
 * Desc: 该ImageView从窗口分离时, 如果属性声明了[R.styleable.GlideLifeCycleImageView_iv_clearOnDetach], 则会自动清除其Glide请求(所在Activity正在结束时除外)
 * 并不是所有ImageView都需要这个功能.
 *
 * <pre>
 * xml中声明iv_clearOnDetach=true
 * </pre>
 *
 */
class GlideLifeCycleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProImageView(context, attrs, defStyleAttr) {

    private var clearOnDetach: Boolean = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GlideLifeCycleImageView)
        clearOnDetach = a.getBoolean(R.styleable.GlideLifeCycleImageView_iv_clearOnDetach, false)
        a.recycle()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (clearOnDetach && context != null) {
            // With the flag set, a non-Activity context always gets cleared; an Activity context
            // is skipped only while it is finishing.
            if (!(context is Activity && (context as Activity).isFinishing))
                GlideHelper.with(context).clear(this)
        }
    }
}
