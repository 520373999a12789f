/*
 * Shows a web page inside a bottom-sheet dialog, lending a pooled WebView to the dialog's content
 * frame and returning it to the pool on dismiss. bindViews sets up the WebView and its clients,
 * sizes the sheet from the wh ratio, styles the close button from the URL's close_type query and
 * loads the page. Page links and calls from the page's JavaScript go through handleUrl, which
 * opens app pages in the hosting activity, mostly after closing the dialog. Three flags ensure
 * that at most one "browser" load result is logged per dialog: a page-loaded event, a failure of
 * the main page, or a 6-second timeout.
 */
package net.fenberen.android.dokidoki.dialog.live

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.google.android.material.bottomsheet.BottomSheetBehavior

import timber.log.Timber

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.EventTracker2
import net.fenberen.android.dokidoki.dialog.BaseDialog2
import net.fenberen.android.dokidoki.dialog.DialogHelper
import net.fenberen.android.dokidoki.event.EmptyHolder
import net.fenberen.android.dokidoki.event.TextEvent
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager
import net.fenberen.android.dokidoki.userprofile.UserIdEvent
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.dokidoki.web.FileChooserChromeClient
import net.fenberen.android.dokidoki.widget.WebViewPool
import net.fenberen.android.lib_core.applog.AppLog
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.browser.MMWebView
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.network.http.HttpURLCreator
import net.fenberen.android.lib_core.network.url.URLCreator
import net.fenberen.android.lib_core.util.AppUtils
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * wh is a height-to-screen-width ratio held as text and parsed with toFloat; mUrl is the page to
 * load, and a null or blank value closes the dialog as soon as bindViews runs.
 */
