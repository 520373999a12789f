/*
 * Shows a single-button prompt that greets the logged-in user by screen name above a fixed
 * two-part message. Its only button just closes it. show raises a class-wide flag and
 * AccountManager.isTipShown, and dismiss lowers both. dismiss then sends any fast gift held in a
 * sticky GiftResourceEvent, clears that event and may open the recommend page.
 */
package net.fenberen.android.dokidoki.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.event.GiftResourceEvent
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.recommend.RecommendFragment
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.preference.Preference
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import org.greenrobot.eventbus.EventBus

class BindPromptDialog(private val activity: BaseActivity<*>) : AppCompatDialog(activity) {
    companion object {
        /**
         * Class-wide and separate from the AlertDialogs flag; it turns true on show and false on
         * dismiss of any instance.
         */
        private var showing = false
        fun isShowing() = showing
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvKnow)!!.setOnClickListener {
            // All post-close work lives in dismiss, so the button needs nothing more.
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        findViewById<TextView>(R.id.tvTitle2)!!.post {
            AccountManager.getInstance().currentUser?.let {
                var name = it.screenName
                var nameW = findViewById<TextView>(R.id.tvTitle2)!!.paint.measureText(name + "さん")
                // Uses a two-line budget: with a 250px width and a 600px greeting, 600 exceeds
                // 500, so a name longer than six characters gets cut.
                if (findViewById<TextView>(R.id.tvTitle2)!!.width > 0 && nameW > findViewById<TextView>(R.id.tvTitle2)!!.width * 2 && name.length > 6) {
                    nameW = findViewById<TextView>(R.id.tvTitle2)!!.paint.measureText(name + "...さん")
                    // Each pass drops the last character and re-measures with the ellipsis suffix
                    // until it fits in twice the width plus 3dp.
                    while (nameW > findViewById<TextView>(R.id.tvTitle2)!!.width * 2 + DisplayUtils.dpToPx(3f)) {
                        name = name.substring(0, name.length - 1)
                        nameW = findViewById<TextView>(R.id.tvTitle2)!!.paint.measureText(name + "...さん")
                    }
                    findViewById<TextView>(R.id.tvTitle2)!!.text = name + "...さん"
                } else {
                    findViewById<TextView>(R.id.tvTitle2)!!.text = name + "さん"
                }
            }
        }

        // The text is fixed; there is no caller-supplied message.
        findViewById<TextView>(R.id.tvDesc)!!.text = ResUtils.getString(2131821554) + ResUtils.getString(2131821553)
    }

    override fun dismiss() {
        showing = false
        AccountManager.getInstance().isTipShown = false

        // 处理在弹窗的时候收到的fast gift 请求
        if (EventManager.getDefaultEventBus().getStickyEvent(GiftResourceEvent::class.java)?.resource != null) {
            LiveManager.getInstance().sendFastGift()
        }
        // 处理完毕后清楚事件
        EventBus.getDefault().removeStickyEvent(GiftResourceEvent::class.java)

        // Runs before super.dismiss, and is skipped on the audience live screen and for logged-out
        // users.
        if (!Preference.getBoolean("HotAnchorGuide", false)) {
            if (AccountManager.getInstance().isLogin && activity !is AudienceLiveActivity)
                activity.startFromRoot(RecommendFragment.newInstance())
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only the button or a back-press cancel, which also calls dismiss, closes it.
        setCanceledOnTouchOutside(false)
        setContentView(2131493023)
        bindClickListeners()
        setupViews()
    }

    override fun show() {
        AccountManager.getInstance().isTipShown = true
        showing = true
        super.show()
    }
}
