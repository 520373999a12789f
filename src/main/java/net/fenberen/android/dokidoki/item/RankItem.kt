/*
 * Binds one ranking entry into a row of a FlexibleAdapter list. RankItem holds the RankDetail and
 * a mode, createViewHolder wraps the inflated layout_rank_item view, and bindViewHolder fills the
 * ViewHolder's fields from the detail's user. The mode picks which level badge type and which
 * description field are shown, and whether the live animation is started or hidden here. Follow
 * and avatar taps go through OnItemViewClickListener.
 */
package net.fenberen.android.dokidoki.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import eu.davidea.flexibleadapter.FlexibleAdapter
import timber.log.Timber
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
 * rankDetail may be null. bindViewHolder checks it with RankDetail.isValid before using it, and
 * the same object is handed to BaseItem.
 */
class RankItem(val rankDetail: RankDetail?, private val mode: Int) : BaseItem<RankItem.ViewHolder>(rankDetail) {

    companion object {}

    override fun getLayoutRes() = R.layout.layout_rank_item

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, selected: Boolean) {
        // When the detail is invalid, nothing is reset, so a recycled holder keeps the text and
        // images of the row it showed before.
        if (!RankDetail.isValid(rankDetail)) {
            Timber.d("rank detail invalid")
            return
        }

        // Both !! operators throw if the detail or its user is null here, so isValid must rule
        // those cases out.
        val user = rankDetail!!.user!!

        // Avatar
        if (ImageInfo.isValid(user.avatarUrl)) {
            // Only the first URL in the avatar's list is loaded, and the circular default avatar
            // shows while it loads.
            GlideHelper.with(holder.avatarView.context).load(user.avatarUrl?.urls?.get(0)).placeholder(R.drawable.default_avatar_circle).into(holder.avatarView)
        } else {
            GlideHelper.with(holder.avatarView.context).load("").placeholder(R.drawable.default_avatar_circle).into(holder.avatarView)
        }

        // Rank
        holder.rankText.text = "${position + 3}"
        // The rank text set just above is the adapter position plus 3, so position 0 shows 3 and
        // position 4 shows 7. It is always made visible, and the badge image is always hidden.
        holder.rankText.visibility = View.VISIBLE
        holder.badgeView.visibility = View.GONE

        holder.nameText.text = user.getScreenName()
        // Only modes 10000 and 10001 are handled, and each one passes the other number as the
        // badge type. Any other mode leaves the level badge, live animation and description as the
        // previous binding left them.
        when (mode) {
            10000 -> {
                UserBadgeUtils.setLevelBadge(user, holder.levelText, 10001, true)
                UserBadgeUtils.setLevelIconByType(user, holder.liveAnimation, 10001)
                holder.descriptionText.text = rankDetail.description
            }
            10001 -> {
                UserBadgeUtils.setLevelBadge(user, holder.levelText, 10000, true)

                // Only an isLive value of 1 starts the looping animation from the user_live
                // assets. A value of 0, any other value, or a null user hides it.
                when (rankDetail.user?.isLive) {
                    1 -> {
                        holder.liveAnimation.visibility = View.VISIBLE
                        holder.liveAnimation.setImageAssetsFolder("user_live")
                        holder.liveAnimation.setAnimation("user_live.json")
                        holder.liveAnimation.loop(true)
                        holder.liveAnimation.playAnimation()
                    }
                    else -> {
                        holder.liveAnimation.visibility = View.GONE
                        holder.liveAnimation.clearAnimation()
                    }
                }

                // This mode shows descriptionStarLight rather than description.
                holder.descriptionText.text = rankDetail.descriptionStarLight
            }
        }

        if (user.isFollowing) {
            holder.followButton.setImageResource(R.drawable.icon_follow_15)
        } else {
            holder.followButton.setImageResource(R.drawable.icon_unfollow_15)
        }
        // The follow button is hidden on the logged-in user's own row, although its icon is still
        // set above.
        if (CommonUtils.isLoginUser(user)) {
            holder.followButton.visibility = View.GONE
        } else {
            holder.followButton.visibility = View.VISIBLE
        }

        // A new listener is built on every bind and replaces the one set by the previous binding
        // of this holder.
        holder.followButton.setOnClickListener(OnItemViewClickListener(adapter, holder, holder.followButton))
        holder.avatarView.setOnClickListener(OnItemViewClickListener(adapter, holder, holder.avatarView))
    }

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Each view is looked up once per holder, and each cast throws ClassCastException if the
     * layout uses a different view type. Init blocks and property initializers run in the order
     * they are written.
     */
    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        init {
            // Cast only; the view is not kept
            val subRootLayout = findViewById(R.id.sub_root_layout) as ViewGroup
        }
        val rankText: TextView = findViewById(R.id.rank_text) as TextView
        val avatarView: ImageView = findViewById(R.id.avatar_view) as ImageView
        val liveAnimation: LottieAnimationView = findViewById(R.id.iv_animation) as LottieAnimationView
        val badgeView: ImageView = findViewById(R.id.badge_view) as ImageView
        init {
            // Cast only; the view is not kept
            val levelIcon = findViewById(R.id.level_icon) as ImageView
        }
        val nameText: TextView = findViewById(R.id.name_text) as TextView
        val descriptionText: TextView = findViewById(R.id.description_text) as TextView
        /**
         * LevelText is a custom view that UserBadgeUtils.setLevelBadge fills in.
         */
        val levelText: LevelText = findViewById(R.id.level_text) as LevelText
        val followButton: ImageButton = findViewById(R.id.follow_button) as ImageButton
    }

}
