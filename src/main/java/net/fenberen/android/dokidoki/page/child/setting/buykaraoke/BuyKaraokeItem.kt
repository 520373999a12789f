/*
 * Binds one song entry from a BuyKaraokeBean into a FlexibleAdapter list row. createViewHolder
 * wraps the inflated row in ViewHolder, which looks up the cover, the two text views and the
 * charge button once per holder. bindViewHolder then fills those views from mSong. Tapping the
 * charge button walks the row's context back to its Activity and opens a ChargeDialog there with
 * the song's chargeLink.
 */
package net.fenberen.android.dokidoki.page.child.setting.buykaraoke

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.BuyKaraokeBean
import net.fenberen.android.lib_core.R
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.widget.ProTextView

class BuyKaraokeItem(private var mSong: BuyKaraokeBean) : BaseItem<BuyKaraokeItem.ViewHolder>(mSong) {

    override fun getLayoutRes(): Int = R.layout.layout_buy_karaoke_item

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, isSelected: Boolean) {
        // The cover shows default_avatar while it loads and if it fails, and it is requested at
        // 60dp converted to pixels.
        GlideHelper.with(holder.itemView)
                .load(mSong.coverUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .override(DisplayUtils.dpToPx(60F))
                .into(holder.cover)

        holder.songName.text = mSong.songName
        holder.artistName.text = mSong.artistName
        // The listener is set again on every bind and replaces the earlier one, so a recycled
        // holder opens the link of the song it now shows.
        holder.chargeButton.setOnClickListener {
            unwrapActivity(holder.itemView.context)?.let {
                val dialog = ChargeDialog(it)
                dialog.show()
                dialog.loadLink(mSong.chargeLink)
            }
        }
    }

    /** 沿 ContextWrapper 链查找所属的 Activity，找不到时返回 null。 */
    fun unwrapActivity(context: Context): Activity? {
        var context = context
        // A view's context may wrap the Activity in one or more layers, so each layer's
        // baseContext is checked in turn. A context that is not a wrapper ends the loop and yields
        // null, and the click then does nothing.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        val cover: ImageView = view.findViewById(R.id.item_iv_cover)
        val songName: TextView = view.findViewById(R.id.item_tv_song_name)
        val artistName: TextView = view.findViewById(R.id.item_tv_artist_name)
        val chargeButton: ProTextView = view.findViewById(R.id.item_btn_charge)
    }
}
