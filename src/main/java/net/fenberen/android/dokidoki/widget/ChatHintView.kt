/*
 * Shows a chat hint bar with text, an optional image and an optional button, inflating one of
 * three layouts according to the type value. Setting type replaces every child, so it must come
 * before the text, image and button setters, which look up their views by id on each call. Only
 * types outside 0 to 3 inflate the layout with the stroke container and two decoration images. For
 * types above 3, setHintText then posts applyWelcomeStyle, which reads the current show's welcome
 * style from LiveManager. It applies the text color, decoration sizes and margins, border gradient
 * and fill gradient.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Color.parseColor
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.lib_core.image.ImageInfo
import net.fenberen.android.lib_core.image.ImageManager
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.DisplayUtils.dpToPx
import net.fenberen.android.lib_core.util.DisplayUtils.dpToPxF

class ChatHintView : FrameLayout {
    /**
     * Stroke and gradient container. It is non-null only after type picks the layout for values
     * other than 0 to 3, and it is cleared for the other values.
     */
    var sgcl: StrokeGradientRelativeLayout? = null
    /**
     * Decoration image views. Only the last branch of the type setter looks these up; the other
     * branches leave them as they were.
     */
    var ivLeft: ImageView? = null
    var ivRight: ImageView? = null
    /**
     * Each assignment removes all children and inflates a new layout: 1 to 3 use the dokidoki
     * layout, 0 the plain one, and any other value the v2 layout. Listeners, text and images set
     * earlier are lost with the old children.
     */
    var type: Int = 0
        set(type) {
            if (type == 1 || type == 2 || type == 3) {
                removeAllViews()
                LayoutInflater.from(context).inflate(R.layout.chat_hint_layout_dokidoki, this)
                sgcl = null
            } else if (type == 0) {
                removeAllViews()
                LayoutInflater.from(context).inflate(R.layout.chat_hint_layout, this)
                sgcl = null
            } else {
                removeAllViews()
                LayoutInflater.from(context).inflate(R.layout.chat_hint_layout_v2, this)
                sgcl = findViewById(R.id.v_stroke)
                ivLeft = findViewById(R.id.iv_left)
                ivRight = findViewById(R.id.iv_right)
            }
            // Stored after inflation, so the type check in applyWelcomeStyle sees the value that
            // matches the current layout.
            field = type
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Lets decorations placed with margins draw beyond this view's bounds and padding without
        // being clipped.
        clipChildren = false
        clipToPadding = false

    }

    /**
     * A null lambda still installs a listener, which then does nothing, and it replaces any
     * earlier listener on btn_hint.
     */
    fun setHintButtonClickListener(l: (() -> Unit)?) {
        findViewById<TextView>(R.id.btn_hint)?.setOnClickListener(HintClickListener(l))

    }

    fun setHintButtonText(content: String?) {
        val hintButton = findViewById<TextView>(R.id.btn_hint)
        // Null, empty or whitespace-only content hides the button entirely rather than showing an
        // empty label.
        if (content.isNullOrBlank()) {
            hintButton?.visibility = View.GONE
        } else {
            hintButton?.visibility = View.VISIBLE
            hintButton?.text = content
        }
    }

    fun setHintText(string: String) {
        findViewById<TextView>(R.id.tv_hint)?.text = string

        // Styling is queued on sgcl's message queue so it runs after the new text is set. With no
        // sgcl, nothing is posted.
        sgcl?.post { applyWelcomeStyle() }
    }


    /**
     * Returns without change when there is no current show, no welcome style, type is at most 3,
     * or sgcl is absent.
     */
    private fun applyWelcomeStyle() {
        val currentShow = LiveManager.getInstance().currentShow ?: return

        val welcomeStyle = currentShow.welcome_bg_type ?: return


        // Negative types also inflate the v2 layout, but this check filters them out.
        if (type <= 3) {
            return
        }

        if (sgcl == null) {
            return
        }

        // Holds sgcl's own margins. A negative decoration offset moves sgcl instead of the
        // decoration.
        val layoutParams = sgcl!!.layoutParams as ConstraintLayout.LayoutParams

        val border_width = welcomeStyle.border_width
        val border_colors = welcomeStyle.border_colors
        val corner_radius = welcomeStyle.corner_radius
        val fill_colors = welcomeStyle.fill_colors
        val decorations = welcomeStyle.decorations
        val font_color = welcomeStyle.font_color

        // font color
        findViewById<TextView>(R.id.tv_hint).setTextColor(try {
            parseColor(font_color)
        } catch (e: Exception) {
            Color.WHITE
        })

        // Zero decorations hide both images, one shows only the left image, and two or more use
        // the first two entries for left and right.
        if (decorations.isEmpty()) {
            ivLeft?.visibility = View.GONE
            ivRight?.visibility = View.GONE
        } else if (decorations.size == 1) {

            ivLeft?.visibility = View.VISIBLE
            ivRight?.visibility = View.GONE
            val leftData = decorations[0].data

            if (leftData != null) {
                val params = ivLeft?.layoutParams as ConstraintLayout.LayoutParams
                // size holds width then height in dp. With fewer than two entries the image is
                // hidden and nothing is loaded into it.
                if (leftData.size.size > 1) {
                    params.width = dpToPx(leftData.size[0].toFloat())
                    params.height = dpToPx(leftData.size[1].toFloat())
                } else {
                    ivLeft?.visibility = View.GONE
                }

                // margins index 1 is the left offset and index 0 the top. A non-negative value
                // moves the decoration; a negative one keeps the decoration at 0 and moves sgcl by
                // the negated amount, so a left offset of -6 dp gives sgcl a left margin of 6 dp
                // in pixels.
                if (leftData.margins.size > 1) {
                    if (leftData.margins[1] >= 0) {
                        params.leftMargin = dpToPx(leftData.margins[1].toFloat())
                        layoutParams.leftMargin = 0
                    } else {
                        params.leftMargin = 0
                        layoutParams.leftMargin = -dpToPx(leftData.margins[1].toFloat())
                    }
                    if (leftData.margins[0] >= 0) {
                        params.topMargin = dpToPx(leftData.margins[0].toFloat())
                        layoutParams.topMargin = 0
                    } else {
                        params.topMargin = 0
                        layoutParams.topMargin = -dpToPx(leftData.margins[0].toFloat())
                    }
                }

                if (ivLeft!!.visibility == View.VISIBLE) {
                    // Loads the first URL of the image list, and only when the size check left the
                    // view visible.
                    GlideHelper.with(context).load(leftData.image_url?.urls?.get(0)).into(ivLeft!!)
                }

            }
        } else { // 两两

            ivLeft?.visibility = View.VISIBLE
            ivRight?.visibility = View.VISIBLE
            val leftData = decorations[0].data


            if (leftData != null) {
                val params = ivLeft?.layoutParams as ConstraintLayout.LayoutParams
                if (leftData.size.size > 1) {
                    params.width = dpToPx(leftData.size[0].toFloat())
                    params.height = dpToPx(leftData.size[1].toFloat())
                } else {
                    ivLeft?.visibility = View.GONE
                }

                if (leftData.margins.size > 1) {
                    if (leftData.margins[1] >= 0) {
                        params.leftMargin = dpToPx(leftData.margins[1].toFloat())
                        layoutParams.leftMargin = 0
                    } else {
                        params.leftMargin = 0
                        layoutParams.leftMargin = -dpToPx(leftData.margins[1].toFloat())
                    }
                    if (leftData.margins[0] >= 0) {
                        params.topMargin = dpToPx(leftData.margins[0].toFloat())
                        layoutParams.topMargin = 0
                    } else {
                        params.topMargin = 0
                        layoutParams.topMargin = -dpToPx(leftData.margins[0].toFloat())
                    }
                }

                if (ivLeft!!.visibility == View.VISIBLE) {
                    GlideHelper.with(context).load(leftData.image_url?.urls?.get(0)).into(ivLeft!!)
                }

            }
            val rightData = decorations[1].data

            if (rightData != null) {
                val params = ivRight?.layoutParams as ConstraintLayout.LayoutParams
                if (rightData.size.size > 1) {
                    params.width = dpToPx(rightData.size[0].toFloat())
                    params.height = dpToPx(rightData.size[1].toFloat())
                } else {
                    ivRight?.visibility = View.GONE
                }

                // The right decoration reads index 3 as its right offset, so it needs at least
                // four entries; index 2 is never read.
                if (rightData.margins.size > 3) {
                    if (rightData.margins[3] >= 0) {
                        params.rightMargin = dpToPx(rightData.margins[3].toFloat())
                        layoutParams.rightMargin = 0
                    } else {
                        params.rightMargin = 0
                        layoutParams.rightMargin = Math.abs(dpToPx(rightData.margins[3].toFloat()))
                    }
                    // The right top offset is measured from the sgcl top margin already set by the
                    // left decoration: sgcl at 4 px plus an offset of 6 px gives the right image
                    // 10 px.
                    if (rightData.margins[0] >= 0) {
                        params.topMargin = layoutParams.topMargin + dpToPx(rightData.margins[0].toFloat())
                    } else {
                        // A negative offset no larger than sgcl's top margin is subtracted from
                        // it: sgcl at 10 px with -4 px gives the right image 6 px.
                        if (layoutParams.topMargin >= Math.abs(dpToPx(rightData.margins[0].toFloat()))) {
                            params.topMargin = layoutParams.topMargin - Math.abs(dpToPx(rightData.margins[0].toFloat()))
                        } else {

                            // A larger negative offset moves sgcl down to that amount instead and
                            // pushes the left image down by the same difference. For example, sgcl
                            // at 4 px with -10 px sets sgcl to 10 px and adds 6 px to the left
                            // image's top margin.
                            val currentLeftParams = ivLeft?.layoutParams as ConstraintLayout.LayoutParams
                            currentLeftParams.topMargin += Math.abs(dpToPx(rightData.margins[0].toFloat())) - layoutParams.topMargin
                            layoutParams.topMargin = Math.abs(dpToPx(rightData.margins[0].toFloat()))
                        }
                    }
                }

                if (ivRight!!.visibility == View.VISIBLE) {
                    GlideHelper.with(context).load(rightData.image_url?.urls?.get(0)).into(ivRight!!)
                }

            }
        }



        // Each border color that parseColor rejects becomes half-transparent black. Border width
        // and corner radius are dp values converted to pixels.
        if (border_colors.isNotEmpty()) {
            sgcl?.setStrokeGradient(dpToPxF(border_width), border_colors.map {
                try {
                    parseColor(it)
                } catch (e: Exception) {
                    parseColor("#80000000")
                }
            }.toIntArray(), dpToPxF(corner_radius))
        } else {
            // With no border colors, a single color value 0 is passed, which in ARGB is fully
            // transparent.
            sgcl?.setStrokeGradient(dpToPxF(border_width), intArrayOf(0), dpToPxF(corner_radius))
        }


        if (fill_colors.isNotEmpty()) {
            sgcl?.setBgGradient(fill_colors.map {
                try {
                    parseColor(it)
                } catch (e: Exception) {
                    parseColor("#80000000")
                }
            }.toIntArray(), dpToPxF(corner_radius))
        } else {
            // With no fill colors, the background uses the half-transparent black fallback alone.
            sgcl?.setBgGradient(intArrayOf(parseColor("#80000000")), dpToPxF(corner_radius))
        }

        // Requests a redraw so the new stroke and fill are drawn.
        sgcl?.invalidate()

    }

    /**
     * The visibility is applied to iv_hint as given. The image loads only when it is VISIBLE and
     * imageInfo exists; otherwise the view is cleared with resource 0.
     */
    fun setHintImage(visibility: Int, imageInfo: ImageInfo?) {

        val ivImage = findViewById<SimpleDraweeView>(R.id.iv_hint)
        ivImage?.visibility = visibility

        if (visibility == View.VISIBLE && imageInfo != null) {
            // Loads at 32 dp square, while the layout editor preview uses a fixed 16 instead of
            // the display conversion.
            ImageManager.loadImageToView(imageInfo, ivImage, if (isInEditMode) 16 else DisplayUtils.dpToPx(32f), if (isInEditMode) 16 else DisplayUtils.dpToPx(32f))
        } else {
            ivImage?.setImageResource(0)
        }
    }
}
