/*
 * Binds a top-three header row whose background and rank views depend on a rank type. The
 * constructor copies the details into a private list. On bind, the rank type chooses the
 * background, and each of the first three entries goes to a rank view together with the type and
 * its index.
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
import net.fenberen.android.dokidoki.widget.NewRankTopItemView
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder

class NewRankTopView(rankDetails: List<RankDetail>?, private val rankType: Int) : BaseItem<NewRankTopView.ViewHolder>(rankDetails) {
	/**
	 * This initializer runs before the init block below, because Kotlin follows declaration order,
	 * so the list exists when init fills it.
	 */
	private val rankDetails: MutableList<RankDetail> = ArrayList()

	override fun getLayoutRes() : Int {
		return R.layout.item_new_rank_top
	}

	override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
		return ViewHolder(view, adapter)
	}

	override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, latestDataReceived: Boolean) {
		if (ListUtils.isListNotEmpty(rankDetails)) {
			// Only 10000 and 10001 set a background. Any other type leaves the image as it was.
			when (rankType) {
				10000 -> holder.backgroundImage.setImageResource(R.drawable.bg_rank_contribution_top)
				10001 -> holder.backgroundImage.setImageResource(R.drawable.bg_rank_rich_top)
			}
			// Entries beyond the three views are skipped. Fewer entries leave the later views
			// unbound.
			for (i in rankDetails.indices) {
				// 头三名布局
				if (i < holder.rankViews.size) {
					holder.rankViews[i].bind(rankDetails[i], rankType, i)
				}
			}
		}
	}

	init {
		// Here rankDetails is the constructor argument, which shadows the property. A null or
		// empty argument leaves the copy empty.
		if (rankDetails != null && !rankDetails.isEmpty()) {
			this.rankDetails.addAll(rankDetails)
		}
	}

	// ViewHolder
	class ViewHolder(rootView: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(rootView, adapter) {
		val rankViews: Array<NewRankTopItemView> = arrayOf(
			findViewById(R.id.top1_view) as NewRankTopItemView,
			findViewById(R.id.top2_view) as NewRankTopItemView,
			findViewById(R.id.top3_view) as NewRankTopItemView
		)
		val backgroundImage: ImageView = findViewById(R.id.background_image) as ImageView

	}

}
