/*
 * A LinearLayout that fills a profile's bottom section with the user's id, age, job, city and
 * relationship, a row of contribution-rank avatars, a family badge with achievement icons, and the
 * first pre-notice entry. setUser is the entry point: it stores the user, starts the pre-notice,
 * contribution and family requests, wires click listeners and draws placeholder states. Each
 * request callback stores its result where needed and redraws only its own section. While the view
 * is attached, EventManager delivers family-refresh and user-info events that redraw the family
 * and text sections on the main thread. Call setItemClickListener before setUser, because setUser
 * hands the current listener to the three bar views.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.item

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import logging.log.Logger2

import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date


import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.Contribution
import net.fenberen.android.dokidoki.bean.User
import net.fenberen.android.dokidoki.family.bean.FamilySummary
import net.fenberen.android.dokidoki.family.event.BlankEvent
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo
import net.fenberen.android.dokidoki.userprofile.UserEvent
import net.fenberen.android.dokidoki.util.CommonUtils
import net.fenberen.android.dokidoki.util.LevelUtils
import net.fenberen.android.dokidoki.widget.ToastUtils2
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.R as CoreR
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.util.AppUtils
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Profile page bottom, basic personal information
 */
class ProfileBottomPersonalItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setUser or by a valid UserEvent; the fetch and update methods read it, and several
     * dereference it with !!.
     */
    private var user: User? = null
    /**
     * Last result of getContributionData, reset to null on failure; updateContributionView reads
     * it to choose between the avatar row and the empty label.
     */
    private var contribution: Contribution? = null
    /**
     * Last result of getProfilePreNotice, reset to null on failure; updatePreNotice shows the
     * empty label while it is null.
     */
    private var preNoticeInfo: PreNoticeInfo? = null
    /**
     * A no-op default, so setUser can attach a listener even if none was set; replacing it after
     * setUser does not reach views already wired.
     */
    private var itemClickListener: View.OnClickListener = View.OnClickListener { }

    /**
     * Each of these getters calls findViewById on every access instead of caching, so they only
     * resolve after init has inflated the layout into this view.
     */
    private val ivBarUserFamily: ImageView
        get() = findViewById(R.id.ivBarUserFamily)
    private val ivUserNotice: ImageView
        get() = findViewById(R.id.ivUserNotice)
    private val llBarUserContribution: View
        get() = findViewById(R.id.llBarUserContribution)
    private val llBarUserFamily: View
        get() = findViewById(R.id.llBarUserFamily)
    private val llBarUserNotice: View
        get() = findViewById(R.id.llBarUserNotice)
    private val llUserContributionImgContainer: ViewGroup
        get() = findViewById(R.id.llUserContributionImgContainer)
    private val llUserFamilyImgContainer: ViewGroup
        get() = findViewById(R.id.llUserFamilyImgContainer)
    private val rlUserNotice: View
        get() = findViewById(R.id.rlUserNotice)
    private val tvAgeInfo: TextView
        get() = findViewById(R.id.tvAgeInfo)
    private val tvBarUserFamily: TextView
        get() = findViewById(R.id.tvBarUserFamily)
    private val tvBarUserFamilyNum: TextView
        get() = findViewById(R.id.tvBarUserFamilyNum)
    private val tvEmotionInfo: TextView
        get() = findViewById(R.id.tvEmotionInfo)
    private val tvHomeInfo: TextView
        get() = findViewById(R.id.tvHomeInfo)
    private val tvJobInfo: TextView
        get() = findViewById(R.id.tvJobInfo)
    private val tvNoPreNotice: View
        get() = findViewById(R.id.tvNoPreNotice)
    private val tvUserId: TextView
        get() = findViewById(R.id.tvUserId)
    private val tvUserIdCopy: TextView
        get() = findViewById(R.id.tvUserIdCopy)
    private val tvUserNoticeItemTime: TextView
        get() = findViewById(R.id.tvUserNoticeItemTime)
    private val tvUserNoticeItemTitle: TextView
        get() = findViewById(R.id.tvUserNoticeItemTitle)
    private val tvnOuserContribution: View
        get() = findViewById(R.id.tvnOuserContribution)

    init {
        orientation = VERTICAL
        // Passing this as root attaches the layout's children directly to this vertical
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.item_bottom_user_personal_info, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the @Subscribe methods below are
        // reached only while the view is attached.
        EventManager.registerDefaultEvent(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unregisterDefaultEvent(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilySummaryRefreshEvent(event: BlankEvent) {
        if (!event.isValid) {
            return
        }
        // The log tag names ProfileHeaderItem, not this class.
        Logger2.log("ProfileHeaderItem onFamilySummaryRefreshEvent")
        // Official accounts of other users do not display family information
        if (CommonUtils.isLoginUser(user)
                || user!!.isOfficial != 1) {
            // Refetches family data when the profile is the login user's or the viewed user is not
            // official (isOfficial != 1), the same condition setUser uses to show the family
            // section.
            getFamilyData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(userInfoEvent: UserEvent) {
        if (!userInfoEvent.isValid) {
            return
        }
        user = userInfoEvent.user
        // Only the text fields are redrawn; contribution, family and pre-notice data are not
        // refetched.
        updateUserInfo()
    }

    fun setItemClickListener(onClickListener: View.OnClickListener) {
        this.itemClickListener = onClickListener
    }

    /**
     * A null user leaves every view untouched. Requests are started before the placeholders are
     * drawn, and each callback redraws its own section later.
     */
    fun setUser(user: User?) {
        this.user = user
        if (this.user != null) {
            getPreNoticeData()
            getContributionData()
            // The copy label gets its click handler here, so copying does nothing before a
            // non-null user has been set.
            tvUserIdCopy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    copyUserId()

                }
            })
            updateUserInfo()

            // Family section title
            tvBarUserFamily.text = Framework.getApp().resources
                    .getString(if (CommonUtils.isLoginUser(this.user)) {
                        R.string.family_info_my_family
                    } else {
                        R.string.hito_profile_family
                    })

            // All three bars share one listener instance, so that listener has to tell them apart
            // by view id.
            llBarUserFamily.setOnClickListener(itemClickListener)
            llBarUserNotice.setOnClickListener(itemClickListener)
            llBarUserContribution.setOnClickListener(itemClickListener)

            // Official accounts of other users hide the family section
            if (!CommonUtils.isLoginUser(this.user) && this.user!!.isOfficial == 1) {
                llUserFamilyImgContainer.visibility = View.GONE
                llBarUserFamily.visibility = View.GONE
            } else {
                llUserFamilyImgContainer.visibility = View.VISIBLE
                llBarUserFamily.visibility = View.VISIBLE
                getFamilyData()
                // Draws the default family state right away, and the getFamilyData callback
                // replaces it later.
                setFamilyItem(null)
            }

            // These draw from whatever contribution and preNoticeInfo hold now, which is null on
            // first use, so the empty labels show until the requests answer.
            updateContributionView()
            updatePreNotice()
        }

    }

    private fun copyUserId() {
        if (user != null) {
            // Greys the copy label after a copy; nothing in this class sets the colour back.
            tvUserIdCopy.setTextColor(Color.parseColor("#9c9c9c"))
            val systemService = Framework.getApp().getSystemService(Context.CLIPBOARD_SERVICE)
            val mClipboard = systemService as ClipboardManager
            // The user's displayId is put on the clipboard as plain text with a null label,
            // followed by a success toast.
            val clip = ClipData.newPlainText(null, user!!.displayId)
            mClipboard.primaryClip = clip
            ToastUtils2.show(ResUtils.getString(R.string.userprofile_id_copy_success))
        }
    }

    /**
     * Fill in id, age, job, home and relationship of the user
     */
    private fun updateUserInfo() {
        // Stops the fill when User.isValid rejects the user, which leaves the earlier text in
        // place.
        if (!User.isValid(user)) return

        tvUserId.text = user!!.displayId
        // Concatenating with an empty string turns the numeric age into text.
        tvAgeInfo.text = "" + user!!.age
        tvJobInfo.text = user!!.profession
        tvHomeInfo.text = user!!.city
        tvEmotionInfo.text = user!!.relationShipStr
    }

    private fun updateContributionView() {
        // Contribution list
        val rankDrawableArray = intArrayOf(R.drawable.gold_chicken_contribution, R.drawable.silver_chicken_contribution, R.drawable.bronze_chicken_contribution)

        if (contribution != null && contribution!!.users != null && contribution!!.users!!.size != 0) {
            llUserContributionImgContainer.visibility = View.VISIBLE
            tvnOuserContribution.visibility = View.GONE
            val users = contribution!!.users

            // Clearing first keeps repeated calls from stacking duplicate avatars.
            llUserContributionImgContainer.removeAllViews()

            var displayNum = 8
            // Starts at 8 avatars and drops one while 45dp per avatar plus 42+30−10dp of fixed
            // space is wider than the screen. On a 360dp-wide screen, 8 gives 422dp and 7 gives
            // 377dp, so the row ends at 6 (332dp).
            while (displayNum * DisplayUtils.dpToPx(45f.toFloat()) + DisplayUtils.dpToPx(42f.toFloat()) + DisplayUtils.dpToPx(30f.toFloat()) - DisplayUtils.dpToPx(10f.toFloat()) > DisplayUtils.getScreenWidth()) {
                displayNum--
            }

            for (index in users!!.indices) {
                // Entries past displayNum are skipped, so the server list can be longer than the
                // row.
                if (index < displayNum) {
                    val users1 = users[index]
                    if (users1?.info != null) {
                        val user = users1.info
                        // Entries without info or without an avatar URL add no view, so later
                        // avatars shift left. Their rank badge still uses the list index, so if
                        // index 1 is skipped, index 2 sits in the second slot with the bronze
                        // badge.
                        if (user?.avatarUrl != null && user.avatarUrl!!.urls != null && user.avatarUrl!!.urls!!.isNotEmpty()) {
                            // Inflated with attachToRoot false so the container's layout params
                            // apply, then added by hand.
                            val contribution = LayoutInflater.from(context).inflate(R.layout.include_user_contribution_avatar_and_rank, llUserContributionImgContainer, false) as ViewGroup
                            val ivUserContributionImg = contribution.findViewById<ImageView>(R.id.ivUserContributionImg)
                            val ivUserContributionRank = contribution.findViewById<ImageView>(R.id.ivUserContributionRank)

                            llUserContributionImgContainer.addView(contribution)
                            GlideHelper.with(context)
                                    .load(user.avatarUrl!!.urls!![0])
                                    .override(DisplayUtils.dpToPx(40f.toFloat()))
                                    .into(ivUserContributionImg)

                            // Ranking icon
                            if (index < 3) {
                                GlideHelper.with(context)
                                        .load(rankDrawableArray[index])
                                        .override(DisplayUtils.dpToPx(14f.toFloat()))
                                        .into(ivUserContributionRank)
                            }

                        }
                    }
                }
            }

        } else {
            llUserContributionImgContainer.removeAllViews()
            llUserContributionImgContainer.visibility = View.GONE
            tvnOuserContribution.visibility = View.VISIBLE
        }
    }

    /**
     * Get the contribution leaderboard
     */
    private fun getContributionData() {
        if (!User.isValid(user)) return

        // The result is stored before the redraw, and the redraw is skipped once the hosting
        // activity is destroyed.
        DokiApi.getUserContributions(user!!.uid, 0, 7, object : ApiCallback<Contribution>() {
            override fun onSuccess(data: Contribution) {
                contribution = data
                if (!AppUtils.isActivityDestroyed(context)) {
                    updateContributionView()
                }
            }

            override fun allowResponse(): Boolean {
                // Reports whether findViewById currently resolves the avatar container.
                return llUserContributionImgContainer != null
            }

            override fun onFail(apiError: Throwable) {
                // A failed request clears the old data, so the section falls back to the empty
                // label.
                contribution = null
                if (!AppUtils.isActivityDestroyed(context)) {
                    updateContributionView()
                }
            }
        })
    }

    /**
     * Get family information
     */
    private fun getFamilyData() {
        // Unlike the other fetches there is no User.isValid guard, and the result is not kept in a
        // field but drawn at once.
        DokiApi.getFamilyProfileDetail(user!!.uid, object : ApiCallback<FamilySummary>() {
            override fun onSuccess(data: FamilySummary) {
                if (!AppUtils.isActivityDestroyed(context)) {
                    setFamilyItem(data)
                }
            }

            override fun allowResponse(): Boolean {
                return ivBarUserFamily != null
            }

            override fun onFail(apiError: Throwable) {
                if (!AppUtils.isActivityDestroyed(context)) {
                    // A failed request draws the same default state as a family that is not valid.
                    setFamilyItem(null)
                }
            }
        })

    }

    /**
     * Get the page pre-reminder data
     */
    private fun getPreNoticeData() {
        if (!User.isValid(user)) return

        // Like getContributionData, the reply is stored first and drawn only while the activity
        // still exists.
        DokiApi.getProfilePreNotice(user!!.uid, object : ApiCallback<PreNoticeInfo>() {
            override fun onSuccess(data: PreNoticeInfo) {
                preNoticeInfo = data
                if (!AppUtils.isActivityDestroyed(context)) {
                    updatePreNotice()
                }
            }

            override fun allowResponse(): Boolean {
                return rlUserNotice != null
            }

            override fun onFail(apiError: Throwable) {
                // A failed request clears the stored notice, so the empty label shows.
                preNoticeInfo = null
                if (!AppUtils.isActivityDestroyed(context)) {
                    updatePreNotice()
                }

            }
        })
    }

    private fun setFamilyItem(familySummary: FamilySummary?) {
        if (FamilySummary.isValid(familySummary)) {
            // The badge uses the family level, with 0 when familyLv or its level is null.
            ivBarUserFamily.setImageResource(LevelUtils.getLevelBadgeRes(familySummary!!.familyLv?.level ?: 0))
            // Shows the population in full-width parentheses with 人, for example 12 becomes
            // "（12人）", and shows nothing when brief is null.
            tvBarUserFamilyNum.text = if (familySummary.brief != null) "（" + familySummary.brief.population + "人）" else ""
            llUserFamilyImgContainer.removeAllViews()
            var displayNum = 8
            // Each icon takes 56dp, plus 42+30−16dp fixed, which is 56(n+1)dp. On a 360dp screen,
            // 6 icons need 392dp and 5 need 336dp, so 5 are shown.
            while (displayNum * DisplayUtils.dpToPx(56f.toFloat()) + DisplayUtils.dpToPx(42f.toFloat()) + DisplayUtils.dpToPx(30f.toFloat()) - DisplayUtils.dpToPx(16f.toFloat()) > DisplayUtils.getScreenWidth()) {
                displayNum--
            }

            val showPermissionArrCnt = familySummary.permissionNumber
            // Shows the first min(permissionNumber, displayNum) achievements, and relies on
            // achievements holding at least that many entries.
            for (index in 0 until showPermissionArrCnt) {
                if (index < displayNum) {
                    val achievement = familySummary.achievements[index]
                    val ivUserFamilyImg = LayoutInflater.from(context).inflate(R.layout.include_user_family_img, llUserFamilyImgContainer, false) as ImageView
                    llUserFamilyImgContainer.addView(ivUserFamilyImg)
                    GlideHelper.with(context)
                            .load(achievement.icon)
                            .override(DisplayUtils.dpToPx(40f.toFloat()))
                            .into(ivUserFamilyImg)
                }
            }

        } else {
            // No valid family: show the default badge and the static level images
            ivBarUserFamily.setImageResource(LevelUtils.getLevelBadgeRes(0))
            tvBarUserFamilyNum.text = ""
            llUserFamilyImgContainer.removeAllViews()
            val queqDlt = intArrayOf(R.drawable.resid_static_dlt_lv1, R.drawable.resid_static_dlt_lv2, R.drawable.resid_static_dlt_lv3, R.drawable.resid_static_dlt_lv4, R.drawable.resid_static_dlt_lv5)
            // All five static images are added, whatever the screen width.
            for (imgRes in queqDlt) {
                val ivUserFamilyImg1 = LayoutInflater.from(context).inflate(R.layout.include_user_family_img, llUserFamilyImgContainer, false) as ImageView
                llUserFamilyImgContainer.addView(ivUserFamilyImg1)
                GlideHelper.with(context)
                        .load(imgRes)
                        .override(DisplayUtils.dpToPx(40f.toFloat()))
                        .into(ivUserFamilyImg1)
            }

        }
    }

    private fun updatePreNotice() {
        Logger2.log("ProfileHeaderItem setPreNotice")

        // A null info, a null list or an empty list all lead to the empty label; otherwise only
        // the first item is shown.
        if (preNoticeInfo?.mPreNoticeItemList == null || preNoticeInfo!!.mPreNoticeItemList!!.size == 0) {
            tvNoPreNotice.visibility = View.VISIBLE
            rlUserNotice.visibility = View.GONE
        } else {
            tvNoPreNotice.visibility = View.GONE
            rlUserNotice.visibility = View.VISIBLE


            val dateFormat = ResUtils.getString(R.string.anchor_prenotice_date_format)
            // The pattern comes from a string resource, and SimpleDateFormat(pattern) formats in
            // the default locale and time zone.
            val formatter = SimpleDateFormat(dateFormat)
            var time: String
            try {
                // mStartTime is in seconds and is scaled to the milliseconds Date expects, so
                // 1,000 becomes Date(1,000,000). A formatting error leaves the time text empty.
                time = formatter.format(Date(preNoticeInfo!!.mPreNoticeItemList!![0].mStartTime * 1000L))
            } catch (e: Exception) {
                time = ""
            }

            tvUserNoticeItemTime.text = time
            val preNoticeItem = preNoticeInfo!!.mPreNoticeItemList!![0]
            tvUserNoticeItemTitle.text = preNoticeItem.mPreNoticeDescription

            // Loads the first cover URL with the default avatar on error, and falls back to the
            // default avatar when there is no URL.
            if (preNoticeItem.mCoverUrl != null && preNoticeItem.mCoverUrl!!.urls != null && preNoticeItem.mCoverUrl!!.urls!!.isNotEmpty()) {
                GlideHelper.with(context)
                        .load(preNoticeItem.mCoverUrl!!.urls!![0])
                        .error(CoreR.drawable.default_avatar)
                        .into(ivUserNotice)
            } else {
                GlideHelper.with(context)
                        .load(CoreR.drawable.default_avatar)
                        .into(ivUserNotice)
            }
        }
    }

}
