/*
 * Shows one sticker image, given as a drawable resource id, in a FlexibleAdapter list.
 * createViewHolder wraps the inflated live_view_sticker_item view, and bindViewHolder loads the
 * image with Glide and passes the selected flag on. The ViewHolder copies that flag onto its root
 * view so the layout can draw the selected state.
 */
package net.fenberen.android.dokidoki.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.fenberen.android.dokidoki.R
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder

/**
 * The resource id is both the image source and the value handed to BaseItem.
 */
class StickerItem(private val resId: Int) : BaseItem<StickerItem.ViewHolder>(resId) {

    override fun getLayoutRes(): Int {
        return R.layout.live_view_sticker_item
    }

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: ViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
            selected: Boolean
    ) {
        Glide.with(holder.itemView.context).load(resId).into(holder.stickerView)
        // This runs on every bind, so a recycled holder never keeps the selection of its former
        // item.
        holder.setSelected(selected)
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {

        val stickerView: ImageView

        init {
            stickerView = findViewById(R.id.stickerView) as ImageView
        }

        override fun setSelected(select: Boolean) {
            super.setSelected(select)
            // The root view's selected state drives any state-list drawables in the layout.
            itemView.isSelected = select
        }

    }

}
