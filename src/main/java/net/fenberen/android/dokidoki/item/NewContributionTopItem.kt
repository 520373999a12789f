/*
 * Binds the header row that shows the first three entries of a contribution ranking. The
 * constructor copies the given details into a private list. On bind, that list fills the holder's
 * three fixed rank views in order.
 */
package net.fenberen.android.dokidoki.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.RankDetail
import net.fenberen.android.dokidoki.util.ListUtils
import net.fenberen.android.dokidoki.widget.NewContributionTopItemView
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder

/**
 * 贡献榜头三名 Item
 */
class NewContributionTopItem(rankDetails: List<RankDetail>?) : BaseItem<NewContributionTopItem.ViewHolder>(rankDetails) {

    /**
     * This is a private copy of the input. It stays empty when the input is null or empty.
     */
    private val rankDetails: MutableList<RankDetail> = ArrayList()

    /**
     * Constructor parameters shadow same-named properties here, so rankDetails means the argument
     * and this.rankDetails means the copy.
     */
    init {
        if (rankDetails != null && rankDetails.isNotEmpty()) {
            this.rankDetails.addAll(rankDetails)
        }
    }

    override fun getLayoutRes() = R.layout.item_new_contribution_top

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, latestDataReceived: Boolean) {
        // An empty list skips binding entirely, so the background and rank views keep whatever
        // they showed before.
        if (ListUtils.isListNotEmpty(rankDetails)) {
            holder.backgroundImage.setImageResource(R.drawable.bg_rank_contribution_top)

            // Entries are matched to views by index. With five entries, only indices 0 to 2 are
            // bound. With two entries, the third view is left unbound.
            for (i in rankDetails.indices) {
                // 头三名布局
                if (i < holder.rankViews.size) {
                    holder.rankViews[i].setRankDetail(rankDetails[i], i)
                }
            }
        }
    }

    // ViewHolder
    class ViewHolder(rootView: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(rootView, adapter) {
        /**
         * The array order fixes which view shows which rank. Index 0 is the top1_view.
         */
        val rankViews: Array<NewContributionTopItemView> = arrayOf(
            findViewById(R.id.top1_view) as NewContributionTopItemView,
            findViewById(R.id.top2_view) as NewContributionTopItemView,
            findViewById(R.id.top3_view) as NewContributionTopItemView
        )
        val backgroundImage: ImageView = findViewById(R.id.background_image) as ImageView
    }

}
