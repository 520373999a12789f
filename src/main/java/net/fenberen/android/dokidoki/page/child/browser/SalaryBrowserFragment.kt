/*
 * Shows a web page inside the shared browser screen and restyles its title bar according to the
 * "from" path passed in the arguments. newInstance builds the argument bundle, including the
 * "from" key. After the base setup, onViewCreated reads that key and initWebView picks the
 * matching case. release() applies the transparent, white-text styling that most cases start with.
 * Depending on the case, the right-hand title button opens a Q&A page, opens the feedback screen
 * or pops up a payment filter. bindListeners always wires the two title tabs to selectTab, which
 * restyles them, slides the underline and reloads the page with a type parameter, but the tabs
 * only become visible for the live-analysis path.
 */
package net.fenberen.android.dokidoki.page.child.browser

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.yokeyword.fragmentation.SupportActivity
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.event.BackPressEvent
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackActivity
import net.fenberen.android.dokidoki.widget.BrowserPopMenu
import net.fenberen.android.dokidoki.web.BrowserPresenter
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.network.http.HttpURLCreator
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class SalaryBrowserFragment : BrowserFragment<BrowserPresenter<*>>(), SalaryBrowserCallback {
    /**
     * Stays null when there are no arguments or no "from" key, and then no branch of initWebView
     * matches and the default title bar is kept.
     */
    private var fromSource: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base setup runs before fromSource is read and the title bar is restyled.
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            fromSource = args.getString("from")
        }

        // Must come after fromSource is assigned, because the branch is chosen from it.
        initWebView()

        // Loads the background image into ivBg for every source, whichever branch matched.
        GlideHelper.with(this).load(R.drawable.browser_bg).into(requireView().findViewById<ImageView>(R.id.ivBg))
    }

    // Adapts the title bar to the page the fragment was opened from.
    private fun initWebView() {
        // Matching is by exact string, and an unknown value changes nothing. For example,
        // "/webdoki/withdrawal" gets only the release() styling and no right-hand button.
        when (fromSource) {
            "/webdoki/earnings_record" -> {
                release()
                requireView().findViewById<TextView>(R.id.right_text).setVisibility(View.VISIBLE)
                val qa = resources.getDrawable(R.drawable.qa)
                // setCompoundDrawables draws the icon at its bounds, so without this the icon
                // would have no size. Here it is a 19dp square, converted to pixels and truncated
                // to Int.
                qa.setBounds(
                    0, 0,
                    DisplayUtils.dpToPxF(19.0f).toInt(),
                    DisplayUtils.dpToPxF(19.0f).toInt()
                )
                requireView().findViewById<TextView>(R.id.right_text).setCompoundDrawables(null, null, qa, null)
                requireView().findViewById<TextView>(R.id.right_text)
                    .setOnClickListener(View.OnClickListener {
                        // If the host is not a BaseActivity, the click does nothing. Otherwise a
                        // Q&A page is opened from the root, with id=1 for this source.
                        val activity: SupportActivity? = _mActivity
                        if (activity is BaseActivity<*>) {
                            activity.startFromRoot(
                                BrowserFragment.newInstanceWithOptions(
                                    "https://www.help-center.example/static/web/dest/earnings_common_problems.html?id=1",
                                    "Q&A", false, false, false
                                ), 0
                            )
                        }
                    })
            }
            "/webdoki/earnings_to_balance" -> release()
            "/webdoki/exchange_to_amazon", "/webdoki/withdrawal" -> release()
            "/webdoki/preferential_buy_gold" -> {
                // keeps the default title bar
            }
            "/webdoki/live_analysis" -> {
                release()
                // The title is replaced by the tab switcher. The lines below style tab 1 as
                // selected, the same way selectTab(0) does, but without the underline animation or
                // a reload.
                requireView().findViewById<View>(R.id.tabSwitch).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.title).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.titleTab1).setTypeface(Typeface.DEFAULT_BOLD)
                requireView().findViewById<TextView>(R.id.titleTab1).setTextSize(16f)
                requireView().findViewById<TextView>(R.id.titleTab2).setTextSize(14f)
                requireView().findViewById<TextView>(R.id.titleTab2).setTypeface(Typeface.DEFAULT)
                requireView().findViewById<TextView>(R.id.right_text).setVisibility(View.VISIBLE)
                val qa = resources.getDrawable(R.drawable.qa)
                qa.setBounds(
                    0, 0,
                    DisplayUtils.dpToPxF(19.0f).toInt(),
                    DisplayUtils.dpToPxF(19.0f).toInt()
                )
                requireView().findViewById<TextView>(R.id.right_text).setCompoundDrawables(null, null, qa, null)
                requireView().findViewById<TextView>(R.id.right_text)
                    .setOnClickListener(View.OnClickListener {
                        // Same Q&A behaviour as the earnings-record case, but the help page uses
                        // id=3.
                        val activity: SupportActivity? = _mActivity
                        if (activity is BaseActivity<*>) {
                            activity.startFromRoot(
                                BrowserFragment.newInstanceWithOptions(
                                    "https://www.help-center.example/static/web/dest/earnings_common_problems.html?id=3",
                                    "Q&A", false, false, false
                                ), 0
                            )
                        }
                    })
            }
            "/webdoki/my_balance" -> {
                release()
                requireView().findViewById<TextView>(R.id.right_text).setVisibility(View.VISIBLE)
                // Resource id 0 removes any compound drawable, so the button shows only the
                // feedback text.
                requireView().findViewById<TextView>(R.id.right_text)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.right_text).setText(ResUtils.getString(R.string.Setting_Feedback))
                requireView().findViewById<TextView>(R.id.right_text)
                    .setOnClickListener(View.OnClickListener {
                        // Opens FeedbackActivity as a separate activity, not as a fragment on the
                        // stack.
                        startActivity(
                            Intent(
                                _mActivity,
                                FeedbackActivity::class.java
                            )
                        )
                    })
            }
            "/webdoki/payment_details" -> {
                release()
                requireView().findViewById<TextView>(R.id.right_text).setVisibility(View.VISIBLE)
                // Puts a 5dp gap between the label and the triangle icon.
                // setCompoundDrawablesWithIntrinsicBounds sets the bounds itself, so no setBounds
                // call is needed here.
                requireView().findViewById<TextView>(R.id.right_text).setCompoundDrawablePadding(DisplayUtils.dpToPx(5.0f))
                requireView().findViewById<TextView>(R.id.right_text)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xiaosanjiao, 0)
                requireView().findViewById<TextView>(R.id.right_text).setText(R.string.Balance_All)
                requireView().findViewById<TextView>(R.id.right_text)
                    .setOnClickListener(View.OnClickListener {
                        // Popup that filters the payment list by all, income or outlay
                        val menu = BrowserPopMenu(_mActivity)
                        // A new popup is built on each click and anchored under the button.
                        menu.setAnchorView(requireView().findViewById<TextView>(R.id.right_text))
                        menu.show()
                        // Each item reloads the payment list with type=0 (all), 1 (income) or 2
                        // (outlay), sets the button label to match and closes the popup. A click
                        // on any other id leaves the popup open.
                        menu.itemClickListener = { v ->
                            if (v.id == R.id.fl_pay_all) {
                                val payDetailsUrl: String =
                                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=0")
                                loadUrl(payDetailsUrl)
                                requireView().findViewById<TextView>(R.id.right_text).setText(R.string.Balance_All)
                                menu.dismiss()
                            } else if (v.id == R.id.fl_pay_income) {
                                val payDetailsUrl: String =
                                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=1")
                                loadUrl(payDetailsUrl)
                                requireView().findViewById<TextView>(R.id.right_text).setText(R.string.Balance_IncomeList)
                                menu.dismiss()
                            } else if (v.id == R.id.fl_pay_outlay) {
                                val payDetailsUrl: String =
                                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/payment_details?type=2")
                                loadUrl(payDetailsUrl)
                                requireView().findViewById<TextView>(R.id.right_text).setText(R.string.Balance_OutlayList)
                                menu.dismiss()
                            }
                        }
                    })
            }
        }
    }

    // Switches the title bar to a transparent background with white text.
    private fun release() {
        // Clears the backgrounds of both the title bar and the web view, switches the progress bar
        // to its white drawable and hides the shadow. Views that have no colour set here keep
        // their defaults.
        titleBar.setBackgroundColor(Color.TRANSPARENT)
        webView.setBackgroundColor(Color.TRANSPARENT)
        progressBar.setProgressDrawable(resources.getDrawable(R.drawable.white_progress_bar))
        shadowView.setVisibility(View.GONE)
        // Back arrow and text are switched to their white versions, so they stay readable on the
        // transparent bar.
        requireView().findViewById<TextView>(R.id.back).setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.back).setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.pk_back), null, null, null
        )
        requireView().findViewById<TextView>(R.id.title).setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.right_text).setTextColor(Color.WHITE)
    }

    /**
     * Runs for every source, but the tabs are only shown in the live-analysis branch.
     */
    override fun bindListeners(savedInstanceState: Bundle?) {
        super.bindListeners(savedInstanceState)
        requireView().findViewById<TextView>(R.id.titleTab1).setOnClickListener(View.OnClickListener {
            selectTab(
                0
            )
        })
        requireView().findViewById<TextView>(R.id.titleTab2)
            .setOnClickListener(View.OnClickListener { selectTab(1) })
    }

    /**
     * Only indices 0 and 1 do anything; any other value is ignored. Each case makes the chosen tab
     * bold at 16sp, sets the other to plain 14sp, animates the underline over 150ms and reloads
     * the page.
     */
    private fun selectTab(index: Int) {
        when (index) {
            0 -> {
                requireView().findViewById<TextView>(R.id.titleTab1).setTypeface(Typeface.DEFAULT_BOLD)
                requireView().findViewById<TextView>(R.id.titleTab2).setTypeface(Typeface.DEFAULT)
                requireView().findViewById<TextView>(R.id.titleTab1).setTextSize(16f)
                requireView().findViewById<TextView>(R.id.titleTab2).setTextSize(14f)
                // Tab 1 is the underline's home position, so the translation returns to 0.
                requireView().findViewById<View>(R.id.tabLine).animate().translationX(0.0f)
                    .setDuration(150L).start()
                // Tab 1 loads type=1 and tab 2 loads type=2.
                loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/live_analysis/?type=1"))
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.titleTab2).setTypeface(Typeface.DEFAULT_BOLD)
                requireView().findViewById<TextView>(R.id.titleTab1).setTypeface(Typeface.DEFAULT)
                requireView().findViewById<TextView>(R.id.titleTab2).setTextSize(16f)
                requireView().findViewById<TextView>(R.id.titleTab1).setTextSize(14f)
                // Moves the underline by the gap between the tabs' left edges. For example, if
                // titleTab1 is at 40px and titleTab2 at 200px, the underline moves 160px. getLeft
                // is 0 until layout has run, so before layout the shift would be 0.
                requireView().findViewById<View>(R.id.tabLine).animate()
                    .translationX((requireView().findViewById<TextView>(R.id.titleTab2).getLeft() - requireView().findViewById<TextView>(R.id.titleTab1).getLeft()).toFloat())
                    .setDuration(150L).start()
                loadUrl(HttpURLCreator.createUrlWithGlobalParams("/webdoki/live_analysis/?type=2"))
            }
            else -> {}
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // The event is posted before super, so listeners receive it whether or not the base class
        // consumes the back press.
        EventManager.postDefaultEvent(BackPressEvent())
        return super.onBackPressedSupport()
    }

    override fun onDestroyView() {
        // Only delegates to the base class.
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns the fragment typed as BrowserFragment<*>. The url is passed through
         * ApiDomainManager.replaceApi before it is stored.
         */
        fun newInstance(url: String, title: String?, from: String): BrowserFragment<*> {
            val newsBrowserFragment = SalaryBrowserFragment()
            val bundle = Bundle()
            bundle.putString("url", ApiDomainManager.getInstance().replaceApi(url))
            bundle.putString("title", title)
            // These four flags are stored as false, and "from" is stored last for onViewCreated to
            // read.
            bundle.putBoolean("show_btn", false)
            bundle.putBoolean("ONLY_CONTENT", false)
            bundle.putBoolean("BACKGROUND_TRANSPARENT", false)
            bundle.putBoolean("load_from_root_activity", false)
            bundle.putString("cookie_string", "")
            bundle.putString("from", from)
            newsBrowserFragment.setArguments(bundle)
            return newsBrowserFragment
        }
    }
}
