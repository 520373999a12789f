package net.fenberen.android.dokidoki.widget

import android.view.View

/**
 * Prevents clicks from being passed from the dialog to views below.
 */
internal object NoOpClickListener : View.OnClickListener{
    /**
     * Empty on purpose. Setting it makes the view clickable, so it consumes the tap.
     */
    override fun onClick(v: View?) {
    }
}
