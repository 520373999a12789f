/*
 * Shows a login dialog that cannot be cancelled. It offers quick login by typed name plus four
 * third-party sign-ins, and it delegates each action to a LoginPresenter2 that initViews creates
 * and attaches to this dialog as its LoginPageView. bindViews registers the dialog on the default
 * event bus. onLoginEvent then reacts to UserLoginEvent by following the current show's anchor or
 * by closing. Every close goes through dismiss, which posts a RefreshEvent, tears down the
 * presenter, clears the pending-login flag while still logged out, and unregisters from the bus.
 */
package net.fenberen.android.dokidoki.page.child.login

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import me.yokeyword.fragmentation.SupportHelper
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.account.event.UserLoginEvent
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.dokidoki.dialog.BaseDialog2
import net.fenberen.android.dokidoki.event.RefreshEvent
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.message.PreNoticeEvent
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.dokidoki.util.SoftKeyboardObserver
import net.fenberen.android.dokidoki.util.ViewUtils
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout
import net.fenberen.android.dokidoki.widget.ToastHelper
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.StringUtils
import net.fenberen.android.lib_core.widget.ProTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * refer is compared in initViews with LiveAudienceBottomUnLoginedLayout's simple class name to
 * choose the description text.
 */
class QuickLoginDialog(val activity: Activity, private val refer: String) : BaseDialog2(activity, R.style.Dialog_GaussianBlur), LoginPageView {

    /**
     * Null until initViews runs. Click handlers dereference it with !!, so they rely on initViews
     * having run first.
     */
    var presenter: LoginPresenter2? = null
        private set

    init {
        val requestedOrientation = activity.requestedOrientation
        // Only an explicit SCREEN_ORIENTATION_LANDSCAPE request is switched to portrait; any other
        // requested value is left unchanged.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Back presses and outside taps cannot close the dialog, so it closes through explicit
        // calls such as the close icon or the login handlers.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun createContentView(): Int {
        return R.layout.dialog_quick_login
    }

    /**
     * Reports the page as active regardless of whether the dialog is currently showing.
     */
    override fun isPageActive(): Boolean {
        return true
    }

    override fun isPageValid(): Boolean {
        return true
    }

    override fun bindListener() {
        // Close
        findViewById<ImageView>(R.id.ivCancel)!!.setOnClickListener {
            // The keyboard is hidden before finish, because finish goes straight to dismiss.
            SupportHelper.hideSoftInput(findViewById<EditText>(R.id.etInput))
            Logger.onEvent("login_page", "close_quick_login")
            Logger.onEvent("live_login_page", "close_quick_login")
            finish()
        }
        // Third party login
        findViewById<ImageView>(R.id.ivFaceBook)!!.setOnClickListener {
            // Each third-party button logs the same action under both login_page and
            // live_login_page, then hands the host activity to the presenter.
            Logger.onEvent("login_page", "click_login_facebook")
            Logger.onEvent("live_login_page", "click_login_facebook")
            presenter!!.loginWithFacebook(activity)
        }
        findViewById<ImageView>(R.id.ivTwitter)!!.setOnClickListener {
            Logger.onEvent("login_page", "click_login_twitter")
            Logger.onEvent("live_login_page", "click_login_twitter")
            presenter!!.loginWithTwitter(activity)
        }
        findViewById<ImageView>(R.id.ivGoogle)!!.setOnClickListener {
            Logger.onEvent("login_page", "click_login_google")
            Logger.onEvent("live_login_page", "click_login_google")
            presenter!!.loginWithGoogle(activity)
        }
        findViewById<ImageView>(R.id.ivLine)!!.setOnClickListener {
            Logger.onEvent("login_page", "click_login_line")
            Logger.onEvent("live_login_page", "click_login_line")
            presenter!!.loginWithLine(activity)
        }
        // Quick login
        findViewById<View>(R.id.ivInputEdit)!!.setOnClickListener {
            // Focus is requested first so that the soft keyboard opens for etInput.
            findViewById<EditText>(R.id.etInput)!!.requestFocus()
            SupportHelper.showSoftInput(findViewById<EditText>(R.id.etInput))
        }
        findViewById<View>(R.id.view_hide_soft_input)!!.setOnClickListener {
            SupportHelper.hideSoftInput(findViewById<EditText>(R.id.etInput))
        }
        findViewById<TextView>(R.id.tvLogin)!!.setOnClickListener {
            Logger.onEvent("login_page", "click_quick_login")
            Logger.onEvent("live_login_page", "click_quick_login")
            val text = findViewById<EditText>(R.id.etInput)
            val et = text!!.text.toString()
            // Input is trimmed before it is passed on, so a blank field reaches the presenter as
            // an empty string.
            presenter!!.loginWithInput(et.trim())
        }

        // Hide the soft keyboard when the outer area is tapped
        val invisible = findViewById<View>(R.id.invisible)
        invisible?.setOnClickListener {
            // Hides the keyboard only when ViewUtils.toggleSoftInput returns true for etInput.
            if (ViewUtils.toggleSoftInput(findViewById(R.id.etInput))) SupportHelper.hideSoftInput(findViewById<EditText>(R.id.etInput))
        }
        // 监听软键盘
        SoftKeyboardObserver.Companion.attachToDialog(this, object : SoftKeyboardObserver.OnSoftKeyBoardChangeListener {
            override fun onKeyboardHide(keyboardHeightInPx: Int) {
                // The keyboard height is ignored: rlTop goes back to 0 here and moves up by a
                // fixed 110 dp in onKeyboardShow.
                findViewById<View>(R.id.rlTop)?.translationY = DisplayUtils.dpToPxF(0F)
            }

            override fun onKeyboardShow(keyboardHeightInPx: Int) {
                findViewById<View>(R.id.rlTop)?.translationY = DisplayUtils.dpToPxF(-110F)
            }
        })
    }

