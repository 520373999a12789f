/*
 * Displays one entry of a contribution ranking as a RelativeLayout card: rank icon, avatar, name,
 * level badge, contribution text and a follow toggle. The caller hands in a RankDetail and rank
 * through setRankDetail, which stores both and runs bindDetail; bindDetail hides the follow
 * button, contribution text and level text, and shows and fills them again only when the detail
 * passes RankDetail.isValid and carries a user. Clicks on the follow button read the shared user
 * field to pick follow or unfollow, and their success callbacks restyle the button the same way
 * updateFollowButton does and post a PreNoticeEvent. Styled attributes, read once at construction,
 * can replace the rank icon, resize the avatar and give it a circular border.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView

import net.fenberen.android.dokidoki.App
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.bean.RankDetail
import net.fenberen.android.dokidoki.bean.User
import net.fenberen.android.dokidoki.message.PreNoticeEvent
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment
import net.fenberen.android.dokidoki.util.UserBadgeUtils
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.image.ImageInfo
import net.fenberen.android.lib_core.image.ImageManager
import net.fenberen.android.lib_core.network.http.RetrofitCallManager
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.widget.ProImageButton
import logging.log.Logger2

class NewContributionTopItemView : RelativeLayout {


    private var rankIcon: ImageView? = null
    private var avatarImg: SimpleDraweeView? = null
    private var badgeIcon: ImageView? = null
    private var userNameText: TextView? = null
    private var contributionText: TextView? = null
    private var followButton: ProImageButton? = null
    /**
     * Stored by setRankDetail; updateBadges picks between two badge-icon helpers depending on
     * whether it is 0.
     */
    private var rank: Int = 0
    /**
     * Assigned only in bindDetail from rankDetail; read by both click handlers and by follow and
     * unfollow, whose callbacks also change its relation.
     */
    private var user: User? = null
    private var rankDetail: RankDetail? = null
    private var levelText : LevelText? = null

    /**
     * The layout is inflated with this view as parent before initViews, so the findViewById
     * lookups there can find the children.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_contribution_top_rank_item, this)
        initViews(context, attrs)
    }

    private fun follow() {
        // When loginIfNeeded returns true the method stops without sending a follow request.
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return
        }

        DokiApi.followUser(user!!.uid, user!!.showId, user!!.roomId, "rank", object : ApiCallback<Any>() {

            override fun allowResponse(): Boolean {
                // Responses are delivered only while followButton is non-null; it is assigned once
                // in initViews.
                return followButton != null
            }

            override fun onSuccess(data: Any) {
                if (followButton != null) {
                    followButton!!.setImageResource(R.drawable.ic_following_s)
                    // These values match the following state in updateFollowButton, so the button
                    // looks the same whether restyled by a bind or by a follow response.
                    followButton!!.alpha = 0.2f
                    followButton!!.setAlphaPressed(false)
                }

                // The relation is stored on the shared user object, then the event carries the uid
                // with true for followed.
                user!!.relation = User.RELATION_FOLLOW_TARGET
                EventManager.postDefaultEvent(PreNoticeEvent(user!!.uid, true))
            }
        })
    }

    private fun unfollow() {
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return
        }

        // Calls registered under the unfollow path are cancelled before a new unfollow request is
        // issued.
        RetrofitCallManager.cancel("/api/user/unfollow/")
        DokiApi.unfollowUser(user!!.uid, user!!.showId, user!!.roomId, "rank", object : ApiCallback<Any>() {

            override fun allowResponse(): Boolean {
                return followButton != null
            }

            override fun onSuccess(data: Any) {
                if (followButton != null) {
                    followButton!!.setImageResource(R.drawable.ic_follow)
                    followButton!!.alpha = 1.0f
                    followButton!!.setAlphaPressed(true)
                }

                user!!.relation = User.RELATION_FOLLOW_UNKNOW
                EventManager.postDefaultEvent(PreNoticeEvent(user!!.uid, false))
            }
        })
    }

    private fun setAvatarImg(imageInfo: ImageInfo) {
        // An invalid ImageInfo loads nothing, leaving whatever image the view already shows; the
        // decode size is 62dp on both sides whatever avatarSize says.
        if (ImageInfo.isValid(imageInfo)) {
            ImageManager.loadImageToView(imageInfo, avatarImg, DisplayUtils.dpToPx(62f), DisplayUtils.dpToPx(62f))
        }
    }

    private fun setUserName(name: String) {
        userNameText!!.text = name
    }

    private fun setUserContributionTxt(txt: String?) {
        contributionText!!.text = txt
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {

        // Each cast assumes the inflated layout has a view of that type under the id; a missing id
        // yields null, and the cast to a non-null type throws.
        rankIcon = findViewById<View>(R.id.iv_rank) as ImageView
        avatarImg = findViewById<View>(R.id.avatar_image) as SimpleDraweeView
        badgeIcon = findViewById<View>(R.id.badge_icon) as ImageView
        // The badge stays empty until updateBadges fills it during a bind.
        badgeIcon!!.setImageDrawable(null)
        userNameText = findViewById<View>(R.id.user_name_text) as TextView
        levelText = findViewById<View>(R.id.level_text) as LevelText
        contributionText = findViewById<View>(R.id.contribution_text) as TextView
        followButton = findViewById<View>(R.id.follow_button) as ProImageButton
        followButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A null user takes the follow branch.
                if (user != null && user!!.isFollowing) {
                    unfollow()
                } else {
                    follow()
                }
            }
        })

        avatarImg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AccountManager.getInstance().loginIfNeeded("rank")) {
                    return
                }

                if (user != null) {
                    // The profile is opened through the most recently created base activity.
                    val activity = Framework.getApp().lastCreatedBaseActivity
                    activity!!.startFromRoot(BaseProfileFragment.newInstanceForUser(user))
                }
            }
        })

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.NewRankTopItemView
            )
            val rankIconRes = typedArray.getResourceId(R.styleable.NewRankTopItemView_rankIcon, -1)
            // The default of -1 fails this check, so without the attribute the icon from the
            // layout stays.
            if (rankIconRes > 0) {
                rankIcon!!.setImageResource(rankIconRes)
            }

            //set avatar size
            val avatarSize = typedArray.getDimensionPixelSize(R.styleable.NewRankTopItemView_avatarSize, 0)
            // Only a positive size overrides the layout; for example 80px sets both width and
            // height to 80, keeping the avatar square.
            if (avatarSize > 0) {
                val layout = avatarImg!!.layoutParams as RelativeLayout.LayoutParams
                layout.width = avatarSize
                layout.height = avatarSize
                avatarImg!!.layoutParams = layout
            }

            val avatarBorder = typedArray.getResourceId(R.styleable.NewRankTopItemView_avatarBorder, -1)
            // The border colour is set on the hierarchy's existing rounding params and made
            // circular, then the params are assigned back so the hierarchy applies the change.
            if (avatarBorder > 0) {
                val roundingParams = (avatarImg!!.hierarchy as GenericDraweeHierarchy).roundingParams
                roundingParams!!.setBorderColor(ContextCompat.getColor(App.getInstance(), avatarBorder))
                roundingParams.setRoundAsCircle(true)
                (avatarImg!!.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
            }
            // The typed array is recycled only after all three attributes have been read.
            typedArray.recycle()
        }

    }

    private fun updateFollowButton() {

        if (user!!.isFollowing) {
            followButton!!.setImageResource(R.drawable.ic_following_s)
            followButton!!.setAlphaPressed(false)
            followButton!!.alpha = 0.2f
        } else {
            followButton!!.setImageResource(R.drawable.ic_follow)
            followButton!!.setAlphaPressed(true)
            followButton!!.alpha = 1.0f
        }
    }

    private fun updateBadges() {
        UserBadgeUtils.setLevelBadge(user, levelText, 10001, true)
        // The level badge is set for every rank; rank 0 takes setLevelIconForType and any other
        // rank setLevelIconByType.
        if (rank == 0) {
            UserBadgeUtils.setLevelIconForType(user, badgeIcon, 10001)
        } else {
            UserBadgeUtils.setLevelIconByType(user, badgeIcon, 10001)
        }
    }

    private fun bindDetail() {
        // Hiding first means a null, invalid or user-less detail leaves these views hidden even
        // after an earlier successful bind; avatar, name and badge icon are not cleared and keep
        // earlier values.
        hideView(followButton)
        hideView(contributionText)
        hideView(levelText)

        if (rankDetail == null) {
            return
        }

        if (!RankDetail.isValid(rankDetail!!)) {
            Logger2.warn("rank detail invalid")
            return
        }

        // The user is replaced before the null check, so a detail without a user leaves the field
        // null for later clicks.
        user = rankDetail!!.user

        if (user == null) return
        showView(followButton)
        showView(contributionText)
        showView(levelText)
        val avatarUrl = user!!.avatarUrl
        setAvatarImg(avatarUrl)

        val name = user!!.getScreenName()
        setUserName(name)

        updateBadges()

        setUserContributionTxt(rankDetail!!.description)

        updateFollowButton()
    }

    private fun showView(view: View?) {
        // The visibility is written only when it actually changes.
        if (view != null && view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    private fun hideView(view: View?) {
        if (view != null && view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }

    /**
     * Public entry point; for example setRankDetail(detail, 0) binds detail and selects
     * setLevelIconForType for the badge icon.
     */
    fun setRankDetail(detail: RankDetail, rank: Int) {
        this.rankDetail = detail
        this.rank = rank
        bindDetail()
    }

}
