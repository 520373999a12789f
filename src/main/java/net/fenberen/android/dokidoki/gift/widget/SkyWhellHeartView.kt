/*
 * Shows the audience member's avatar and the anchor's avatar. bindData loads both at 75 dp and
 * sets their bottom margins from the screen width. It also starts a main-thread coroutine that,
 * after 6.5 s, scales both avatars to full size over 1.2 s with an elastic interpolator. The
 * coroutine's job is kept so that onDetachedFromWindow can cancel it if the view leaves the window
 * before the delay ends.
 */
package net.fenberen.android.dokidoki.gift.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.bean.GiftWrapper
import net.fenberen.android.dokidoki.gift.anim2.ElasticInterpolator
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.lib_core.util.DisplayUtils

class SkyWhellHeartView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the delayed scale job started by bindData.
     */
    var launch: Job? = null
    private val ivAudienceAvatar: ImageView get() = findViewById(R.id.ivAudienceAvatar)!!
    private val ivAnchorAvatar: ImageView get() = findViewById(R.id.ivAnchorAvatar)!!
    init{
        LayoutInflater.from(context).inflate(R.layout.view_sky_wheel_heart, this)
    }

    /**
     * On a 1080 px wide screen, the anchor's bottom margin is 1080 × 5 / 7 = 771 px, and the
     * audience member's margin is 20 dp less than that.
     */
    fun bindData(giftWrapper: GiftWrapper?) {
        // Only the first URL is used, and the load is skipped when the wrapper, user, avatar or
        // URL list is null.
        giftWrapper?.user?.avatarUrl?.urls?.apply {
            GlideHelper.with(context).load(this[0]).override(DisplayUtils.dpToPx(75f)).into(ivAudienceAvatar)
        }
        // The anchor's avatar comes from the current show held by LiveManager, not from the gift
        // wrapper.
        LiveManager.getInstance().currentShow?.user?.avatarUrl?.urls?.apply {
            GlideHelper.with(context).load(this[0]).override(DisplayUtils.dpToPx(75f)).into(ivAnchorAvatar)
        }

        launch = MainScope().launch {
            delay(6500)
            // scaleX and scaleY are set in separate calls, each with the same duration and
            // interpolator, so both axes grow together.
            ivAudienceAvatar.animate().scaleX(1f).setDuration(1200).setInterpolator(ElasticInterpolator()).start()
            ivAudienceAvatar.animate().scaleY(1f).setDuration(1200).setInterpolator(ElasticInterpolator()).start()

            ivAnchorAvatar.animate().scaleX(1f).setDuration(1200).setInterpolator(ElasticInterpolator()).start()
            ivAnchorAvatar.animate().scaleY(1f).setDuration(1200).setInterpolator(ElasticInterpolator()).start()
        }

        (ivAnchorAvatar.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = (DisplayUtils.getScreenWidth() * 5f / 7f).toInt()
        (ivAudienceAvatar.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = (DisplayUtils.getScreenWidth() * 5f / 7f - DisplayUtils.dpToPx(20f)).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the pending scale when the view is detached during the 6.5 s delay.
        launch?.cancel()
    }
}
