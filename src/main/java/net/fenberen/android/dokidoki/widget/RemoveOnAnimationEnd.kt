package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.view.ViewGroup

/**
 * Removes the popup from the parent on animation end.
 */
internal class RemoveOnAnimationEnd(val mHostView: ViewGroup, val mDialog: BaseLayoutDialog) : AnimatorEndListener() {

    /**
     * Also runs when the fade is cancelled, so the dialog is removed either way.
     */
    override fun onAnimationEnd(animation: Animator) {
        mHostView.removeView(mDialog)
    }
}
