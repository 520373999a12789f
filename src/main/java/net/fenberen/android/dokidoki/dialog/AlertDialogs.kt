/*
 * Shows a prompt that cannot be closed by touching outside it. The prompt greets the logged-in
 * user by screen name and offers to open the account-binding page or put it off. show raises a
 * companion flag and AccountManager.isTipShown, and dismiss lowers both, so other code can tell
 * the prompt is up. dismiss also sends any fast-gift request parked as a sticky GiftResourceEvent
 * while the prompt was open, and may route to the recommend page. onCreate sets the layout before
 * wiring views, since every lookup is force-unwrapped.
 */
package net.fenberen.android.dokidoki.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.login.BindAccountFragment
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

class AlertDialogs(private val activity: BaseActivity<*>, private var msg: String) : AppCompatDialog(activity) {
    companion object {
        /**
         * Shared by every instance of this class, so it reports whether any one of them is open,
         * not a particular one.
         */
        private var showing = false
        fun isShowing() = showing
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvLater)!!.setOnClickListener {
            // 下次再说
            dismiss()
        }
        findViewById<TextView>(R.id.tvKnow)!!.setOnClickListener {
            // 跳到绑定页面
            dismiss()
            // dismiss runs first, so its own navigation to the recommend page, when its conditions
            // hold, happens before the binding page is started.
            activity.startFromRoot(BindAccountFragment.newInstance())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Posted so the width is read after layout; before layout it is 0 and the name is shown
        // untrimmed.
        findViewById<TextView>(R.id.tvTitle2)!!.post {
            AccountManager.getInstance().currentUser?.let {
                var name = it.screenName
                var nameW = findViewById<TextView>(R.id.tvTitle2)!!.paint.measureText(name + "さん")
                // Trims only when the greeting needs more than two lines' width and the name has
                // over six characters; with a 300px width and a 700px greeting, 700 > 600, so
                // trimming starts.
                if (findViewById<TextView>(R.id.tvTitle2)!!.width > 0 && nameW > findViewById<TextView>(R.id.tvTitle2)!!.width * 2 && name.length > 6) {
                    nameW = findViewById<TextView>(R.id.tvTitle2)!!.paint.measureText(name + "...さん")
                    // Drops one trailing character per pass until the name plus the ellipsis
                    // suffix fits in two widths plus 3dp of slack; with a 300px width the limit is
                    // 600px plus 3dp in pixels.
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

        // Assigning flags replaces all paint flags, which also clears anti-aliasing, so the next
        // line turns it back on.
        findViewById<TextView>(R.id.tvLater)!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvLater)!!.paint.isAntiAlias = true

        if (msg.isNotBlank()) {
            findViewById<TextView>(R.id.tvDesc)!!.text = msg
        } else {
            // A blank or whitespace-only msg falls back to two joined resource strings.
            findViewById<TextView>(R.id.tvDesc)!!.text = ResUtils.getString(2131821522) + ResUtils.getString(2131821524)
        }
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

        // Routes to the recommend page only while the HotAnchorGuide preference is unset or false,
        // the user is logged in and the host is not the audience live screen.
        if (!Preference.getBoolean("HotAnchorGuide", false)) {
            if (AccountManager.getInstance().isLogin && activity !is AudienceLiveActivity)
                activity.startFromRoot(RecommendFragment.newInstance())
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches do nothing; the buttons or a back-press cancel close it, and cancel also
        // goes through dismiss.
        setCanceledOnTouchOutside(false)
        // Must come before the two calls below, whose force-unwrapped lookups would throw on a
        // dialog with no content.
        setContentView(2131493024)
        bindClickListeners()
        setupViews()
    }

    override fun show() {
        // Both flags are raised before super.show, so they already read true while the window is
        // being shown.
        AccountManager.getInstance().isTipShown = true
        showing = true
        super.show()
    }
}