    override fun bindViews() {
        EventManager.registerDefaultEvent(this)
        Logger.onEvent("login_page", "enter_quick_login")
        Logger.onEvent("live_login_page", "enter_quick_login")
    }

    private fun followAnchor() {
        // Returns without a request when there is no current show, no user or an empty uid, and in
        // that case the dialog stays open.
        val showBean: Show? = LiveManager.getInstance().currentShow
        val user = showBean?.user
        if (user == null || TextUtils.isEmpty(user.uid)) {
            return
        }
        val anchorUid: String = user.uid
        // The request carries the anchor uid, the current show and room ids, and the source tag
        // anchor_window. Both callbacks close the dialog.
        DokiApi.followUser(
            anchorUid,
            LiveManager.getInstance().showId,
            LiveManager.getInstance().roomId,
            "anchor_window",
            object : ApiCallback<Any>() {
                override fun onFail(error: Throwable) {
                    // On failure a fixed string resource is toasted and the dialog still closes.
                    ToastHelper.showContent(ResUtils.getString(2131820755))
                    dismiss()
                }

                override fun onSuccess(data: Any) {
                    // A PreNoticeEvent carrying the anchor uid and true is posted before the
                    // dialog closes.
                    EventManager.postDefaultEvent(PreNoticeEvent(anchorUid, true))
                    Logger.onEvent("audience_page", "click_card_follow_success")
                    dismiss()
                }
            })
    }

    private fun fillHistoryName() {
        // Pre-fills etInput with the recommended screen name from the login history; when there is
        // no history or the name is empty, the field is left untouched.
        val bean = AccountManager.getInstance().loginHistory
        if (bean != null && !StringUtils.isEmpty(bean.recommend_screen_name)) {
            findViewById<EditText>(R.id.etInput)!!.setText(bean.recommend_screen_name)
        }
    }

    /**
     * Required by LoginPageView; this dialog ignores results.
     */
    override fun setFragmentResult(requestCode: Int, data: Bundle?) {
        // NOP
    }

    override fun initViews() {
        presenter = LoginPresenter2()
        // attach runs before loadData, so the presenter already holds this view and the activity
        // when loading starts.
        presenter!!.attach(this, activity)
        presenter!!.loadData()

        // User agreement
        setupUserAgreement()
        fillHistoryName()

        // Any refer other than that exact simple class name gets the share-and-unlock description.
        if (refer == LiveAudienceBottomUnLoginedLayout::class.java.simpleName) {
            findViewById<TextView>(R.id.tvDesc1)!!.setText(R.string.Live_Login_popup_desc_1)
        } else {
            findViewById<TextView>(R.id.tvDesc1)!!.setText(R.string.Share_RegisterAndUnlock)
        }
    }

