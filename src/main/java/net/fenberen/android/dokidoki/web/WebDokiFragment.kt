/*
 * Shows a wallet web page in WebFragment's browser and restyles the browser screen to match the
 * "from" argument that newInstance stores. onViewCreated reads that argument first, then
 * setupWebView picks that page's styling: a transparent title bar with white text (releaseWebView)
 * and a right-hand action that opens a Q&A page, the feedback screen or a transaction-type pop
 * menu. On the live-analysis page two tabs replace the title. Their clicks, wired in
 * bindListeners, restyle the tabs, slide the underline and load that tab's URL.
 * PaymentMenuClickListener holds the fragment and reloads the payment list with a type filter.
 */
package net.fenberen.android.dokidoki.web

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.event.FinalMarkerEvent
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackActivity
import net.fenberen.android.dokidoki.widget.BrowserPopMenu
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.network.http.HttpURLCreator
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class WebDokiFragment : WebFragment<BrowserPresenter<*>>(), ExtendedBrowserView {

    /**
     * Stays null when there are no arguments or no "from" key, so setupWebView matches no branch
     * and the default title bar stays.
     */
    private var fromPage: String? = null

    // The wallet-page views of web_fragment_layout, looked up in the content view; the title bar,
    // back button, title and progress bar are WebFragment's.
    private val ivBg: ImageView get() = findViewById(R.id.ivBg)
    /**
     * These are custom getters, so each use runs the lookup again and no field holds a view.
     */
    private val tabSwitch: View get() = findViewById(R.id.tabSwitch)
    private val titleTab1: TextView get() = findViewById(R.id.titleTab1)
    private val titleTab2: TextView get() = findViewById(R.id.titleTab2)
    private val tabLine: View get() = findViewById(R.id.tabLine)
    private val right_text: TextView get() = findViewById(R.id.right_text)
    private val mShadowView: View get() = findViewById(R.id.mShadowView)

    /**
     * The event is posted on every back press, before the base class decides whether it consumes
     * the press.
     */
    override fun onBackPressedSupport(): Boolean {
        EventManager.postDefaultEvent(FinalMarkerEvent())
        return super.onBackPressedSupport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            fromPage = it.getString("from")
        }

        // Must come after fromPage is read above, since the styling switches on it.
        setupWebView()

        // The popup background loads for every route, including unmatched ones.
        GlideHelper.with(this)
            .load(R.drawable.bg_webdoki_popup)
            .into(ivBg)
    }

    private fun setupWebView() {

        // A null or unknown route matches nothing. The preferential_buy_gold branch also changes
        // nothing, so that page keeps the default, non-transparent title bar.
        when (fromPage) {
            "/webdoki/live_analysis" -> {
                releaseWebView()
                tabSwitch.visibility = View.VISIBLE
                // The tabs take the title's place, and tab 1 starts bold at 16sp, the same state
                // switchTab(0) sets.
                titleView.visibility = View.GONE
                titleTab1.typeface = Typeface.DEFAULT_BOLD
                titleTab1.setTextSize(16f)
                titleTab2.setTextSize(14f)
                titleTab2.typeface = Typeface.DEFAULT
                right_text.visibility = View.VISIBLE
                val drawable = resources.getDrawable(R.drawable.ic_wallet_more)
                // setCompoundDrawables draws nothing unless the drawable has bounds, unlike the
                // WithIntrinsicBounds variant, so this sets a 19dp square.
                drawable.setBounds(0, 0, DisplayUtils.dpToPxF(19.0f).toInt(), DisplayUtils.dpToPxF(19.0f).toInt())
                right_text.setCompoundDrawables(null, null, drawable, null)

                right_text.setOnClickListener {
                    _mActivity.let {
                        if (it is BaseActivity<*>) {
                            // The live-analysis page opens Q&A id=3 and earnings_record opens
                            // id=1. If the host activity is not a BaseActivity, the click does
                            // nothing.
                            it.startFromRoot(WebFragment.newInstance("https://www.stream-host.example/static/app/dest/earnings_common_problems.html?id=3", "Q&A", false, false, false), 0)
                        }
                    }
                }
            }
            "/webdoki/earnings_record" -> {
                releaseWebView()
                right_text.visibility = View.VISIBLE
                val drawable = resources.getDrawable(R.drawable.ic_wallet_more)
                drawable.setBounds(0, 0, DisplayUtils.dpToPxF(19.0f).toInt(), DisplayUtils.dpToPxF(19.0f).toInt())
                right_text.setCompoundDrawables(null, null, drawable, null)

                right_text.setOnClickListener {
                    _mActivity.let {
                        if (it is BaseActivity<*>) {
                            it.startFromRoot(WebFragment.newInstance("https://www.stream-host.example/static/app/dest/earnings_common_problems.html?id=1", "Q&A", false, false, false), 0)
                        }
                    }
                }
            }
            "/webdoki/payment_details" -> {
                releaseWebView()
                right_text.visibility = View.VISIBLE
                // The label starts as "all transactions", which matches the type=0 list the menu
                // offers first.
                right_text.compoundDrawablePadding = DisplayUtils.dpToPx(5.0f)
                right_text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_down,0)
                right_text.setText(R.string.WebDoki_Wallet_AllTransactions)

                right_text.setOnClickListener(PaymentMenuClickListener(this))
            }
            "/webdoki/earnings_to_balance" -> {
                releaseWebView()
            }
            "/webdoki/withdrawal" -> {
                releaseWebView()
            }
            "/webdoki/my_balance" -> {
                releaseWebView()
                right_text.visibility = View.VISIBLE
                // Clears any drawable so only the feedback text shows.
                right_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                right_text.text = ResUtils.getString(net.fenberen.android.lib_core.R.string.Setting_Feedback)
                right_text.setOnClickListener {
                    startActivity(Intent(_mActivity, FeedbackActivity::class.java))
                }
            }
            "/webdoki/exchange_to_amazon" -> {
                releaseWebView()
            }
            "/webdoki/preferential_buy_gold" -> {
            }
        }
    }

    /**
     * Only positions 0 and 1 do anything. The underline moves by the gap between the two tabs'
     * left edges: for example, tab 1 at 40px and tab 2 at 200px slide it 160px over 150ms. Each
     * tab then reloads live_analysis with type=1 or type=2.
     */
    private fun switchTab(position: Int) {
        when (position) {
            0 -> {
                titleTab1.typeface = Typeface.DEFAULT_BOLD
                titleTab2.typeface = Typeface.DEFAULT
                titleTab1.setTextSize(16f)
                titleTab2.setTextSize(14f)
                tabLine.animate().translationX(0f).setDuration(150).start()
                loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/live_analysis/?type=1"))
            }
            1 -> {
                titleTab2.typeface = Typeface.DEFAULT_BOLD
                titleTab1.typeface = Typeface.DEFAULT
                titleTab2.setTextSize(16f)
                titleTab1.setTextSize(14f)
                tabLine.animate().translationX((titleTab2.left - titleTab1.left).toFloat()).setDuration(150).start()
                loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/live_analysis/?type=2"))
            }
        }
    }

    private fun releaseWebView() {
        // Colour 0 is fully transparent, so the ivBg image shows through the title bar and the web
        // view. The back button, title and right text are set to white so they stand out on it,
        // and the shadow is hidden.
        titleBar.setBackgroundColor(0)
        webView.setBackgroundColor(0)
        progressBar.progressDrawable = resources.getDrawable(R.drawable.webview_progressbar_bg)
        mShadowView.visibility = View.GONE
        backButton.setTextColor(Color.WHITE)
        backButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_back),null,null,null)
        titleView.setTextColor(Color.WHITE)

        right_text.setTextColor(Color.WHITE)
    }

    override fun bindListeners(bundle: Bundle?) {
        super.bindListeners(bundle)
        // These listeners are set on every route, but the tabs are only made visible on the
        // live-analysis page.
        titleTab1.setOnClickListener { switchTab(0) }
        titleTab2.setOnClickListener { switchTab(1) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The url goes through replaceApi before it is stored. The display flags are all false and
         * the cookie string is empty. Only "from" controls the page-specific styling.
         */
        fun newInstance(url: String, title: String?, from: String): WebFragment<*> {
            val fragment = WebDokiFragment()
            val bundle = Bundle()
            bundle.putString("url", ApiDomainManager.getInstance().replaceApi(url))
            bundle.putString("title", title)
            bundle.putBoolean("show_btn", false)
            bundle.putBoolean("ONLY_CONTENT", false)
            bundle.putBoolean("BACKGROUND_TRANSPARENT", false)
            bundle.putBoolean("load_from_root_activity", false)
            bundle.putString("cookie_string", "")
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    class PaymentMenuClickListener(private val fragment: WebDokiFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // A new menu is built on each click and anchored under the right-hand text.
            val popMenu = BrowserPopMenu(fragment._mActivity) // 界面菜单

            popMenu.setAnchorView(fragment.right_text)
            popMenu.show()
            // Clicks on views other than the three known ids leave the menu open. Each branch
            // loads the list for its type and sets the label to match, so the shown filter and the
            // loaded list stay in step.
            popMenu.itemClickListener = { v: View ->
                when {
                    v.id == R.id.tvAll -> {
                        fragment.loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=0"))
                        fragment.right_text.setText(R.string.WebDoki_Wallet_AllTransactions)
                        popMenu.dismiss()

                    }
                    v.id == R.id.tvShouRu -> {
                        fragment.loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=1"))
                        fragment.right_text.setText(R.string.WebDoki_Wallet_Earnings)
                        popMenu.dismiss()
                    }
                    v.id == R.id.tvZhiChu -> {
                        fragment.loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=2"))
                        fragment.right_text.setText(R.string.Payment_Record_Purchase)
                        popMenu.dismiss()
                    }
                }
            }
        }

    }

}
