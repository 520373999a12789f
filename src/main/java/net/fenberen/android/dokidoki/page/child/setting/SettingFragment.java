/*
 * Settings screen that connects each settings row to a SettingPresenter and carries out the screen
 * changes it is asked for. Views are looked up in bindViews, and bindListeners must run after it,
 * because every click handler reads those fields. Most rows only forward their click to the
 * presenter. The privacy and Google Play rows act directly through UrlRouter and EvaluateManager,
 * using values from AppConfigManager. The SettingView methods push TermFragment, BlockFragment,
 * NotificationSettingFragment or AccountBindFragment, show the logout confirmation, and write the
 * version and cache size into their views.
 */
package net.fenberen.android.dokidoki.page.child.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.config.AppConfigManager;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.accountbind.AccountBindFragment;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.evaluate.EvaluateManager;
import net.fenberen.android.dokidoki.page.child.block.BlockFragment;
import net.fenberen.android.dokidoki.page.child.setting.notification.NotificationSettingFragment;
import net.fenberen.android.dokidoki.page.child.setting.term.TermFragment;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

/**
 * Holds no settings data of its own: its fields are view references filled in bindViews, and every
 * decision except privacy and Google Play is left to mPresenter.
 */
public class SettingFragment extends DokiBaseFragment<SettingPresenter> implements SettingView {

    private ImageButton backButton;
    private SettingBar termBar;
    private SettingBar copyrightBar;
    private SettingBar privacyBar;
    private SettingBar googlePlayBar;
    private SettingBar blockBar;
    private Button logoutButton;

    /**
     * These three rows are made visible by initViews only in debug builds, but their click
     * handlers are attached in every build.
     */
    private SettingBar normalBar;
    private SettingBar christmasBar;
    private SettingBar skinPluginBar;

    private SettingBar notificationBar;

    private SettingBar snsBindBar;
    private SettingBar qrLoginBar;

    private TextView versionText;
    /**
     * Its value text shows whatever preformatted size string setCacheSize receives.
     */
    private SettingBar clearCacheBar;

    @Override
    protected SettingPresenter createPresenter(Bundle savedInstanceState) {
        return new SettingPresenter();
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_setting;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Each cast assumes the layout declares this id with this view type; a mismatch fails here
        // with a ClassCastException rather than later.
        backButton = (ImageButton) findViewById(R.id.btn_back);
        termBar = (SettingBar) findViewById(R.id.bar_setting_term);
        copyrightBar = (SettingBar) findViewById(R.id.bar_setting_copyright);
        googlePlayBar = (SettingBar) findViewById(R.id.google_play_settingbar);
        privacyBar = (SettingBar) findViewById(R.id.bar_setting_privacy);
        blockBar = (SettingBar) findViewById(R.id.bar_setting_block);
        logoutButton = (Button) findViewById(R.id.btn_logout);

        normalBar = (SettingBar) findViewById(R.id.bar_setting_normal);
        christmasBar = (SettingBar) findViewById(R.id.bar_setting_christmas);
        skinPluginBar = (SettingBar) findViewById(R.id.bar_setting_skin_plugin);

        notificationBar = (SettingBar) findViewById(R.id.bar_setting_notification);

        snsBindBar = (SettingBar) findViewById(R.id.bar_sns_bind);
        qrLoginBar = (SettingBar) findViewById(R.id.bar_qr_login);

        versionText = (TextView) findViewById(R.id.tv_version);
        clearCacheBar = (SettingBar) findViewById(R.id.bar_setting_clear_cache);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Every handler below reads a field assigned in bindViews, so calling this method before
        // bindViews would fail on the first setOnClickListener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackClick();
            }
        });

        termBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onTermClick();
            }
        });

        copyrightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onCopyrightClick();
            }
        });

        privacyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The router needs a BaseActivity, so with any other host activity the tap does
                // nothing. The privacy URL is read from the config at tap time, not when the
                // listener is bound.
                if (_mActivity instanceof BaseActivity) {
                    UrlRouter.open(AppConfigManager.getInstance().getConfig().privacyUrl, (BaseActivity) _mActivity);
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onLogoutClick();
            }
        });

        blockBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBlockClick();
            }
        });

        normalBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onNormalClick();
            }
        });

        christmasBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onChristmasClick();
            }
        });

        skinPluginBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onSkinPluginClick();
            }
        });

        notificationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onNotificationClick();
            }
        });

        // 配置开启时才显示Google Play入口
        if (AppConfigManager.getInstance().getConfig().showGooglePlay == 1) {
            // The config is read once, while listeners are bound, so a later config change does
            // not show or hide this row until binding runs again.
            googlePlayBar.setVisibility(View.VISIBLE);
            googlePlayBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvaluateManager.getInstance().openGooglePlay((Context) _mActivity);
                }
            });
        }else{
            // Any value other than exactly 1, such as 0 or 2, ends up here: the row is hidden and
            // never gets a click listener.
            googlePlayBar.setVisibility(View.GONE);
        }

        snsBindBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSnsBindClick();
            }
        });

        clearCacheBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClearCacheClick();
            }
        });

        qrLoginBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onQrLoginClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Outside debug builds nothing is changed here, so these three rows keep whatever
        // visibility the layout gives them.
        if(Framework.isDebug()) {
            normalBar.setVisibility(View.VISIBLE);
            christmasBar.setVisibility(View.VISIBLE);
            skinPluginBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openTerm() {
        // The SINGLETOP launch mode avoids stacking a second TermFragment when one is already on
        // top, for example after a quick double tap. The other navigation methods below use the
        // same mode.
        start(TermFragment.newInstance(), SINGLETOP);
    }

    @Override
    public void openBlockList() {
        // The current user is read when the list is opened, not when this fragment was created,
        // and is handed to BlockFragment.
        start(BlockFragment.newInstance(AccountManager.getInstance().getCurrentUser()), SINGLETOP);
    }

    @Override
    public void confirmLogout() {
        // Because of setCancelable(false), back presses and taps outside the dialog cannot close
        // it, so only OK or Cancel can.
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
        builder
                .setCancelable(false)
                .setMessage(ResUtils.getString(R.string.Tip_ConfirmLogOut))
                .setPositiveButton(
                        ResUtils.getString(R.string.Common_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before logout runs, so it is already
                                // closed whatever logout then does with the activity.
                                dialog.dismiss();
                                AccountManager.getInstance().logout(_mActivity);
                            }
                        })
                .setNegativeButton(ResUtils.getString(R.string.Common_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Cancel only closes the dialog, and the user stays logged in.
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    @Override
    public void openNotificationSettings() {
        start(NotificationSettingFragment.newInstance(), SINGLETOP);
    }

    @Override
    public void openAccountBind() {
        start(AccountBindFragment.newInstance(), SINGLETOP);
    }

    @Override
    public void setVersionText(String versionText) {
        // The parameter shadows the field of the same name, so the field has to be reached through
        // this.
        this.versionText.setText(versionText);
    }

    @Override
    public void setCacheSize(String size) {
        // The size arrives already formatted as text and is shown as the row's value next to its
        // label.
        this.clearCacheBar.setValue(size);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled once this fragment has been closed.
        finish();
        return true;
    }
}
