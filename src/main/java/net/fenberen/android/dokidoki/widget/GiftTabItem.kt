/*
 * A tab cell built from two inflated layouts, a text item and a red-point image; the image is
 * moved to the right edge, and selection and text are forwarded to the inner TextView.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import net.fenberen.android.dokidoki.R

class GiftTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

        init {
            LayoutInflater.from(context).inflate(R.layout.liteav_gift_item_tab, this)
            LayoutInflater.from(context).inflate(R.layout.redpoint_layout, this)
            val giftTabRed = findViewById<ImageView>(R.id.gift_tab_red)
            // The cast needs the red point's parent to be a FrameLayout; reassigning the params
            // afterwards applies the new gravity.
            val layoutParams = giftTabRed.layoutParams as LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            findViewById<ImageView>(R.id.gift_tab_red).layoutParams = layoutParams

        }


        override fun setSelected(selected: Boolean) {
            // Only the TextView changes state; the frame keeps its own selected flag because super
            // is not called.
            val tvItem = findViewById<TextView>(R.id.gift_tab_item)
            tvItem.isSelected = selected

        }

        fun setText(categoryName: CharSequence) {
            val tvItem = findViewById<TextView>(R.id.gift_tab_item)
            tvItem.text = categoryName

        }

}
