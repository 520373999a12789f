/*
 * Debug settings screen that shows and edits developer switches, server hosts and stored values,
 * and starts clean-up jobs. bindViews looks up every widget, initViews fills the widgets from
 * Preference and the DebugConfig flags, and bindListeners wires them up, so both of those rely on
 * the fields bindViews sets. Switch taps and some buttons go to the presenter, while the text
 * fields write Preference keys directly, and the host fields then call
 * DebugConfig.applyEnvironment. A scanned log server address comes back in onActivityResult and is
 * stored in FakeLogger, the label and Preference.
 */
package net.fenberen.android.dokidoki.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.fcm.FcmUtils;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.page.child.scan.ScanActivity;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.debug.DebugToolFragment;
import net.fenberen.android.lib_core.log.FakeLogger;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

public class DebugSettingsFragment extends AppFragment<DebugSettingsPresenter> implements DebugSettingsView {
    private ImageButton mBackButton;
    private SettingBar mLogSwitchBar;
    private SettingBar mCrashSwitchBar;
    private SettingBar mDebugModeBar;
    private SettingBar mPerformanceBar;
    private SettingBar mLeakCanaryBar;
    private SettingBar mMockLoginBar;
    private Button mClearCacheButton;
    private Button mResetDataButton;
    private TextView mBuildTimeText;
    private TextView mFakeLogServerText;
    private TextView mDeleteGiftsText;
    private TextView mGCMTokenText;

    private Button mClearImageCacheButton;
    private Button mClearSandboxButton;
    private Button mClearRoomResButton;

    private EditText mDeepLinkDelayEdit;
    private Button mSaveDeepLinkDelayButton;
    private EditText mCustomHostEdit;
    private Button mSaveCustomHostButton;
    private EditText mWebsocketHostEdit;
    private Button mSaveWebsocketHostButton;
    private SettingBar mFeatureOneBar;
    private SettingBar mFeatureTwoBar;
    private EditText udidEdit;
    private View udidSaveView;


