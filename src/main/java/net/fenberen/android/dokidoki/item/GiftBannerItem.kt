/*
 * Shows one gift-category banner in a FlexibleAdapter list. The item holds a Gift, and its
 * ViewHolder fills the banner image, up to three ranked avatars, score, distance, rank and a
 * per-second countdown from the gift's category_banner. Creating an item that has a banner
 * registers it with GiftManager under the banner's event name. Binding stores the holder on the
 * item and calls setData, which cancels and relaunches the countdown coroutine kept in the
 * companion object. The countdown decrements remain_time on the Gift itself and stops at zero, or
 * when the hosting AudienceLiveActivity's gift dialog is gone.
 */
package net.fenberen.android.dokidoki.item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.Gift
import net.fenberen.android.dokidoki.gift.GiftManager
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.StringUtils

class GiftBannerItem(gift: Gift) : BaseItem<GiftBannerItem.ViewHolder>(gift) {

    /**
     * Because it lives in the companion, every banner item shares this one slot, so starting a
     * countdown for any item first cancels whatever countdown another item left running.
     */
    companion object {
        // Shared countdown coroutine for the banner
        var job: Job? = null
    }

    val gift = gift

    /**
     * Set only in bindViewHolder, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewHolder: ViewHolder

    init {
        // Items without a category_banner are never registered, and registration happens once per
        // construction rather than once per bind.
        gift.category_banner?.let {
            GiftManager.getInstance().registerBannerItem(it.event_name, this)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_gift_banner
    }

    override fun createViewHolder(
        adapter: FlexibleAdapter<*>,
        inflater: LayoutInflater,
        parent: ViewGroup,
        view: View
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: ViewHolder,
        position: Int,
        payloads: List<*>,
        isDragging: Boolean
    ) {
        // Only the most recently bound holder is kept.
        this.viewHolder = holder
        holder.setData(gift)
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {

        private val bannerImage = findViewById(R.id.iv_mvp_bg) as ImageView
        private val knightCrown = findViewById(R.id.iv_knight_crown) as ImageView// 帽子
        val countdownText = findViewById(R.id.tv_countdown_text) as TextView// 倒计时
        private val scoreText = findViewById(R.id.tv_score_text) as TextView// 积分
        private val knightAvatarFirst = findViewById(R.id.iv_knight_avatar_1) as ImageView// 头像
        private val knightAvatarSecond = findViewById(R.id.iv_knight_avatar_2) as ImageView// 头像
        private val knightAvatarThird = findViewById(R.id.iv_knight_avatar_3) as ImageView// 头像
        private val distanceText = findViewById(R.id.tv_distance_text) as TextView//距离
        private val rankText = findViewById(R.id.tv_score_level_text) as TextView// 星星显示的rank
        private val rankContainer = findViewById(R.id.rl_level) as View// 星星
        /**
         * Follows baseContext through the ContextWrapper chain until an Activity appears, and
         * returns null when the chain ends without one; the countdown treats null as a reason to
         * stop.
         */
        fun getActivity(): Activity? {
            var context: Context? = itemView.getContext()
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

        /**
         * The crown and all three avatars are reset before banner data is applied, so a recycled
         * holder never keeps an earlier gift's avatars when the new knight list is shorter.
         */
        @SuppressLint("SetTextI18n")
        fun setData(gift: Gift) {
            GlideHelper.with(bannerImage.context).load(gift.category_banner?.url)
                .placeholder(DisplayUtils.dpToPx(80f)).into(bannerImage)

            // 先不显示皇冠
            knightCrown.setVisibility(View.GONE)

            // 第一个头像
            GlideHelper.with(knightAvatarFirst.context).load(R.drawable.uikit_common_default_avatar)
                .placeholder(
                    DisplayUtils.dpToPx(
                        30f
                    )
                ).into(knightAvatarFirst)

            // 第2个头像
            GlideHelper.with(knightAvatarFirst.context).load(R.drawable.uikit_common_default_avatar)
                .placeholder(DisplayUtils.dpToPx(30f)).into(knightAvatarSecond)

            // 第3个头像
            GlideHelper.with(knightAvatarFirst.context).load(R.drawable.uikit_common_default_avatar)
                .placeholder(DisplayUtils.dpToPx(30f)).into(knightAvatarThird)

            if (gift.category_banner != null) {
                gift.category_banner!!.knight_status?.let {

                    // A slot loads only when that index exists and its url list is non-empty, and
                    // it uses the first url. For example, a two-entry list fills slots one and two
                    // and leaves the third on the default avatar.
                    if (it.size > 0 && it.get(0).avatar_url != null && it.get(0).avatar_url!!
                            .urls != null && !it.get(0).avatar_url!!.urls!!
                            .isEmpty()
                    ) {
                        GlideHelper.with(knightAvatarFirst.context).load(
                            it.get(0).avatar_url!!.urls!!.get(
                                0
                            )
                        ).placeholder(DisplayUtils.dpToPx(
                            30f
                        )).error(R.drawable.uikit_common_default_avatar).override(DisplayUtils.dpToPx(30f)
                        ).into(knightAvatarFirst)

                        // The crown appears only when the first-ranked entry has a url.
                        knightCrown.setVisibility(View.VISIBLE)
                    }

                    if (it.size > 1 && it.get(1).avatar_url != null && it.get(1).avatar_url!!
                            .urls != null && !it.get(1).avatar_url!!.urls!!
                            .isEmpty()
                    ) {
                        GlideHelper.with(knightAvatarSecond.context).load(
                            it.get(1).avatar_url!!.urls!!.get(
                                0
                            )
                        ).placeholder(DisplayUtils.dpToPx(30f))
                            .error(R.drawable.uikit_common_default_avatar)
                            .override(DisplayUtils.dpToPx(30f)).into(knightAvatarSecond)
                    }

                    if (it.size > 2 && it.get(2).avatar_url != null && it.get(2).avatar_url!!
                            .urls != null && !it.get(2).avatar_url!!.urls!!
                            .isEmpty()
                    ) {
                        GlideHelper.with(knightAvatarThird.context).load(
                            it.get(2).avatar_url!!.urls!!.get(
                                0
                            )
                        ).placeholder(DisplayUtils.dpToPx(30f))
                            .error(R.drawable.uikit_common_default_avatar)
                            .override(DisplayUtils.dpToPx(30f)).into(knightAvatarThird)
                    }

                }


                // remain_time is counted in seconds. Zero or a negative value skips the coroutine
                // and shows event_time at once.
                if (gift.category_banner!!.remain_time > 0) {
                    // Cancelling before relaunching keeps a rebind from leaving two loops writing
                    // countdown text.
                    job?.cancel()
                    // MainScope runs on the main dispatcher, so the loop can set view text
                    // directly between delays.
                    job = MainScope().launch {
                        while (true) {
                            if (gift.category_banner!!.remain_time > 0) {
                                // For example, 125 gives 2 minutes and 5 seconds, shown as the
                                // prefix then 2分5秒. A value of 45 gives 0 minutes, so only 45秒
                                // follows the prefix.
                                val minutes: Long = gift.category_banner!!.remain_time / 60
                                val seconds: Long = gift.category_banner!!.remain_time % 60
                                if (minutes > 0) {
                                    countdownText.setText(
                                        ResUtils.getString(R.string.live_countdown_in_minutes) + " " + minutes + "分" + seconds + "秒"
                                    )
                                } else {
                                    countdownText.setText(
                                        ResUtils.getString(R.string.live_countdown_in_minutes) + " " + seconds + "秒"
                                    )
                                }
                                delay(1000)
                                // This changes the field on the Gift object itself, so a later
                                // bind of the same gift resumes from the time that remains, not
                                // from the starting value.
                                gift.category_banner!!.remain_time--
                            } else {
                                // On reaching zero the text switches to event_time and the loop
                                // ends on its own.
                                countdownText.setText(gift.category_banner!!.event_time)
                                break
                            }
                            // Stop counting down once the gift dialog is no longer shown
                            if (getActivity() is AudienceLiveActivity) {
                                val activity = getActivity() as AudienceLiveActivity
                                // This check runs after every tick. cancel only marks the job, and
                                // the loop stops at the next delay, so one more countdown text can
                                // be written before it ends.
                                if (activity.isFinishing() || activity.giftDialog == null || !activity.giftDialog.isShowing()) {
                                    job?.cancel()
                                }
                            } else {
                                // A null or non-audience host activity also ends the countdown
                                // after the first tick.
                                job?.cancel()
                            }
                        }
                    }
                } else {
                    // This stops any running countdown, including one that may still be writing
                    // into this recycled holder's text view, before showing the event time.
                    job?.cancel()
                    countdownText.setText(gift.category_banner!!.event_time)
                }
                // Score and distance are concatenated as they are, with a PT label and no number
                // formatting.
                scoreText.setText("PT:" + gift.category_banner!!.score)

                distanceText.setText(ResUtils.getString(R.string.live_gift_distance) + gift.category_banner!!.distance + "PT")

                // An empty rank hides the whole star container instead of showing blank text.
                if (StringUtils.isEmpty(gift.category_banner!!.rank)) {
                    rankContainer.setVisibility(View.GONE)
                } else {
                    rankContainer.setVisibility(View.VISIBLE)
                    rankText.setText(gift.category_banner!!.rank)
                }
            } else {
                // Without a banner, only the countdown is cancelled. The images were reset above,
                // but the text fields keep whatever an earlier bind wrote.
                job?.cancel()
            }
        }
    }
}
