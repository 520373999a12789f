/*
 * Binds one backpack gift into a FlexibleAdapter row: the gift image, a sticker badge, up to two
 * tag images and an "x" count. bindViewHolder reads backpackGiftData on every call, so data
 * swapped in through bindData shows at the next bind, and it keeps the holder it last bound in
 * viewHolder. Row views are recycled, so every branch sets visibility, image or tag explicitly
 * instead of relying on earlier state. Selection shows as the itemView selected state plus the
 * bling animation on the gift image, handled both in bindViewHolder and in ViewHolder.setSelected.
 */
package net.fenberen.android.dokidoki.item

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import eu.davidea.flexibleadapter.FlexibleAdapter

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.BackpackGiftData
import net.fenberen.android.dokidoki.bean.Gift
import net.fenberen.android.dokidoki.bean.GiftSticker
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.image.ImageInfo
import net.fenberen.android.lib_core.util.CollectionUtils

class GiftBackpackItem(var backpackGiftData: BackpackGiftData) : BaseItem<GiftBackpackItem.ViewHolder>(backpackGiftData) {
    /**
     * Assigned on each bind as the holder most recently bound for this item; being lateinit, it
     * throws if read before the first bind.
     */
    lateinit var viewHolder: ViewHolder
    override fun getLayoutRes() = R.layout.item_gift_packpack

    fun getBackpackGift() = backpackGiftData

    /** Takes new data for this gift (e.g. a changed count); the caller updates the bound views. */
    fun bindData(data: BackpackGiftData) {
        backpackGiftData = data
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, selected: Boolean) {
        viewHolder = holder
        holder.getGuideImage().visibility = View.GONE

        // Only the first row's itemView carries the "guide" tag; other rows clear it so a recycled
        // view does not keep it.
        if (position == 0) {
            holder.itemView.tag = "guide"
        } else {
            holder.itemView.tag = null
        }

        // Starts the bling animation when selected; otherwise cancels any animation left on the
        // recycled image.
        if (selected) {
            holder.getGiftImage().startAnimation(
                    AnimationUtils.loadAnimation(holder.getGiftImage().context, R.anim.bling_anim)
            )
        } else {
            holder.getGiftImage().animation?.cancel()
        }

        // Loads only the first URL; when the checks fail, the drawable is cleared so a previous
        // gift's image does not remain.
        if (BackpackGiftData.isValid(backpackGiftData) && ImageInfo.isValid(backpackGiftData.imageUrl)) {
            Glide.with(holder.getGiftImage().context)
                    .load(backpackGiftData.imageUrl!!.urls!![0])
                    .into(holder.getGiftImage())

        } else {
            holder.getGiftImage().setImageDrawable(null)
        }

        holder.itemView.isSelected = selected

        // 贴纸
        if (BackpackGiftData.isValid(backpackGiftData) && Gift.isValid(backpackGiftData.gift)) {
            // The sticker badge shows only when the data, the gift and the sticker id all pass
            // their checks; every other case hides it.
            if (GiftSticker.hasValidId(backpackGiftData.gift!!.sticker)) {
                holder.getStickerImage().visibility = View.VISIBLE
            } else {
                holder.getStickerImage().visibility = View.GONE
            }
        } else {
            holder.getStickerImage().visibility = View.GONE
        }

        // Tag
        if (BackpackGiftData.isValid(backpackGiftData) && Gift.isValid(backpackGiftData.gift)) {
            if (!backpackGiftData.gift!!.tags.isNullOrEmpty()) {
                val tags = backpackGiftData.gift!!.tags!!

                // One tag shows only the first slot, while two or more show both. loadTagImage
                // fills only indexes 0 and 1, so with three tags the third is skipped.
                if (tags.size == 1) {
                    holder.getFirstTagImage().visibility = View.VISIBLE
                    holder.getSecondTagImage().visibility = View.GONE
                } else if (tags.size == 2) {
                    holder.getFirstTagImage().visibility = View.VISIBLE
                    holder.getSecondTagImage().visibility = View.VISIBLE
                } else {
                    holder.getFirstTagImage().visibility = View.VISIBLE
                    holder.getSecondTagImage().visibility = View.VISIBLE
                }

                for (i in tags.indices) {
                    loadTagImage(holder, i, tags[i])
                }
            } else {
                holder.getFirstTagImage().visibility = View.GONE
                holder.getSecondTagImage().visibility = View.GONE
            }
        } else {
            holder.getFirstTagImage().visibility = View.GONE
            holder.getSecondTagImage().visibility = View.GONE
        }

        // A count of 5 reads "x5"; any compound drawables on the text are removed.
        holder.countText.text = "x" + backpackGiftData.count
        holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Index 0 and 1 map to the two tag slots, and any other index returns without loading. A tag
     * with a non-empty URL list loads its first URL, using default_gift as placeholder and error
     * image; otherwise default_gift is set directly.
     */
    private fun loadTagImage(holder: ViewHolder, i: Int, tag: Gift.Tag) {
        val imageView: ImageView?
        if (i == 0) {
            imageView = holder.getFirstTagImage()
        } else if (i == 1) {
            imageView = holder.getSecondTagImage()
        } else {
            imageView = null
        }

        if (imageView == null) return

        if (tag.imageUrl != null && !CollectionUtils.isEmpty(tag.imageUrl!!.urls)) {
            GlideHelper.with(imageView.context).load(tag.imageUrl?.urls?.get(0))
                    .error(R.drawable.default_gift)
                    .placeholder(R.drawable.default_gift)
                    .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.default_gift)
        }
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        private var giftImage: ImageView = findViewById(R.id.iv_gift) as ImageView
        private var stickerImage: ImageView = findViewById(R.id.iv_sticker) as ImageView
        @JvmField var countText: TextView = findViewById(R.id.tv_count) as TextView
        private val guideImage: ImageView = findViewById(R.id.iv_guide) as ImageView
        private val firstTagImage: ImageView = findViewById(R.id.iv_first_tag) as ImageView
        private val secondTagImage: ImageView = findViewById(R.id.iv_second_tag) as ImageView

        fun getGuideImage(): ImageView = guideImage

        fun getGiftImage(): ImageView = giftImage

        fun getFirstTagImage(): ImageView = firstTagImage

        fun getSecondTagImage(): ImageView = secondTagImage

        fun getStickerImage(): ImageView = stickerImage

        /**
         * Applies the same selection handling as bindViewHolder: it sets the itemView selected
         * state and starts or cancels the bling animation on the gift image.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            itemView.isSelected = selected
            if (selected) {
                giftImage.startAnimation(
                        AnimationUtils.loadAnimation(itemView.context, R.anim.bling_anim)
                )
            } else {
                giftImage.animation?.cancel()
            }
        }
    }
}