    public static DebugSettingsFragment newInstance() {
        return new DebugSettingsFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_debug_settings;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Sets the switches from the DebugConfig flags before the text fields are filled.
        refreshView();
        mBuildTimeText.setText("打包时间: 2020/01/19 16:40:07");
        // An unset delay shows as 0.
        mDeepLinkDelayEdit.setText(String.valueOf(Preference.getInt("debug_deep_link_delay", 0)));
        String customHost = Preference.getString("debug_custom_host_name", "");
        // The host field is only filled when a custom host is stored; otherwise it is left
        // untouched.
        if (!TextUtils.isEmpty(customHost)) {
            mCustomHostEdit.setText(customHost);
        }
        udidEdit.setText(Preference.getString("UDID", ""));
        // A stored log server address is pushed into FakeLogger again each time this screen opens,
        // as well as being shown.
        String serverUrl = Preference.getString("fake_log_server_url", "");
        if (!TextUtils.isEmpty(serverUrl)) {
            mFakeLogServerText.setText("测试日志服务器：" + serverUrl);
            FakeLogger.setFakeServerUrl(serverUrl);
        }
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Every field used by initViews, refreshView and the listeners is assigned here.
        mBackButton = (ImageButton)findViewById(R.id.back_button);
        mLogSwitchBar = (SettingBar)findViewById(R.id.log_switch_bar);
        mCrashSwitchBar = (SettingBar)findViewById(R.id.crash_switch_bar);
        mDebugModeBar = (SettingBar)findViewById(R.id.debug_mode_bar);
        mPerformanceBar = (SettingBar)findViewById(R.id.performance_bar);
        mLeakCanaryBar = (SettingBar)findViewById(R.id.leak_canary_bar);
        mMockLoginBar = (SettingBar)findViewById(R.id.mock_login_bar);
        mClearCacheButton = (Button)findViewById(R.id.clear_cache_button);
        mResetDataButton = (Button)findViewById(R.id.reset_data_button);
        mBuildTimeText = (TextView)findViewById(R.id.build_time_text);
        mFakeLogServerText = (TextView)findViewById(R.id.fake_log_server_text);
        mDeleteGiftsText = (TextView)findViewById(R.id.delete_gifts_text);
        mGCMTokenText = (TextView)findViewById(R.id.gcm_token_text);

        mClearImageCacheButton = (Button) findViewById(R.id.clear_image_cache_button);
        mClearSandboxButton = (Button) findViewById(R.id.clear_sandbox_button);
        mClearRoomResButton = (Button) findViewById(R.id.clear_room_res_button);

        mDeepLinkDelayEdit = (EditText) findViewById(R.id.deep_link_delay_edit);
        mSaveDeepLinkDelayButton = (Button) findViewById(R.id.save_deep_link_delay_button);
        mCustomHostEdit = (EditText) findViewById(R.id.custom_host_edit);
        mSaveCustomHostButton = (Button) findViewById(R.id.save_custom_host_button);
        mWebsocketHostEdit = (EditText) findViewById(R.id.websocket_host_edit);
        mSaveWebsocketHostButton = (Button) findViewById(R.id.save_ws_host_button);
        mFeatureOneBar = (SettingBar)findViewById(R.id.feature_one_bar);
        mFeatureTwoBar = (SettingBar)findViewById(R.id.feature_two_bar);

        udidSaveView = findViewById(R.id.udid_save);
        udidEdit = (EditText) findViewById(R.id.udid_edit);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.close();
            }
        });

        // The bars are wired by the call they make, not by their ids: log_switch_bar toggles debug
        // mode, crash_switch_bar the frame monitor, debug_mode_bar the environment,
        // performance_bar the language and leak_canary_bar live auto fill; refreshView reads the
        // same pairs back.
        mLogSwitchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.toggleDebugMode();
            }
        });

        mCrashSwitchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.toggleFrameMonitor();
            }
        });


        mDebugModeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.toggleEnvironment();
            }
        });

        mPerformanceBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.toggleLanguage();
            }
        });
        mLeakCanaryBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.toggleLiveAutoFill();
            }
        });

        // The mock login bar opens the message list, the reset data button chooses the stream
        // country, and the clear cache button opens audio settings, each through the presenter.
        mMockLoginBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.openMessageList();
            }
        });


        mResetDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.chooseStreamCountry();
            }
        });

        mClearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.openAudioSettings();
            }
        });

        // The scanned address returns through onActivityResult.
        mFakeLogServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jump to the scan activity.
                ScanActivity.launcher.scan(DebugSettingsFragment.this);
            }
        });

        // A long press resets the label, blanks the FakeLogger address and writes null to the
        // stored key; returning true consumes the press so no click follows it.
        mFakeLogServerText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mFakeLogServerText.setText("扫描测试日志服务器地址（长按清除）");
                FakeLogger.setFakeServerUrl("");
                Preference.putString("fake_log_server_url", null);
                return true;
            }
        });

        mDeleteGiftsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift resource folder is deleted on the main thread, and the toast is shown
                // without checking the delete's result.
                FileUtils.deleteDirectory(BigGiftManager.bigGiftResDir);
                ToastUtils.showToast("删除大礼物成功");
            }
        });

        mGCMTokenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the fetch when the fragment has no context, such as after it is detached.
                if (mGCMTokenText == null || getContext() == null) {
                    return;
                }
                // doInBackground runs on a worker thread and onPostExecute on the main thread,
                // where the label is set.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        return FcmUtils.fetchToken();
                    }

                    @Override
                    protected void onPostExecute(String token) {
                        mGCMTokenText.setText("GCM Token: " + token);
                    }
                }.execute();
            }
        });
        // Lets the shown token be selected and copied.
        mGCMTokenText.setTextIsSelectable(true);

        mClearImageCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // subscribeOn(Schedulers.io()) runs the clear on an IO thread; the emitter never
                // signals, so nothing is reported back to the screen. This button clears monitor
                // data despite its id.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        DatabaseManager.clearMonitorData();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();

            }
        });

        mClearSandboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored resource MD5 records on an IO thread, with no result shown.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        DatabaseManager.clearResourceMd5s();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });

        mClearRoomResButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the game resource folder before clearing its database records, both on
                // an IO thread.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        FileUtils.deleteDirectory(GameResourceManager.gameDir);
                        DatabaseManager.clearGameResources();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });

        mSaveDeepLinkDelayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws on non-numeric input, and the catch then stores 0 with no
                // toast; for example "abc" or an empty field saves 0.
                try {
                    Preference.putInt("debug_deep_link_delay", Integer.valueOf(mDeepLinkDelayEdit.getText().toString()));
                    ToastHelper.show("设置成功，重启生效");
                } catch (Exception e) {
                    Preference.putInt("debug_deep_link_delay", 0);
                }
            }
        });

        mSaveCustomHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the text as typed, even empty, and applyEnvironment applies it at once.
                Preference.putString("debug_custom_host_name", mCustomHostEdit.getText().toString());
                DebugConfig.applyEnvironment();
            }
        });

        mSaveWebsocketHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the custom host, but under the websocket key; initViews does not prefill
                // this field.
                Preference.putString("debug_custom_websocket_host_name", mWebsocketHostEdit.getText().toString());
                DebugConfig.applyEnvironment();
            }
        });

        mFeatureOneBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two feature bars toggle frozen logging and frozen logging to file.
                mPresenter.toggleFreezeLog();
            }
        });
        mFeatureTwoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toggleFreezeLogToFile();
            }
        });

        // Opens the socket message list through startFromRoot.
        findViewById(R.id.view_message).setOnClickListener(view -> startFromRoot(SocketMessageListFragment.newInstance()));

        // Saves the UDID as typed, with no checks; initViews shows it again on the next open.
        udidSaveView.setOnClickListener(view -> Preference.putString("UDID", udidEdit.getText().toString()));

        findViewById(R.id.clear_login_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login token by saving an empty string.
                LoginTokenStore.INSTANCE.saveTokenAsync("");
                ToastUtils.showToast("清除成功");
            }
        });
    }


    @Override
    public void refreshView() {
        // Mirrors the DebugConfig flags into the switches; initViews calls it, and it is also part
        // of DebugSettingsView.
        mLogSwitchBar.setChecked(DebugConfig.debugMode);
        mCrashSwitchBar.setChecked(DebugConfig.showFrameMonitor);
        mDebugModeBar.setChecked(DebugConfig.debugEnvironment);
        mPerformanceBar.setChecked(DebugConfig.debugLanguage);
        mLeakCanaryBar.setChecked(DebugConfig.liveAutoFill);
        mFeatureOneBar.setChecked(DebugConfig.freezeLog);
        mFeatureTwoBar.setChecked(DebugConfig.freezeLogToFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request is handled, so a cancelled scan leaves the
        // address unchanged.
        if (requestCode == ScanActivity.launcher.getRequestCode() && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("result");
            timber.log.Timber.tag("scan_activity").d("scan_result: %s", url);
            FakeLogger.setFakeServerUrl(url);
            mFakeLogServerText.setText("测试日志服务器：" + url);
            Preference.putString("fake_log_server_url", url);
        }
    }

    @Override
    public void showMessageList() {
        start(DebugToolFragment.newInstance(), 1);
    }

    @Override
    public void showAudioSettings() {
        start(AudioSettingsFragment.newInstance(), 1);
    }

    @Override
    public void showRestartHint() {

    }

    @Override
    protected DebugSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new DebugSettingsPresenter();
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
