/*
 * A RelativeLayout that shows one entry of a ranking: rank icon, avatar, name, level badge,
 * contribution text, a follow toggle and a live animation. Callers drive it through bind, which
 * stores the RankDetail, rank type and index and then calls refresh. Refresh hides the optional
 * views, checks the detail, takes its user, fills every view and sets the follow button's look.
 * Clicks on the follow button call the follow API and update the button and the shared User, while
 * avatar clicks open a live room or a profile. XML attributes set the rank icon, avatar size and
 * avatar border once, during construction.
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
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import logging.log.Logger2
import net.fenberen.android.dokidoki.App
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.bean.RankDetail
import net.fenberen.android.dokidoki.bean.User
import net.fenberen.android.dokidoki.message.PreNoticeEvent
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment
import net.fenberen.android.dokidoki.util.UserBadgeUtils
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.image.ImageInfo
import net.fenberen.android.lib_core.image.ImageManager
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.widget.ProImageButton

class NewRankTopItemView : RelativeLayout {

    private var rankIconView: ImageView? = null
    private var avatarImg: SimpleDraweeView? = null
    private var liveAnimView: LottieAnimationView? = null
    private var userName: TextView? = null
    private var userContributionTxt: TextView? = null
    private var levelText: LevelText? = null
    private var followBtn: ProImageButton? = null

    /**
     * Picks the badge, live and description paths: 10000 and 10001 each have a branch in
     * updateLiveState, and any value other than 10000 shows descriptionStarLight.
     */
    private var rankType = 0
    /**
     * Set only in refresh, from rankDetail, so it stays null until the first valid bind; both
     * click handlers check it before acting.
     */
    private var user: User? = null
    private var rankDetail: RankDetail? = null
    private var position: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflated with attachToRoot true, so root is this view and initViews finds the children
        // among its own descendants.
        val root = LayoutInflater.from(context).inflate(R.layout.view_new_rank_top_item_view, this, true)
        initViews(root, context, attrs)
    }

    private fun follow() {
        // When loginIfNeeded returns true, no request is sent and the button keeps its look.
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return
        }

        DokiApi.followUser(user!!.uid, user!!.showId, user!!.roomId, "rank", object : ApiCallback<Any>() {
            override fun allowResponse(): Boolean {
                return followBtn != null
            }

            override fun onSuccess(data: Any) {
                // Same look as the following branch of updateFollowButton; change both together.
                followBtn!!.setImageResource(R.drawable.icon_rank_following)
                followBtn!!.setAlpha(0.2f)
                followBtn!!.setAlphaPressed(false)
                // This User is the same object as rankDetail.user after refresh, so the relation
                // change is seen by anyone holding that detail.
                user!!.relation = User.RELATION_FOLLOW_TARGET
                EventManager.postDefaultEvent(PreNoticeEvent(user!!.uid, true))
            }
        })
    }

    private fun unfollow() {
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return
        }

        DokiApi.unfollowUser(user!!.uid, user!!.showId, user!!.roomId, "rank", object : ApiCallback<Any>() {
            override fun allowResponse(): Boolean {
                return followBtn != null
            }

            override fun onSuccess(data: Any) {
                followBtn!!.setImageResource(R.drawable.icon_rank_follow)
                followBtn!!.setAlpha(1.0f)
                followBtn!!.setAlphaPressed(true)
                user!!.relation = User.RELATION_FOLLOW_UNKNOW
                EventManager.postDefaultEvent(PreNoticeEvent(user!!.uid, false))
            }
        })
    }

    private fun setAvatarImg(imageInfo: ImageInfo?) {
        // With no else branch, an invalid image leaves the avatar from an earlier bind on screen.
        if (ImageInfo.isValid(imageInfo)) {
            // Always asks for a 62dp square, even when rrt_avatarSize gave the view another size.
            ImageManager.loadImageToView(imageInfo, avatarImg, DisplayUtils.dpToPx(62f), DisplayUtils.dpToPx(62f))
        }
    }

    private fun setUserContributionTxt(txt: String?) {
        userContributionTxt!!.text = txt
    }

    private fun setUserName(txt: String) {
        userName!!.setText(txt)
    }

    private fun initViews(root: View, context: Context, attrs: AttributeSet?) {
        rankIconView = root.findViewById<View>(R.id.iv_rank_icon) as ImageView?
        avatarImg = root.findViewById<View>(R.id.avatar_img) as SimpleDraweeView?
        liveAnimView = root.findViewById<View>(R.id.iv_live) as LottieAnimationView?
        // Hidden until a live state is bound
        liveAnimView!!.visibility=View.GONE
        userName = root.findViewById<View>(R.id.tv_user_name) as TextView?
        levelText = root.findViewById<View>(R.id.levelText) as LevelText?
        userContributionTxt = root.findViewById<View>(R.id.tv_user_contribution) as TextView?
        followBtn = root.findViewById<View>(R.id.ib_follow) as ProImageButton?

        followBtn!!.setOnClickListener(OnClickListener {
                // Taps before a valid bind do nothing, since user is still null.
                if (user != null) {
                    if (user!!.isFollowing) {
                        unfollow()
                    } else {
                        follow()
                    }
                }
        })

        if (avatarImg != null) {
            avatarImg!!.setOnClickListener(View.OnClickListener {
                if (AccountManager.getInstance().loginIfNeeded("rank")) {
                    return@OnClickListener
                }

                if (user != null) {
                    // isLive == 1 opens the live room by showId and uid; any other value pushes
                    // the profile fragment.
                    if (user!!.isLive == 1) {
                        BaseLiveActivity.startLiveRoom(context, user!!.showId, user!!.uid, false, "other_profile")
                    } else {
                        // The !! throws if the framework has no last created base activity.
                        Framework.getApp().lastCreatedBaseActivity!!.startFromRoot(BaseProfileFragment.newInstanceForUser(user))
                    }
                }
            })
        }

        if (attrs != null) {
            // The typed array is recycled at the end of this block; an exception before that point
            // would skip the recycle.
            val typedArr = context.obtainStyledAttributes(attrs, R.styleable.NewRankTopItemView)
            var resId = typedArr.getResourceId(R.styleable.NewRankTopItemView_rrt_rankIcon, -1)
            // The default is -1, so a missing attribute fails the > 0 check and keeps the layout's
            // icon.
            if (resId > 0) {
                rankIconView!!.setImageResource(resId)
            }

            // A default of 0 leaves the size from the layout.
            val avatarSize = typedArr.getDimensionPixelSize(R.styleable.NewRankTopItemView_rrt_avatarSize, 0)
            if (avatarSize > 0) {
                val params = avatarImg!!.layoutParams
                // LayoutParams here resolves to RelativeLayout.LayoutParams; the cast holds
                // because the avatar's parent comes from this view's inflated layout.
                val params1 = params as LayoutParams
                params1.width = avatarSize
                params1.height = avatarSize
                avatarImg!!.layoutParams = params1
            }

            resId = typedArr.getResourceId(R.styleable.NewRankTopItemView_rrt_avatarBorderColor, -1)
            if (resId > 0) {
                val hierarchy = avatarImg!!.hierarchy
                var roundingParams = hierarchy.roundingParams
                // The !! needs the layout to give the drawee rounding params, or this throws; the
                // color is resolved through the App instance, not the view's context.
                roundingParams!!.borderColor = ContextCompat.getColor(App.getInstance(), resId)
                roundingParams.setRoundAsCircle(true)
                (avatarImg!!.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
            }

            typedArr.recycle()
        }
    }

    private fun updateFollowButton() {
        // Safe only after refresh has set user from a valid detail; bind is the only caller path.
        if (user!!.isFollowing) {
            followBtn!!.setImageResource(R.drawable.icon_rank_following)
            followBtn!!.setAlphaPressed(false)
            followBtn!!.setAlpha(0.2f)
        } else {
            followBtn!!.setImageResource(R.drawable.icon_rank_follow)
            followBtn!!.setAlphaPressed(true)
            followBtn!!.setAlpha(1.0f)
        }
    }

    private fun updateLiveState() {
        // The codes passed to UserBadgeUtils are crossed: type 10000 passes 10001 and type 10001
        // passes 10000. For 10000, position 0 uses setLevelIconForType and every other position
        // uses setLevelIconByType.
        if (rankType == 10000) {
            UserBadgeUtils.setLevelBadge(user, levelText, 10001, true)
            if (position == 0) {
                UserBadgeUtils.setLevelIconForType(user, liveAnimView, 10001)
            } else {
                UserBadgeUtils.setLevelIconByType(user, liveAnimView, 10001)
            }
        } else if (rankType == 10001) {
            UserBadgeUtils.setLevelBadge(user, levelText, 10000, true)
            // Reads rankDetail.user, which is the same object refresh just put in user.
            val detailUser = rankDetail!!.user
            if (detailUser != null && detailUser.isLive == 1) {
                liveAnimView?.visibility=View.VISIBLE
                liveAnimView?.imageAssetsFolder = "user_live"
                liveAnimView?.setAnimation("user_live.json")
                liveAnimView?.loop(true)
                liveAnimView?.playAnimation()
            } else {
                // GONE plus clearAnimation stops a live animation left over when a recycled item
                // is rebound to a user who is not live.
                liveAnimView?.visibility=View.GONE
                liveAnimView?.clearAnimation()
            }
        }
    }

    private fun refresh() {
        // The views are hidden first, so an invalid detail shows no follow button, contribution or
        // badge. Avatar, name and user keep their earlier values, and an avatar tap still opens
        // the earlier user.
        hideView(followBtn)
        hideView(userContributionTxt)
        hideView(levelText)

        if (!RankDetail.isValid(rankDetail)) {
            Logger2.log("rank detail invalid")
            return
        }

        this.user = rankDetail!!.user

        showView(followBtn)
        showView(userContributionTxt)
        showView(levelText)
        setAvatarImg(user!!.avatarUrl)
        setUserName(user!!.screenName)

        updateLiveState()

        // Type 10000 shows description; any other type, 10001 included, shows
        // descriptionStarLight.
        if (rankType == 10000) {
            setUserContributionTxt(rankDetail!!.description)
        } else {
            setUserContributionTxt(rankDetail!!.descriptionStarLight)
        }

        updateFollowButton()
    }

    private fun hideView(view: View?) {
        // Sets visibility only when it differs, so repeated binds don't trigger needless layout
        // requests.
        if (view != null && view?.visibility != View.GONE) {
            view?.visibility = View.GONE
        }
    }

    private fun showView(view: View?) {
        if (view != null && view?.visibility != View.VISIBLE) {
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * The only public entry. Each call fully redraws, and idx matters only for type 10000, where 0
     * differs from other values.
     */
    fun bind(rankDetail: RankDetail?, type: Int, idx: Int) {
        this.rankDetail = rankDetail
        this.rankType = type
        this.position = idx

        refresh()
    }



}
