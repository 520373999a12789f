/*
 * Builds the settings screen: each row is wired either to a direct action or to a
 * SettingsPresenter method, and many presenter methods call straight back into this fragment
 * through the SensitiveWordEditor methods, which here navigate or show values rather than edit
 * words. For example, the block row goes bar_setting_block, then onAccountClick, then showLoading,
 * which opens BlockListFragment for the current user. The presenter also pushes the version text
 * into addWord and the cache size into removeWord when the view is created and after each cache
 * clear. Rows that need the host activity to be a BaseActivity do nothing otherwise.
 */
package net.fenberen.android.dokidoki.sensitiveword

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.login.BindAccountFragment
import net.fenberen.android.dokidoki.dialog2.AnalyticsTracker
import net.fenberen.android.dokidoki.app.AppFragment
import net.fenberen.android.dokidoki.blocklist.BlockListFragment
import net.fenberen.android.dokidoki.config.ClientConfigManager
import net.fenberen.android.dokidoki.dialog.AccountBindDialog
import net.fenberen.android.dokidoki.notificationsettings.NotificationSettingsFragment
import net.fenberen.android.dokidoki.page.child.setting.buykaraoke.BuyKaraokeFragment
import net.fenberen.android.dokidoki.util.OpenUrlHandler
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.widget.SettingBar

class SettingsFragment : AppFragment<SettingsPresenter>(), SensitiveWordEditor {

