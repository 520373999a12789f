/*
 * Shows a popup page with turntable information in a web view taken from a shared pool. The page
 * loads from the web base URL. `initContent` obtains the web view, and `dismissDialog` returns it
 * to the pool once the popup has closed. Closing through the back button or `dismiss` first asks
 * the hosting `AudienceLiveActivity` to reopen its turntable dialog, passing `from` back to it.
 */
package net.fenberen.android.dokidoki.gift

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.widget.BasePopupLayout
import net.fenberen.android.dokidoki.widget.WebViewPool
import net.fenberen.android.lib_core.browser.MMWebView
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.network.http.HttpURLCreator

class TurnTableQuestionDialog(context: Context,var from:String) : BasePopupLayout(context) {
    /**
     * Null until `initContent` runs.
     */
    var mWebView: MMWebView? = null
    private fun initBackListener() {
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener { dismiss() }
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Closed (its exit animation has ended): the web view goes back to the shared pool.
        WebViewPool.getInstance().recycle(mWebView)
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.frag_turntable_question
    }

    override fun initContent() {
        Logger.onEvent("turntable","OpenTurnTableQuestionDialog")
        initBackListener()
        // The pooled web view is obtained with the container passed in, and the code then treats
        // it as non-null.
        mWebView = WebViewPool.getInstance().obtain(findViewById(R.id.webViewContainer))
        mWebView!!.onResume()
        // Both the container and the web view are made transparent so the popup's own background
        // shows behind the page.
        findViewById<FrameLayout>(R.id.webViewContainer)!!.setBackgroundColor(Color.TRANSPARENT)
        mWebView!!.setBackgroundColor(Color.TRANSPARENT)
        mWebView!!.loadUrl("${HttpURLCreator.getWebViewBaseUrl()}webdoki/op/static/fixed@turnTable_info")
    }

    override fun dismiss() {
        // The turntable dialog is reopened before this popup starts closing. When the host is
        // another type, the popup just closes.
        if(activity is AudienceLiveActivity){
            (activity as AudienceLiveActivity).openTurnTableDialog(from)
        }
        super.dismiss()
    }

    /**
     * The host is found by following `baseContext` through `ContextWrapper` layers; it is null if
     * no `Activity` is found.
     */
    val activity: Activity?
        get() {
            var context = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }
}
