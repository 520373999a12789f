/*
 * Binds one day of turntable history: a date row plus an arrow that expands or collapses a details
 * area. The details hold, for each draw record that has rewards, a time caption and a grid of
 * reward icons with counts. The arrow's rotation doubles as the expanded state: 0 means collapsed
 * and 90 means expanded. The row at adapter position 0 is expanded whenever it is bound, and every
 * other row is bound collapsed.
 */
package net.fenberen.android.dokidoki.gift

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import eu.davidea.flexibleadapter.FlexibleAdapter

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.AppRequestBuilder
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.LotteryHistoryByDay
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class TurnTableHistoryItem(dayData: LotteryHistoryByDay) : BaseItem<TurnTableHistoryItem.ViewHolder>(dayData) {
    /**
     * The day's data is kept so the details can be rebuilt on every expand.
     */
    private val dayData = dayData

    override fun getLayoutRes(): Int {
        return R.layout.frag_turntable_history_item
    }

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: List<*>, partial: Boolean) {
        holder.dateView.text = dayData.date
        // Holders are recycled, so details left over from an earlier binding are cleared before
        // this day is drawn.
        holder.detailsLayout.removeAllViews()
        if (position == 0) {
            holder.arrowView.rotation = 90f
            expandDetails(holder)
        } else {
            // Rows other than position 0 lose any expansion each time they are rebound.
            holder.arrowView.rotation = 0f
        }
        holder.arrowView.setOnClickListener {
            // The pivot is set at click time, when the view has been measured, so the arrow spins
            // around its centre.
            holder.arrowView.pivotX = holder.arrowView.width / 2f
            holder.arrowView.pivotY = holder.arrowView.height / 2f
            // Any nonzero rotation, including a mid-animation value, counts as expanded and leads
            // to collapse.
            if (holder.arrowView.rotation == 0f) {
                expandDetails(holder)
            } else {
                collapseDetails(holder)
            }
        }
    }

    private fun collapseDetails(holder: ViewHolder) {
        holder.arrowView.animate().setDuration(50).rotation(0f).start()
        holder.detailsLayout.removeAllViews()
    }

    /**
     * Builds the details from `historyListByTimes`. A null list, or records whose `rewards` is
     * null, add nothing, and records are appended in list order.
     */
    private fun expandDetails(holder: ViewHolder) {
        holder.arrowView.animate().setDuration(50).rotation(90f).start()

        holder.itemView.apply {
            val layoutInflater = LayoutInflater.from(holder.itemView.context)
            dayData.historyListByTimes?.forEach { times->
                val timeLayout = layoutInflater.inflate(R.layout.frag_turntable_history_item_time,holder.detailsLayout,false) as TextView
                val itemGridLayout = layoutInflater.inflate(R.layout.frag_turntable_history_item_grid,holder.detailsLayout,false) as GridLayout
                times.rewards?.let {
                    // Counts 1, 10 and 100 use string resources; any other count shows the number
                    // followed by 回. For example, 5 gives "ctime (5回)".
                    when(times.times){
                        1->{
                            timeLayout.text = "${times.ctime} (${ResUtils.getString(R.string.App_LotterySystem_TimesDescA)})"
                        }
                        10->{
                            timeLayout.text = "${times.ctime} (${ResUtils.getString(R.string.App_LotterySystem_TimesDescB)})"
                        }
                        100->{
                            timeLayout.text = "${times.ctime} (${ResUtils.getString(R.string.App_LotterySystem_TimesDescC)})"
                        }
                        else->{
                            timeLayout.text = "${times.ctime} (${times.times}回)"
                        }
                    }
                    it.forEach {reward ->
                        val gridItem = layoutInflater.inflate(R.layout.frag_turntable_history_item_grid_item,itemGridLayout,false) as FrameLayout
                        val giftIcon = gridItem.findViewById<ImageView>(R.id.ivGiftIcon)!!
                        val countView = gridItem.findViewById<TextView>(R.id.tvCount)
                        val request: AppRequestBuilder<Drawable> = GlideHelper.with(context).load(reward.imageUrl)
                        // The image request is sized to 60 dp square.
                        request.override(DisplayUtils.dpToPx(60f),DisplayUtils.dpToPx(60f))
                        request.into(giftIcon)
                        countView!!.text = "x ${reward.bagCount}"
                        itemGridLayout.addView(gridItem)

                        // With five or more rewards the cells share the screen width, five per row
                        if(it.size >= 5){
                            // On a 1080 px screen where 78 dp is 234 px, each cell is (1080 − 234)
                            // / 5 = 169 px wide.
                            val itemWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(78f)) / 5
                            gridItem.layoutParams = (gridItem.layoutParams as GridLayout.LayoutParams).also {
                                it.width  = itemWidth.toInt()
                                // Cells are square, with height equal to width.
                                it.height = it.width
                            }
                        }else{
                            gridItem.layoutParams = (gridItem.layoutParams as GridLayout.LayoutParams).also {
                                it.width  = DisplayUtils.dpToPx(60f)
                                it.height = DisplayUtils.dpToPx(60f)
                            }
                        }
                    }
                    // The caption goes before its grid, and both are added only after every reward
                    // cell is in place.
                    holder.detailsLayout.addView(timeLayout)
                    holder.detailsLayout.addView(itemGridLayout)
                }
            }
        }
    }

    /**
     * Views are looked up once per holder; a layout missing any of these ids throws at
     * construction.
     */
    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        val detailsLayout: LinearLayout = view.findViewById(R.id.layoutDetails)!!
        val arrowView: ImageView = view.findViewById(R.id.ivArrow)!!
        val dateView: TextView = view.findViewById(R.id.tvDate)!!
    }
}