    companion object {
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    // The views of settings_fragment, looked up in the content view.
    private val btn_back: View get() = findViewById(R.id.btn_back)
    private val bar_setting_term: SettingBar get() = findViewById(R.id.bar_setting_term)
    private val bar_setting_copyright: SettingBar get() = findViewById(R.id.bar_setting_copyright)
    private val bar_setting_privacy: SettingBar get() = findViewById(R.id.bar_setting_privacy)
    private val bar_setting_agreement: SettingBar get() = findViewById(R.id.bar_setting_agreement)
    private val bar_setting_block: SettingBar get() = findViewById(R.id.bar_setting_block)
    private val bar_setting_normal: SettingBar get() = findViewById(R.id.bar_setting_normal)
    private val bar_setting_christmas: SettingBar get() = findViewById(R.id.bar_setting_christmas)
    private val bar_setting_skin_plugin: SettingBar get() = findViewById(R.id.bar_setting_skin_plugin)
    private val bar_setting_notification: SettingBar get() = findViewById(R.id.bar_setting_notification)
    private val google_play_settingbar: SettingBar get() = findViewById(R.id.google_play_settingbar)
    private val bar_sns_bind: SettingBar get() = findViewById(R.id.bar_sns_bind)
    private val bar_setting_clear_cache: SettingBar get() = findViewById(R.id.bar_setting_clear_cache)
    private val bar_qr_login: SettingBar get() = findViewById(R.id.bar_qr_login)
    private val bar_setting_karaoke: SettingBar get() = findViewById(R.id.bar_setting_karaoke)
    private val bar_setting_sensitive_word: SettingBar get() = findViewById(R.id.bar_setting_sensitive_word)
    private val btn_logout: TextView get() = findViewById(R.id.btn_logout)
    private val tv_version: TextView get() = findViewById(R.id.tv_version)

    override fun createPresenter(args: Bundle?): SettingsPresenter {
        return SettingsPresenter()
    }

    override fun bindViews(args: Bundle?) {
    }

    override fun createContentView(args: Bundle?): Int {
        return R.layout.settings_fragment
    }

    override fun bindListeners(args: Bundle?) {
        btn_back.setOnClickListener {
            mPresenter.onBackClick()
        }
        bar_setting_term.setOnClickListener {
            mPresenter.onTermsClick()
        }
        bar_setting_copyright.setOnClickListener {
            mPresenter.onCopyrightClick()
        }
        // The privacy link is read from the client config at click time and opened only when the
        // host activity is a BaseActivity; otherwise the tap does nothing.
        bar_setting_privacy.setOnClickListener {
            val activity = _mActivity
            if (activity is BaseActivity<*>) {
                val url = ClientConfigManager.getInstance().config.doki_privacy_url
                OpenUrlHandler.openMainWithUrl(url, activity)
            }
        }
        bar_setting_agreement.setOnClickListener {
            OpenUrlHandler.openUrl("https://www.stream-app.example/webapp/op/static/fixed@co_rule", _mActivity)
        }
        btn_logout.setOnClickListener {
            mPresenter.onLogoutClick()
        }
        bar_setting_block.setOnClickListener {
            mPresenter.onAccountClick()
        }
        bar_setting_normal.setOnClickListener {
            mPresenter.onNormalClick()
        }
        bar_setting_christmas.setOnClickListener {
            mPresenter.onChristmasClick()
        }
        bar_setting_skin_plugin.setOnClickListener {
            mPresenter.onSkinPluginClick()
        }
        // This row goes through onFeedbackClick, which calls showEmpty and so opens
        // NotificationSettingsFragment.
        bar_setting_notification.setOnClickListener {
            mPresenter.onFeedbackClick()
        }
        // The Google Play row is shown and clickable only when the config flag equals 1; any other
        // value hides it with GONE, and the flag is read once, when listeners are bound.
        if (ClientConfigManager.getInstance().config.show_google_play_entrance == 1) {
            google_play_settingbar.visibility = View.VISIBLE
            google_play_settingbar.setOnClickListener {
                AnalyticsTracker.getInstance().openGooglePlay(_mActivity)
            }
        } else {
            google_play_settingbar.visibility = View.GONE
        }
        bar_sns_bind.setOnClickListener {
            mPresenter.onSnsBindClick()
        }
        bar_setting_clear_cache.setOnClickListener {
            mPresenter.onClearCacheClick()
        }
        bar_qr_login.setOnClickListener {
            mPresenter.onQrLoginClick()
        }
        bar_setting_karaoke.setOnClickListener {
            start(BuyKaraokeFragment(), 1)
        }
        bar_setting_sensitive_word.setOnClickListener {
            start(SensitiveWordFragment(), 1)
        }
    }

    /**
     * Outside debug builds the skin rows keep whatever visibility the layout gives them; debug
     * builds force them visible.
     */
    override fun initViews(args: Bundle?) {
        if (Framework.isDebug()) {
            bar_setting_normal.visibility = View.VISIBLE
            bar_setting_christmas.visibility = View.VISIBLE
            bar_setting_skin_plugin.visibility = View.VISIBLE
        }
    }

    override fun onBackPressedSupport(): Boolean {
        finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by SettingsPresenter.onViewCreated with the app's version label, which is shown in
     * tv_version.
     */
    override fun addWord(version: String) {
        tv_version.text = version
    }

    /**
     * Receives a formatted size such as "1.5 MB" from the presenter's computeCacheSize and shows
     * it as the value of the clear-cache row; called on creation and again after clearing.
     */
    override fun removeWord(size: String) {
        bar_setting_clear_cache.setValue(size)
    }

    /**
     * Reached from the block row via onAccountClick; opens BlockListFragment for AccountManager's
     * current user.
     */
    override fun showLoading() {
        val accountManager = AccountManager.getInstance()
        start(BlockListFragment.newInstance(accountManager.currentUser), 1)
    }

    /**
     * Reached from the terms row via onTermsClick; opens a fixed web page in the current activity.
     */
    override fun hideLoading() {
        OpenUrlHandler.openUrl("https://www.stream-app.example/static/app/dest/about_us.html", _mActivity)
    }

    override fun showEmpty() {
        start(NotificationSettingsFragment.newInstance(), 1)
    }

    /**
     * Reached from the account-binding row via onSnsBindClick; opens BindAccountFragment.
     */
    override fun showContent() {
        start(BindAccountFragment.newInstance(), 1)
    }

    /**
     * Reached from the logout button via onLogoutClick. When the account has no bound platforms,
     * AccountBindDialog is shown in place of the logout prompt; otherwise a dialog that cannot be
     * dismissed by back or outside taps asks for confirmation, and only OK logs out.
     */
    override fun showError() {
        val accountManager = AccountManager.getInstance()
        if (accountManager.hasNoPlatforms()) {
            val activity = _mActivity
            AccountBindDialog(activity).show()
        } else {
            val activity = _mActivity
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(ResUtils.getString(R.string.Tip_ConfirmLogOut))
                .setPositiveButton(ResUtils.getString(R.string.Common_OK)) { dialog, _ ->
                    dialog.dismiss()
                    // The presenter's onLogoutEvent finishes this screen once a valid
                    // LoginStateEvent with enabled false arrives.
                    AccountManager.getInstance().logout(_mActivity)
                }.setNegativeButton(ResUtils.getString(R.string.Common_Cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }
}
