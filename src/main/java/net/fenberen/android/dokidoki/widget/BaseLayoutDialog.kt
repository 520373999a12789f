package net.fenberen.android.dokidoki.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Base class for dialogs represented by layouts with programmatically added animation effects.
 */
abstract class BaseLayoutDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var mHostView: ViewGroup? = null
    lateinit var contentView: View

    /**
     * Returns the root layout resource of a dialog.
     */
    abstract val layoutResource: Int

    /**
     * Initializes views of a dialog after initialization of content views.
     */
    abstract fun initViews()

    /**
     * Initializes view listeners of a dialog.
     */
    abstract fun initListeners()

    /**
     * Shows the dialog.
     * @param rootView the parent view that will display this popup
     */
    fun show(rootView: ViewGroup) {
        mHostView = rootView
        // attachToRoot is false so contentView gets FrameLayout.LayoutParams from this view
        // without being added twice; the cast below depends on that.
        contentView = LayoutInflater.from(context).inflate(layoutResource, this, false)
        // The content of an earlier show goes, so a dialog shown again holds one content view.
        removeAllViews()
        addView(contentView)

        // initialize host layout
        this.setBackgroundColor(Color.parseColor("#CC000000"))
        // Starts nearly transparent so the 200 ms fade-in below animates from 0.1 to 1.0.
        this.alpha = 0.1f

        // initialize content view
        val params = contentView.layoutParams as LayoutParams
        params.gravity = Gravity.CENTER

        // Runs after contentView is inflated and added, so subclasses can look up their views.
        // Listeners are set only after initViews.
        initViews()
        initListeners()

        // return if view is already attached
        if (rootView.indexOfChild(this) >= 0) return

        // Reached only when this is not yet a child of rootView. MATCH_PARENT lets the dim
        // background cover the whole host.
        rootView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // run fade-in animation
        animate().alpha(1.0f)
            .setDuration(200)
            .setListener(null)
            .start()

        // The empty listener makes this view clickable, so taps on the dimmed area do not reach
        // views below.
        this.setOnClickListener(NoOpClickListener)
    }

    /**
     * Removes the current dialog from its parent view with a fade-out animation.
     */
    fun dismiss() {
        // Does nothing before show() has set a host.
        val parent = mHostView ?: return
        // The view is removed by the listener after the 200 ms fade, not here.
        if (parent.indexOfChild(this@BaseLayoutDialog) >= 0) {
            // animated removal of the dialog
            animate().alpha(0.1f)
                .setDuration(200)
                .setListener(RemoveOnAnimationEnd(parent, this))
                .start()
        }
    }

    /**
     * Checks whether a dialog is currently visible.
     */
    fun isShowing(): Boolean {
        // Elvis binds tighter than >=, so this reads (index ?: -1) >= 0 and is false before
        // show().
        return mHostView?.indexOfChild(this@BaseLayoutDialog) ?: -1 >= 0
    }

    /**
     * Walks the ContextWrapper chain until it finds an Activity. Returns null if there is none.
     */
    fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = (context as ContextWrapper).baseContext
        }
        return null
    }
}
