/*
 * Shows a login screen with four social sign-in buttons and a screen-name field, and passes each
 * tap to QuickLoginPresenter after logging the action. The presenter calls back through
 * LoginPageView to open the about page or to show or hide the manual-check button. While the
 * fragment lives, the window uses pan mode and the root layout is raised when the keyboard
 * appears. onDestroy restores resize mode and posts a SimpleEvent if no account is logged in.
 */
package net.fenberen.android.dokidoki.page.child.login

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView


import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.account.event.SimpleEvent
import net.fenberen.android.dokidoki.app.AppFragment
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.dokidoki.util.SoftKeyboardObserver
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.StringUtils

class LoginEntryFragment : AppFragment<QuickLoginPresenter>(), LoginPageView {
    /**
     * Each view property runs findViewById on every access instead of caching the view, so these
     * properties only work while the content view exists.
     */
    private val ivCancel: ImageView
        get() = findViewById<ImageView>(R.id.ivCancel)
    private val ivFaceBook: ImageView
        get() = findViewById<ImageView>(R.id.ivFaceBook)
    private val ivTwitter: ImageView
        get() = findViewById<ImageView>(R.id.ivTwitter)
    private val ivGoogle: ImageView
        get() = findViewById<ImageView>(R.id.ivGoogle)
    private val ivLine: ImageView
        get() = findViewById<ImageView>(R.id.ivLine)
    private val ivInputEdit: ImageView
        get() = findViewById<ImageView>(R.id.ivInputEdit)
    private val etInput: EditText
        get() = findViewById<EditText>(R.id.etInput)
    private val view_hide_soft_input: View
        get() = findViewById<View>(R.id.view_hide_soft_input)
    private val tvLogin: TextView
        get() = findViewById<TextView>(R.id.tvLogin)
    private val layout_root: View
        get() = findViewById<View>(R.id.layout_root)
    private val mUserAgreementTxt: TextView
        get() = findViewById<TextView>(R.id.mUserAgreementTxt)
    private val tvManualCheck: TextView
        get() = findViewById<TextView>(R.id.tvManualCheck)
    
    companion object {
        @JvmStatic
        fun newInstance(refer: String): LoginEntryFragment {
            val loginEntryFragment = LoginEntryFragment()
            val bundle = Bundle()
            bundle.putString("login_refer", refer)
            loginEntryFragment.arguments = bundle
            return loginEntryFragment
        }
    }

    override fun createPresenter(savedInstanceState: Bundle?): QuickLoginPresenter? {
        return QuickLoginPresenter()
    }

    override fun createContentView(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_login2
    }

