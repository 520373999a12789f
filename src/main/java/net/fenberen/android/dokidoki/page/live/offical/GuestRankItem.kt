/*
 * Shows one guest in a ranked list as a FlexibleAdapter row, backed by a GuestRankData that may be
 * null. createViewHolder wraps the inflated layout in a holder that finds the avatar, name and
 * starlight views once. bindViewHolder then fills those views from the data's user on every bind.
 */
package net.fenberen.android.dokidoki.page.live.offical

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import eu.davidea.flexibleadapter.FlexibleAdapter

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.util.ImageLoadUtils
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class GuestRankItem(private val rankData: GuestRankData?) : BaseItem<GuestRankItem.ViewHolderGuestRank>(rankData) {

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolderGuestRank, position: Int, payloads: MutableList<Any?>, selected: Boolean) {
        // Rows without a user reset the holder's views, so the avatar, name and
        // starlight text are set only when user is present.
        if (rankData?.user != null) {
            val user = rankData.user!!
            // The avatar is decoded at 25dp square and circle-cropped, with pic_default_mine as
            // the placeholder.
            ImageLoadUtils.loadImage(user.avatarUrl,holder.avatarView, R.drawable.pic_default_mine)
                .override(DisplayUtils.dpToPx(25f), DisplayUtils.dpToPx(25f))
                .transform(CircleCrop())
                .into(holder.avatarView)
            holder.nameView.text = rankData.user!!.screenName
            // The starlight count is joined directly to the localized suffix with no space, so 120
            // becomes "120" followed by the sc_Common_starlight string.
            holder.starlightView.text = "${rankData.starlight}${ResUtils.getString(R.string.sc_Common_starlight)}"
        } else {
            // Clearing first cancels any pending load from the holder's previous row, so it can't
            // overwrite the default image set next.
            Glide.with(holder.avatarView).clear(holder.avatarView)
            holder.avatarView.setImageResource(R.drawable.pic_default_mine)
            holder.nameView.text = ""
            holder.starlightView.text = ""
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_guest_rank_item
    }

    /**
     * v is already inflated from getLayoutRes, so inflater and parent go unused.
     */
    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, v: View):ViewHolderGuestRank {
        return ViewHolderGuestRank(v,adapter)
    }

    /**
     * Each id must exist in layout_guest_rank_item as the stated view type, or the cast throws
     * when the holder is built.
     */
    class ViewHolderGuestRank(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        val avatarView:ImageView = findViewById(R.id.avatar_img) as ImageView
        val nameView:TextView = findViewById(R.id.name_text) as TextView
        val starlightView:TextView = findViewById(R.id.starlight_txt) as TextView
    }
}
