/*
 * Builds a WebView configuration and writes it onto a view. A caller gets an instance from
 * with(context), may adjust the flags with forPreload or enableHardwareAcceleration (both return
 * this so calls chain), then calls apply(webView). apply copies some flags into the view's
 * WebSettings and view state and sets several fixed options that no flag controls. The context is
 * held only weakly, and apply does nothing once it has been collected.
 */
package net.fenberen.android.lib_core.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import logging.log.Logger2;

import java.lang.ref.WeakReference;

import net.fenberen.android.lib_core.compat.JellyBeanMR1V17Compat;

/**
 * 封装Webview的Setting流程，用于设置
 *
 * mEnableJavascript 是否允许JS执行，默认允许
 * mSupportZoom 是否允许缩放，默认禁用
 * mSupportViewPort 是否支持ViewPort，默认支持
 * mEnableLongClick 是否允许长按，默认允许
 * mEnableDomStorage 是否允许DomStorage，默认允许
 * mEnableFileAccess 是否允许文件资源的读取，默认允许
 * mEnableNetworkImage 是否允许网络图片加载，默认允许
 * mEnableHardwareAcceleration 是否允许硬件加速，默认允许
 *
 * 使用示例：
 * MMWebSettings.with(context).forPreload().apply(mWebview);
 */
public class MMWebSettings {

    /**
     * Weak so a configured instance does not keep the context alive; apply uses it only as a
     * liveness check and returns early when get() yields null.
     */
    private WeakReference<Context> mContextRef;

    private boolean mEnableJavascript = true;
    private boolean mSupportZoom = false;
    private boolean mSupportViewPort = true;
    private boolean mEnableLongClick = true;
    private boolean mEnableDomStorage = true;
    private boolean mEnableFileAccess = true;
    private boolean mEnableNetworkImage = true;
    private boolean mEnableHardwareAcceleration = true;

    /**
     * Private so that with() is the only way to create an instance; each call yields a fresh set
     * of defaults.
     */
    private MMWebSettings(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public static MMWebSettings with(Context context) {
        return new MMWebSettings(context);
    }

    /**
     * With enable false it clears any long-click listener and marks the view not long-clickable.
     * Otherwise it makes the view long-clickable and installs the listener below.
     */
    private void processLongClick(WebView webview, boolean enable) {
        if (!enable) {
            webview.setOnLongClickListener(null);
            webview.setLongClickable(false);
            return;
        }

        webview.setLongClickable(true);
        // Every path of this listener returns false, so the long press is never reported as
        // consumed.
        webview.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!(v instanceof WebView)) {
                            return false;
                        }

                        WebView webView = (WebView) v;
                        final WebView.HitTestResult result = webView.getHitTestResult();
                        if (result == null) {
                            return false;
                        }

                        WebSettings settings = webView.getSettings();
                        if (settings == null) {
                            return false;
                        }

                        return false;
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        // Both a null view and a collected context make apply a no-op, so no setting is changed at
        // all.
        if (webView == null || mContextRef.get() == null) {
            return;
        }

        final WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        // 是否允许执行JavaScript
        try {
            settings.setJavaScriptEnabled(mEnableJavascript);
        } catch (Exception e) {
            Logger2.e("MMWebSettings", "setJavaScriptEnabled failed");
        }

        // 网页内容适应屏幕
        settings.setLoadWithOverviewMode(true);

        // 是否支持ViewPort
        settings.setUseWideViewPort(mSupportViewPort);

        // 是否开启Dom存储
        settings.setDomStorageEnabled(mEnableDomStorage);

        // 关闭硬件加速时使用软件绘制
        if (!mEnableHardwareAcceleration) {
            // Only the disabled case touches the layer type; with the flag true nothing is reset,
            // so a view already set to software rendering stays that way.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Allows media to start without a user gesture through the compat helper, whatever the
        // flags say.
        JellyBeanMR1V17Compat.setMediaPlaybackRequiresUserGesture(webView.getSettings(), false);

        // 是否支持长按事件
        processLongClick(webView, mEnableLongClick);

        // 禁用多窗口
        settings.setSupportMultipleWindows(false);

        // 去除滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Overlay style keeps scrollbars inside the content area, so hiding them does not leave
        // reserved padding.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 支持数据缓存
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // 设置支持插件
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Plugin state is set only below API 18 (JELLY_BEAN_MR2); on newer versions this call
            // is skipped.
            settings.setPluginState(WebSettings.PluginState.ON);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////
    public MMWebSettings enableHardwareAcceleration(boolean enable) {
        // Returns this so it can be chained before apply; calling it after forPreload overrides
        // the true that forPreload sets.
        mEnableHardwareAcceleration = enable;
        return this;
    }

    /**
     * 推荐支持初始化URL的预加载
     */
    public MMWebSettings forPreload() {
        // Turns off long click, JavaScript, DOM storage and the other content flags, keeps the
        // wide viewport and turns hardware acceleration on. The fixed settings in apply still
        // apply unchanged.
        mEnableLongClick = false;
        mEnableJavascript = false;
        mSupportZoom = false;
        mSupportViewPort = true;
        mEnableDomStorage = false;
        mEnableFileAccess = false;
        mEnableNetworkImage = false;
        mEnableHardwareAcceleration = true;
        return this;
    }
}