    override fun bindListeners(savedInstanceState: Bundle?) {
        // Each button logs the same action under both the "login_page" and "home_login_page"
        // categories before it acts.
        ivCancel.setOnClickListener {
            Logger.onEvent("login_page", "close_quick_login")
            Logger.onEvent("home_login_page", "close_quick_login")
            finish()
        }
        ivFaceBook.setOnClickListener {
            Logger.onEvent("login_page", "click_login_facebook")
            Logger.onEvent("home_login_page", "click_login_facebook")
            mPresenter.loginFacebook(_mActivity)
        }
        ivTwitter.setOnClickListener {
            Logger.onEvent("login_page", "click_login_twitter")
            Logger.onEvent("home_login_page", "click_login_twitter")
            mPresenter.loginTwitter(_mActivity)
        }
        ivGoogle.setOnClickListener {
            Logger.onEvent("login_page", "click_login_google")
            Logger.onEvent("home_login_page", "click_login_google")
            mPresenter.loginGoogle(_mActivity)
        }
        ivLine.setOnClickListener {
            Logger.onEvent("login_page", "click_login_line")
            Logger.onEvent("home_login_page", "click_login_line")
            mPresenter.loginLine(_mActivity)
        }

        // The cursor goes after the last character, for example to 5 for a prefilled five-letter
        // name, so typing adds to the existing text.
        ivInputEdit.setOnClickListener {
            etInput.requestFocus()
            showSoftInput(etInput)
            etInput.setSelection(etInput.text.toString().length)
        }
        view_hide_soft_input.setOnClickListener {
            hideSoftInput()
        }

        // Only the trimmed text reaches the presenter, which rejects a blank name with a toast.
        // The keyboard is hidden in either case.
        tvLogin.setOnClickListener {
            Logger.onEvent("login_page", "click_quick_login")
            Logger.onEvent("home_login_page", "click_quick_login")
            mPresenter.saveScreenName(etInput.text.toString().trim())
            hideSoftInput()
        }

        // Pan mode set in bindViews does not resize the layout, so the whole root is raised by 85
        // dp while the keyboard shows and moved back to zero when it hides.
        SoftKeyboardObserver.Companion.attachToActivity(_mActivity, object : SoftKeyboardObserver.OnSoftKeyBoardChangeListener {
            override fun onKeyboardHide(height: Int) {
                layout_root.translationY = DisplayUtils.dpToPxF(0f)
            }

            override fun onKeyboardShow(height: Int) {
                layout_root.translationY = DisplayUtils.dpToPxF(-85f)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindViews(savedInstanceState: Bundle?) {
        // Pan mode works together with the keyboard translation set up in bindListeners. onDestroy
        // switches the window back to resize mode.
        _mActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        Logger.onEvent("login_page", "enter_quick_login")
        Logger.onEvent("home_login_page", "enter_quick_login")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupAgreementText()
        fillLoginHistory()
    }

    /**
     * Returning true consumes the back press, so the system back key never closes this screen.
     * Only the cancel button or the presenter can finish it.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }

    private fun setupAgreementText() {
        mUserAgreementTxt.movementMethod = LinkMovementMethod.getInstance()
        // The notice string is a format pattern that receives the terms title, and the clickable
        // span is placed wherever that title ends up.
        val userTerms = ResUtils.getString(R.string.AboutUs)
        val userAgreementNotice = ResUtils.getString(R.string.Tip_LoginToAgreeTerms)
        val userAgreement = String.format(userAgreementNotice, userTerms)
        val spannableString = SpannableString(userAgreement)
        // The formatted notice must contain the terms text, because indexOf returns -1 when it is
        // absent. For example, a 30-character notice that ends with an 8-character title gives
        // clickStart 22 and clickEnd 30.
        val clickStart: Int = userAgreement.indexOf(userTerms)
        val clickEnd: Int = clickStart + userTerms.length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Clearing the highlight and background stops the TextView from flashing a
                // selection colour when the link is tapped.
                if (widget is TextView) {
                    widget.highlightColor = Color.TRANSPARENT
                    widget.setBackgroundColor(Color.TRANSPARENT)
                }
                mPresenter.showAboutPage()
            }

            // Draws the link in a fixed colour with no underline, background or shadow, replacing
            // the styling that super applies.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#2891F7")
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
                ds.linkColor = Color.TRANSPARENT
                ds.clearShadowLayer()
            }
        }, clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mUserAgreementTxt.text = spannableString
        mUserAgreementTxt.highlightColor = Color.TRANSPARENT
        mUserAgreementTxt.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun openAboutUsPage() {
        OpenUrlHandler.openUrl("https://www.app.example/static/app/dest/about_us.html", _mActivity)
    }

    /**
     * Fills the name field only when a login history exists and holds a non-empty recommended
     * screen name. Otherwise the field keeps its layout text.
     */
    private fun fillLoginHistory() {
        AccountManager.getInstance().loginHistory?.let {
            if (!StringUtils.isEmpty(it.recommend_screen_name)) {
                etInput.setText(it.recommend_screen_name)
            }
        }
    }

    /**
     * The presenter enables this when no stored token is found. The visible button then asks for
     * storage permission, and disabling it hides the button but keeps its space in the layout.
     */
    override fun setLoginEnabled(enabled: Boolean) {
        if (enabled) {
            tvManualCheck.visibility = View.VISIBLE
            tvManualCheck.setOnClickListener {
                mPresenter.requestStoragePermission()
            }
        } else {
            tvManualCheck.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _mActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Closing the screen while still logged out posts a SimpleEvent on the default bus.
        if (!AccountManager.getInstance().isLogin) {
            EventManager.postDefaultEvent(SimpleEvent())
        }
    }
}
