/*
 * Binds one row of a ranking list below the top-three block, showing one user's avatar,
 * description, rank number, nickname, level badge and follow button. FlexibleAdapter creates a
 * ViewHolder from the row layout, then calls bindViewHolder with the row's position. Binding reads
 * the user inside the RankDetail given to the constructor and fills the holder's views from it.
 * The follow button's taps go to OnItemViewClickListener.
 */
package net.fenberen.android.dokidoki.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import logging.log.Logger2
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.RankDetail
import net.fenberen.android.dokidoki.util.CommonUtils
import net.fenberen.android.dokidoki.util.UserBadgeUtils
import net.fenberen.android.dokidoki.widget.LevelText
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.image.ImageInfo

/**
 * 贡献榜 Item
 */
class NewContributionItem(val rankDetail: RankDetail?): BaseItem<NewContributionItem.ViewHolder>(rankDetail) {

    override fun getLayoutRes() = R.layout.item_new_contribution

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, latestDataReceived: Boolean) {
        // If the detail is invalid, the method logs and returns before touching any view.
        if(!RankDetail.isValid(rankDetail)) {
            Logger2.log("rank detail invalid")
            return
        }
        with(rankDetail?.user!!) {
            // With no valid avatar, an empty string is loaded so that only the circular default
            // placeholder shows; otherwise the first URL is used.
            if (ImageInfo.isValid(avatarUrl))
                GlideHelper.with(holder.avatar.context).load(avatarUrl?.urls?.get(0)).placeholder(R.drawable.default_avatar_circle).into(holder.avatar)
            else
                GlideHelper.with(holder.avatar.context).load("").placeholder(R.drawable.default_avatar_circle).into(holder.avatar)
            holder.description.setText(rankDetail?.description)
            // 设置序列id: after the rank page's top-three block the rows start at 4, in a list without it at 1
            holder.rankText.text = (position + if (adapter.getItem(0) is NewContributionTopItem) 3 else 1).toString()
            // Rows from this item show the text number, and the icon view is hidden. For example,
            // position 1 below the top-three item gives 4, and position 0 in a plain list gives 1.
            holder.rankText.visibility = View.VISIBLE
            holder.rankIcon.visibility = View.GONE

            // 设置昵称
            holder.nickname.text = screenName

            // 设置用户等级
            UserBadgeUtils.setLevelBadge(this, holder.levelText, 10001, true)
            // 设置榜单用户标识
            UserBadgeUtils.setLevelIconByType(this, holder.badge, 10001)

            // The follow icon changes with the follow state, so a recycled holder never keeps the
            // last row's icon.
            if (this.isFollowing) {
                holder.followButton.setImageResource(R.drawable.button_check)
            } else {
                holder.followButton.setImageResource(R.drawable.button_follow)
            }
            // 自己隐藏关注按钮
            if (CommonUtils.isLoginUser(this)) {
                // The user's own row hides the button, and every other row explicitly shows it
                // again, because holders are reused.
                holder.followButton.visibility = View.GONE
            } else {
                holder.followButton.visibility = View.VISIBLE
            }
            // A new listener is set on each bind, so it always refers to the holder's current row.
            holder.followButton.setOnClickListener(OnItemViewClickListener(adapter, holder, holder.followButton))
        }
    }

    // ViewHolder
    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        /**
         * Kotlin runs property initializers and init blocks in declaration order, so these lookups
         * happen before the init block and the fields below.
         */
        val rankText: TextView = findViewById(R.id.rank_text) as TextView
        val avatar: ImageView = findViewById(R.id.avatar) as ImageView
        val badge: ImageView = findViewById(R.id.badge) as ImageView
        val rankIcon: ImageView = findViewById(R.id.rank_icon) as ImageView

        init {
            // looked up and type-checked only, not kept
            findViewById(2131297330) as ImageView
        }

        /**
         * These fields are looked up after the init block.
         */
        val nickname: TextView = findViewById(R.id.nickname) as TextView
        val description: TextView = findViewById(R.id.description) as TextView
        val levelText: LevelText = findViewById(R.id.lv_text) as LevelText
        val followButton: ImageButton = findViewById(R.id.follow_button) as ImageButton
    }
}