class WebViewBottomSheetDialog(context: Context,
                               val mUrl: String?,
                               private val wh: String
) : BaseDialog2(context, R.style.BottomSheet_Dialog) {
    /**
     * Set only for http URLs and left at 0 otherwise, so onPageFinished skips its load-time log
     * for other URLs.
     */
    private var openTime = 0L
    /**
     * These getters run findViewById on every access and throw if the view is missing from the
     * layout.
     */
    private val flWebViewContent: FrameLayout get() = findViewById(R.id.flWebViewContent)!!
    private val ivClose: ImageView get() = findViewById(R.id.ivClose)!!
    private val mm_htmlprogessbar: ProgressBar get() = findViewById(R.id.mm_htmlprogessbar)!!
    private var mWebView: MMWebView? = null
    /**
     * pageLoadLogged, webLoaded and activityLogged are each set by a different reporter, and every
     * reporter checks all three before logging.
     */
    private var pageLoadLogged = false
    private var webLoaded = false
    private var activityLogged = false
    /**
     * Walks the chain of ContextWrapper base contexts until it reaches an Activity, and returns
     * null if the chain ends without one.
     */
    private fun findActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context

            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Opens the sheet fully expanded and makes it not hideable, so swiping down cannot close it
     * and the collapsed state is skipped; errors are only printed.
     */
    private fun setupBottomSheet() {
        try {
            val bottomSheet: View? = findViewById<View>(
                net.fenberen.android.lib_core.R.id.design_bottom_sheet
            )
            if (bottomSheet != null) {

                val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isHideable = false
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns the WebView to the pool, stops the 6-second timeout and unregisters from the event
     * bus; dismiss calls this, so it runs on every close path.
     */
    private fun releaseWebView() {
        WebViewPool.getInstance().recycle(mWebView)
        mJob?.cancel()
        EventManager.unregisterDefaultEvent(this)
    }

    @SuppressLint("AddJavascriptInterface")
    override fun bindViews() {
        // Registering here lets events from elsewhere close the dialog (EmptyHolder) or report the
        // page as loaded (TextEvent).
        EventManager.registerDefaultEvent(this)
        mWebView = WebViewPool.getInstance().obtain(flWebViewContent)
        mWebView!!.onResume()
        flWebViewContent.setBackgroundColor(Color.TRANSPARENT)
        mWebView!!.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setWebViewClient(MMWebViewClient())
            setWebChromeClient(MMWebChromeClient())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // An https page will not load http subresources.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web contents is turned on only when the app is built with
                // the debuggable flag.
                WebView.setWebContentsDebuggingEnabled(
                    0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
            }
            // Exposes JsValueCallback to page scripts as the global window.androidObj.
            addJavascriptInterface(JsValueCallback(),"androidObj")
        }
        try {
            // Height is the screen width times wh: with a width of 1080 and wh "1.2" the frame is
            // 1296 px tall and matches the peek height set below.
            flWebViewContent.layoutParams.height = (DisplayUtils.getScreenWidth() * wh.toFloat()).toInt()
            val bottomSheet: FrameLayout? = findViewById<FrameLayout?>(
                net.fenberen.android.lib_core.R.id.design_bottom_sheet
            )
            if (bottomSheet is FrameLayout) {

                val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)

                behavior.peekHeight = (DisplayUtils.getScreenWidth() * wh.toFloat()).toInt()
            }
        }
        catch (e:Exception){
            // Reached when wh does not parse as a number: with a width of 1080 the fallback height
            // is 1123 px.
            flWebViewContent.layoutParams.height = (DisplayUtils.getScreenWidth() * 1.04f).toInt()
        }
        if(mUrl.isNullOrBlank()){
            dismiss()
            return
        }
        if (AppUtils.isHttpUrl(mUrl)) {
            openTime = System.currentTimeMillis()
        }

        // 根据 close_type 决定关闭按钮的样式和是否显示
        val closeType = Uri.parse(mUrl).getQueryParameter("close_type")
        // No close_type, an empty one or "0" shows the back icon, "1" shows the close icon, and
        // any other value hides the button.
        if (closeType == null || closeType == "" || closeType == "0") {
            ivClose.visibility = View.VISIBLE
            ivClose.setImageResource(R.drawable.mm_btn_back_background)
        } else if (closeType == "1") {
            ivClose.visibility = View.VISIBLE
            ivClose.setImageResource(R.drawable.common_flat_btn_close)
        } else {
            ivClose.setImageResource(0)
            ivClose.visibility = View.GONE
        }
        mWebView!!.loadUrl(mUrl)
        ivClose.setOnClickListener{
                dismiss()
        }
    }
    private var mJob: Job? = null
    var mProgressJob: Job? = null
    /**
     * Called by the 6-second timer from initViews and logs result "0" with no duration, unless a
     * load or failure has already been reported.
     */
    protected fun reportOpen() {
        if (!webLoaded && !activityLogged && !pageLoadLogged) {
            pageLoadLogged = true
            val uri = Uri.parse(mUrl)
            val params = HashMap<String, String>().apply {
                this["path"] = uri.path ?: ""
                this["result"] = "0"
            }

            AppLog.onEvent("browser",
                "open",
                params)
        }
    }

    /**
     * Cancelling the progress job stops a pending hide of the progress bar from firing after the
     * dialog is gone.
     */
    override fun dismiss() {
        releaseWebView()
        mProgressJob?.cancel()
        super.dismiss()
    }

    override fun initViews() {
        setupBottomSheet()
        // If no matching TextEvent arrives within 6 seconds, the open is logged as a timeout;
        // onWebLoadedEvent cancels this job when it logs first.
        mJob = MainScope().launch {
            delay(6 * 1000)
            reportOpen()
        }
    }

    override fun bindListener() {
    }

    override fun createContentView(): Int {
        return R.layout.mm_fragment_living_useful_webview
    }

    fun setLoading(loading: Boolean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 这里的参数代表Event的类型
    fun onCloseWebViewDialogEvent(event: EmptyHolder) {
        dismiss()
    }

    @Subscribe
    fun onWebLoadedEvent(e: TextEvent?) {
        if (e?.isValid == true && !webLoaded && !activityLogged && !pageLoadLogged) {
            if (!mUrl.isNullOrBlank()) {

                val uri = Uri.parse(mUrl)

                val path = uri.path
                if (TextUtils.equals(path, e.text)) {
                    webLoaded = true
                    mJob?.cancel()
                    val duration = System.currentTimeMillis() - openTime
                    val params = HashMap<String, String>().apply {
                        this["path"] = path ?: ""
                        this["result"] = "1"
                        // Duration is in seconds as a float: 2500 ms since openTime is written as
                        // "2.5".
                        this["duration"] = "${duration / 1000.0f}"
                    }
                    AppLog.onEvent("browser",
                        "open",
                        params)
                }
            }
        }
    }

    /**
     * Called when the main page fails to load. If the path has a recorded click time, the time
     * since that click is logged as "activity_open" and the entry is removed so it is not counted
     * again; otherwise the time since openTime is logged as "open".
     */
    protected fun reportActivityOpen() {
        if (!webLoaded && !activityLogged && !pageLoadLogged) {
            activityLogged = true
            val uri = Uri.parse(mUrl)
            val path = uri.path

            if (ActivityEntranceManager.getInstance().pathClickTimes
                    .containsKey(path)
            ) {
                val duration = System.currentTimeMillis() -
                        ActivityEntranceManager.getInstance().pathClickTimes[uri.path]!!
                val params = HashMap<String, String>().apply {
                    this["path"] = path ?: ""
                    this["result"] = "0"
                    this["duration"] = "${duration / 1000.0f}"
                }
                AppLog.onEvent("browser",
                    "activity_open",
                    params)
                ActivityEntranceManager.getInstance().pathClickTimes
                        .remove(path)
            } else {
                val duration = System.currentTimeMillis() - openTime
                val params = HashMap<String, String>().apply {
                    this["path"] = path ?: ""
                    this["result"] = "0"
                    this["duration"] = "${duration / 1000.0f}"
                }
                AppLog.onEvent("browser",
                    "open",
                    params)
            }
        }
    }
    inner class JsValueCallback {
        /*H5 传回来的参数*/
        @JavascriptInterface
        fun call(extra: String?) {
            if(extra == null){
                return
            }
            MainScope().launch {
                // Only a page of the app's own web host may open the app's pages.
                if (HttpURLCreator.isWebViewPage(mWebView?.url)) {
                    handleUrl(extra)
                }
            }
        }

        @JavascriptInterface
        fun canGoback(isFirst: Boolean) {
            MainScope().launch {
                dismiss()
            }
        }
    }
    inner class MMWebViewClient : WebViewClient() {

        /** 网页加载完成回调  */
        override fun onPageFinished(view: WebView?, url: String?){
            super.onPageFinished(view, url)
            // This runs for every finished page, including later navigations, and measures from
            // the single openTime.
            if (openTime != 0L) {
                EventTracker2.logWebviewLoad(url, System.currentTimeMillis() - openTime)
            }
            Timber.d("current cookie is %s", CookieManager.getInstance().getCookie(url))
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            setLoading(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!mUrl.isNullOrBlank() && request?.url != null) {
                    var uri = Uri.parse(mUrl)
                    val path = uri.path
                    // Only a failure of the main page, whose path equals the path of mUrl, counts
                    // as a failed open; errors on subresources are ignored.
                    if (TextUtils.equals(path, request.url.path)) {
                        reportActivityOpen()
                    }
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?,
                                         request: WebResourceRequest?,
                                         errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            setLoading(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView")
                    .d("onReceivedHttpError-getUrl : %s", request?.url)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView")
                    .d("onReceivedHttpError-getStatusCode : %s", errorResponse?.statusCode)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView")
                    .d("onReceivedHttpError-getReasonPhrase : %s", errorResponse?.reasonPhrase)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView")
                    .d("onReceivedHttpError-getResponseHeaders : %s", errorResponse?.responseHeaders)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!mUrl.isNullOrBlank() && request?.url != null) {
                    var uri = Uri.parse(mUrl)
                    val path = uri.path
                    if (TextUtils.equals(path, request.url.path)) {
                        reportActivityOpen()
                    }
                }
            }
        }

        /*https loading error */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            setLoading(false)
        }


        //        Android N之后才有的接口
        @TargetApi(24)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Passes the request URL to the string version below, so both API levels share one
            // rule.
            return shouldOverrideUrlLoading(view, request?.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null) {
                return false
            }

            try {
                val uri = Uri.parse(url)
                // A URL without a scheme throws here and the catch returns false.
                val scheme = uri.scheme?.lowercase() ?: throw NullPointerException()
                if (TextUtils.isEmpty(scheme)) {
                    return false
                }
                if ("about" == scheme) {
                    return false
                }

                // handleUrl runs later on the main thread, after this method has returned false,
                // so the WebView goes on loading the URL whatever handleUrl decides.
                MainScope().launch {
                    handleUrl(url)
                }
                return false
            } catch (e: Exception) {
                return false
            }

        }

        override fun onReceivedError(view: WebView?,
                                     errorCode: Int,
                                     description: String?,
                                     failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            setLoading(false)
            if (!mUrl.isNullOrBlank() && !TextUtils.isEmpty(failingUrl)) {

                var uri = Uri.parse(mUrl)
                var path = uri.path
                uri = Uri.parse(failingUrl)
                // The older callback reports only the failing URL, so its path is compared with
                // the path of mUrl in the same way as the newer overload.
                if (TextUtils.equals(path, uri.path)) {
                    reportActivityOpen()
                }
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
        }
    }

    inner class MMWebChromeClient : FileChooserChromeClient() {

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // App-styled dialogs need a BaseActivity host; with any other host the default
            // WebChromeClient handling is used.
            if (findActivity() !is BaseActivity<*>) {
                return super.onJsAlert(view, url, message, result)
            }
            DialogHelper.showAlert(findActivity() as BaseActivity<*>,
                message,
                ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK),
                DialogInterface.OnClickListener { dialog, _ ->
                    result.confirm()
                    dialog.dismiss()
                })
            // Returning true tells the WebView that the app shows the alert itself, so the page's
            // script stays blocked until result.confirm() is called.
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            if (findActivity() !is BaseActivity<*>) {
                return super.onJsConfirm(view, url, message, result)
            }
            DialogHelper.showConfirm(findActivity() as BaseActivity<*>,
                message,
                ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel),
                ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK),
                DialogInterface.OnCancelListener { dialog ->
                    result.cancel()
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    result.confirm()
                    dialog.dismiss()
                })
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            setLoading(true)
            // The bar is shown again on each progress update, so a new navigation brings it back
            // after the delayed hide.
            if (mm_htmlprogessbar.visibility != View.VISIBLE) {
                mm_htmlprogessbar.visibility = View.VISIBLE
            }
            if (newProgress >= 100) {
                // 加载完成后延迟隐藏进度条
                mProgressJob = MainScope().launch {
                    delay(500)
                    mm_htmlprogessbar?.visibility = View.GONE
                }
                setLoading(false)
            }
        }
    }

    /**
     * Used both for links the page navigates to and for values the page sends through
     * androidObj.call. URLs that contain the pop_gift_window, pop_task_window or notice_task_types
     * markers also post a UserIdEvent carrying the whole URL.
     */
    private fun handleUrl(url: String) {
        if (url.contains("pop_gift_window") || url.contains("pop_task_window") || url.contains(
                "notice_task_types")) {
            EventManager.postDefaultEvent(UserIdEvent(url))
        }
        if (findActivity() is BaseActivity<*>) {
            if (!url.contains("pageloaded") && !url.contains("activity_loaded")) {
                dismiss()
                OpenUrlHandler.openMainWithUrl(url,
                    findActivity() as BaseActivity<*>)
            } else {

                // Any failure while building or opening the marked URL is caught and dropped.
                try {
                    val extraQueries = hashMapOf<String, String>().apply {
                        this["path_for_local"] = Uri.parse(this@WebViewBottomSheetDialog.mUrl).path ?: ""
                    }
                    OpenUrlHandler.openMainWithUrl(URLCreator.createUrlWithParams(url, extraQueries),
                        findActivity() as BaseActivity<*>)
                } catch (e: Exception) {
                }
            }
        }
    }
}
