/*
 * Builds a vertical list of gift quantity choices. The init block inflates the base layout, and
 * setGiftNum then appends one TextView row per entry in giftNumList. It marks the row whose value
 * equals the given count as selected. Tapping a row clears selection on every child, selects that
 * row and passes its count to itemClickListener.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import net.fenberen.android.dokidoki.R
import net.fenberen.android.lib_core.util.ResUtils

class GiftNumSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Rows are added in array order, so the largest quantity sits at the top.
     */
    val giftNumList = intArrayOf(1111, 777, 111, 33, 1)
    var itemClickListener: (Int) -> Unit = {}

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_gift_num_list)
        LayoutInflater.from(context).inflate(R.layout.view_gift_num_select, this)
    }

    fun setGiftNum(giftNum: Int) {
        for (index in giftNumList.indices) {
            val tv = LayoutInflater.from(context).inflate(
                    R.layout.view_gift_num_select_item,
                    this,
                    false) as TextView
            tv.text = "${giftNumList[index]}" + ResUtils.getString(R.string.App_Unit_Dou)
            // The tag keeps the raw count so the click handler can read it back as an Int without
            // parsing the label.
            tv.tag = giftNumList[index]
            // If no entry equals giftNum, no row starts selected.
            if (giftNumList[index] == giftNum) {
                tv.isSelected = true
            }
            tv.setOnClickListener {
                // Deselects every child, including any views inflated from the base layout in
                // init, so that only one row stays selected.
                for (index1 in 0 until childCount) {
                    getChildAt(index1).isSelected = false
                }
                tv.isSelected = true
                itemClickListener.invoke(tv.tag as Int)
            }
            addView(tv)
        }
    }
}
