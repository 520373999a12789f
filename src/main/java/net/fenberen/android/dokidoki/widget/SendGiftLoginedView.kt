/*
 * A FrameLayout shown to a new user after login that offers a gift. setData loads the gift image
 * at 64dp through the app's Glide helper, with a default icon as placeholder and error image, and
 * sets a click listener on the layout root. A tap sends a fast gift and logs an event when the
 * user is logged in, then removes this view from its parent in either case.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.app.AppRequestBuilder
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.DisplayUtils

/**
 * 新用户赠送礼物登录后的界面
 */
class SendGiftLoginedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_send_gift_logined, this)
    }

    fun setData(gift: GiftResourceInfo) {
        val request: AppRequestBuilder<Drawable> = GlideHelper.with(this).load(gift.imageUrl)
        request.placeholder(R.drawable.new_user_default_send_gift_icon)
        request.error(R.drawable.new_user_default_send_gift_icon)
        // Glide's single-value override sets both width and height, so the request targets a 64dp
        // square.
        request.override(DisplayUtils.dpToPx(64f))
        request.into(findViewById<ImageView>(R.id.ivGift))

        // Setting the listener again on each setData call replaces the old one, so only one
        // listener is ever attached.
        findViewById<ConstraintLayout>(R.id.send_gift_logined_view).setOnClickListener {
            var accountManager = AccountManager.getInstance()
            if (accountManager.isLogin) {
                LiveManager.getInstance().sendFastGift()
                Logger.onEvent("new_user", "click_send_fast_gift_logged")
            }
            // The view dismisses itself even when the user is not logged in, so such a tap closes
            // it without sending anything.
            if (parent != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }
    }
}
