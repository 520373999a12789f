/*
 * Default item click callback that ignores the clicked view.
 */
package net.fenberen.android.dokidoki.widget

import android.view.View

/**
 * 默认的忽略点击
 */
internal object IgnoreViewClick : Function1<View, Unit>{
    override fun invoke(p1: View) {
    }
}
