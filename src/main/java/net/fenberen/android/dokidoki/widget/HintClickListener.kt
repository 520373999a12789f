/*
 * Forwards view clicks to an optional lambda; a null lambda does nothing.
 */
package net.fenberen.android.dokidoki.widget

import android.view.View

internal class HintClickListener(private val l: (() -> Unit)?) : View.OnClickListener {

    override fun onClick(v: View) {
        l?.invoke()
    }
}