    override fun finish() {
        dismiss()
    }

    override fun dismiss() {
        // The RefreshEvent is posted before the window closes. Every call repeats all steps, so a
        // second dismiss posts another event.
        EventManager.postDefaultEvent(RefreshEvent())
        super.dismiss()
        // Safe calls are used because dismiss can run before initViews has created the presenter.
        presenter?.detach()
        presenter?.release()
        // The pending-login flag is cleared only when the user is still logged out at close.
        if (!AccountManager.getInstance().isLogin) {
            LiveAudienceBottomUnLoginedLayout.setLoginPending(false)
        }

        // After this, onLoginEvent no longer receives UserLoginEvent.
        EventManager.unregisterDefaultEvent(this)
    }

    private fun setupUserAgreement() {
        val user: ProTextView? = findViewById(R.id.mUserAgreementTxt)
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan below.
        user!!.movementMethod = LinkMovementMethod.getInstance()
        val userAgreement = ResUtils.getString(R.string.Setting_TermsService) // 用户协议
        // The terms name is formatted into the tip, and its first occurrence is located with
        // indexOf. For example, in "Agree to Terms" the name "Terms" gives start 9 and end 14.
        val format = String.format(ResUtils.getString(R.string.Tip_LoginToAgreeTerms), userAgreement)
        val spannableString = SpannableString(format)
        val start = (format.indexOf(userAgreement))
        val end = start + userAgreement.length
        spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // Clears the tap highlight on the tapped view, then asks the presenter to
                        // open the agreement.
                        if (view is TextView) {
                            view.setHighlightColor(Color.TRANSPARENT)
                            view.setBackgroundColor(Color.TRANSPARENT)
                        }
                        presenter!!.openUserAgreement()
                    }

                    override fun updateDrawState(paint: TextPaint) {
                        super.updateDrawState(paint)
                        // The link text is drawn in a fixed color with no underline, a transparent
                        // background and link color, and no shadow.
                        paint.color = Color.parseColor("#2891F7")
                        paint.isUnderlineText = false
                        paint.bgColor = Color.TRANSPARENT
                        paint.linkColor = Color.TRANSPARENT
                        paint.clearShadowLayer()
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<ProTextView>(R.id.mUserAgreementTxt)!!.text = spannableString
        // A transparent highlight and background keep the view from flashing when the span is
        // pressed.
        findViewById<ProTextView>(R.id.mUserAgreementTxt)!!.highlightColor = Color.TRANSPARENT
        findViewById<ProTextView>(R.id.mUserAgreementTxt)!!.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun openAboutUsPage() {
        // Closing first releases the presenter; the page is then opened through the host activity.
        dismiss()
        OpenUrlHandler.openUrl("https://www.live-app.example/static/app/dest/about_us.html", activity)
    }

    override fun setLoginEnabled(enabled: Boolean) {
        // When disabled, the button is hidden with INVISIBLE, so it keeps its layout space, and
        // the listener set while enabled stays attached.
        if (enabled) {
            findViewById<TextView>(R.id.tvManualCheck)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvManualCheck)!!.setOnClickListener { presenter!!.manualCheck() }
        } else {
            findViewById<TextView>(R.id.tvManualCheck)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Delivered on the main thread between bindViews registering the dialog and dismiss
     * unregistering it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: UserLoginEvent) {
        // -1 is the reset value written at the end, so any other login type logs success first.
        if (AccountManager.defaultLoginType != -1) {
            Logger.onEvent("audience_page", "click_card_head_login_success")
        }
        // 1: login was started from the anchor card, so follow the anchor afterwards
        if (AccountManager.defaultLoginType == 1) {
            // followAnchor closes the dialog only after its request completes. When there is no
            // anchor uid, the dialog stays open.
            followAnchor()
        } else {
            dismiss()
        }
        // Reset after every login event, so the next event starts from -1.
        AccountManager.defaultLoginType = -1
    }
}
