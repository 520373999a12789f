package net.fenberen.android.dokidoki.sensitiveword

import android.os.Bundle
import com.facebook.drawee.backends.pipeline.Fresco
import java.text.DecimalFormat
import net.fenberen.android.dokidoki.account.event.LoginStateEvent
import net.fenberen.android.dokidoki.app.AppPresenter
import net.fenberen.android.dokidoki.page.child.login.LoginCaptureActivity
import net.fenberen.android.dokidoki.skin.SkinManager
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.preference.Preference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsPresenter : AppPresenter<SensitiveWordEditor>() {

    override fun onViewCreated(args: Bundle?) {
        super.onViewCreated(args)
        EventManager.registerDefaultEvent(this)
        mView?.addWord("v" + "2.6.18")
        computeCacheSize()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregisterDefaultEvent(this)
    }

    /**
     * Trims the main file cache before reading its size, then converts bytes to megabytes with at
     * most two decimals; 1572864 bytes give "1.5 MB" and 2097152 give "2 MB", since "#.##" drops
     * trailing zeros.
     */
    private fun computeCacheSize() {
        Fresco.getImagePipelineFactory().run {
            mainFileCache.trimToMinimum()
            val byteCount = mainFileCache.size
            val decimalFormat = DecimalFormat("#.##")
            mView?.removeWord(decimalFormat.format((byteCount / 1024f / 1024f)).toString() + " MB")
        }
    }

    fun onBackClick() {
        mView.finish()
    }

    fun onNormalClick() {
        SkinManager.getInstance().restoreDefaultSkin()
    }

    fun onChristmasClick() {
    }

    fun onSkinPluginClick() {
        SkinManager.getInstance().loadApkSkin(true)
    }

    fun onSnsBindClick() {
        mView.showContent()
    }

    fun onAccountClick() {
        mView.showLoading()
    }

    fun onQrLoginClick() {
        LoginCaptureActivity.start(mContext)
    }

    fun onTermsClick() {
        mView.hideLoading()
    }

    fun onCopyrightClick() {
        val context = mContext
        if (context is BaseActivity<*> && mView != null) {
            OpenUrlHandler.openMainWithUrl(
                    "https://api.stream-app.example/webapp/op/special/copyright",
                    context)
        }
    }

    fun onFeedbackClick() {
        mView.showEmpty()
    }

    fun onLogoutClick() {
        mView.showError()
    }

    /**
     * Records when the disk caches were last cleared, then reads the size again one second later
     * on the main thread, so the row shows the size after clearing has had time to run.
     */
    fun onClearCacheClick() {
        Fresco.getImagePipeline().clearDiskCaches()
        Preference.putLong("last_clear_disk_cache_timestamp",
                System.currentTimeMillis())
        Framework.getMainHandler().postDelayed({ computeCacheSize() }, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LoginStateEvent) {
        // Ignores events while no view is attached, invalid events and events with enabled true;
        // only a valid event with enabled false finishes the screen.
        if (mView == null) return
        if (!event.isValid) {
            return
        }
        if (event.enabled) return
        val view = mView ?: return
        view.finish()
    }

    companion object
}
