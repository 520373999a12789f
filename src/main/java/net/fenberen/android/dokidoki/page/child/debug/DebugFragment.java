/*
 * Hosts the debug settings screen: it inflates the debug layout and wires each toggle bar and
 * navigation button to a DebugPresenter callback. Its own click listeners handle the remaining
 * actions: deleting cached files, clearing stored data, fetching the push token and writing debug
 * preferences. Toggle state lives in DebugConfig's static flags, which syncSwitchStates copies
 * onto the bars. The deep-link delay and custom host are kept in Preference under fixed keys that
 * initViews reads back into the edit fields. bindListeners and initViews dereference the fields
 * that bindViews fills, so bindViews must run before them.
 */
package net.fenberen.android.dokidoki.page.child.debug;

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
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.data.DebugDataCleaner;
import net.fenberen.android.dokidoki.fcm.FcmTokenProvider;
import net.fenberen.android.dokidoki.gift.download.GiftConstants;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.debug.DebugToolFragment;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

public class DebugFragment extends DokiBaseFragment<DebugPresenter> implements DebugView {
    // views
    private ImageButton backButton;
    private SettingBar debugBar;
    private SettingBar frameMonitorBar;
    private SettingBar environmentBar;
    private SettingBar languageBar;
    private SettingBar livePrepareBar;
    private SettingBar streamCountryBar;
    private Button moreButton;
    private Button videoButton;
    private TextView buildTimeText;
    private TextView deleteGiftText;
    private TextView gcmTokenText;
    private Button cleanPromptButton;
    private Button cleanLiveAccessButton;
    private Button cleanGameButton;
    private EditText deeplinkDelayEdit;
    private Button deeplinkDelayButton;
    private EditText changeHostEdit;
    private Button changeHostButton;

    /**
     * Delegates to buildPresenter so a subclass can supply a different presenter by overriding
     * that method instead of this hook.
     */
    @Override
    protected DebugPresenter createPresenter(Bundle savedInstanceState) {
        return buildPresenter(savedInstanceState);
    }

    protected DebugPresenter buildPresenter(Bundle savedInstanceState) {
        return new DebugPresenter();
    }

    public static DebugFragment newInstance() {
        return new DebugFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_debug;
    }

    /**
     * Looks up every widget once from fragment_debug; all later hooks read these fields rather
     * than searching the view tree again.
     */
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.btn_back);
        debugBar = findViewById(R.id.bar_debug);
        frameMonitorBar = findViewById(R.id.frame_monitor);
        environmentBar = findViewById(R.id.bar_environment);
        languageBar = findViewById(R.id.bar_language);
        livePrepareBar = findViewById(R.id.bar_live_prepare);
        streamCountryBar = findViewById(R.id.bar_stream_country);
        moreButton = findViewById(R.id.btn_more);
        videoButton = findViewById(R.id.btn_video);
        buildTimeText = findViewById(R.id.build_time_tv);
        deleteGiftText = findViewById(R.id.delete_download_big_gift);
        gcmTokenText = findViewById(R.id.tv_debug_gcm_token);
        cleanPromptButton = findViewById(R.id.btn_clean_prompt_dialog_data);
        cleanLiveAccessButton = findViewById(R.id.btn_clean_live_access_data);
        cleanGameButton = findViewById(R.id.btn_clean_game_resource);
        deeplinkDelayEdit = findViewById(R.id.et_deeplink_delay);
        deeplinkDelayButton = findViewById(R.id.btn_deeplink_delay);
        changeHostEdit = findViewById(R.id.change_host);
        changeHostButton = findViewById(R.id.change_host_ok);
    }

    /**
     * The bars and the more, video and back buttons only forward the click to the presenter, which
     * decides what changes; the delete, token, clean and preference actions below do their work
     * directly in this fragment.
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackClicked();
            }
        });
        debugBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDebugClicked();
            }
        });
        frameMonitorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFrameMonitorClicked();
            }
        });
        environmentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onEnvironmentClicked();
            }
        });
        languageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onLanguageClicked();
            }
        });
        livePrepareBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onLivePrepareClicked();
            }
        });
        streamCountryBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onStreamCountryClicked();
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onVideoClicked();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onMoreClicked();
            }
        });
        deleteGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the downloaded big-gift directory on the UI thread, then shows a
                // confirmation toast.
                FileUtils.deleteDirectory(GiftConstants.BIG_GIFT_DIR);
                ToastUtils.showNewToast("删除大礼物成功");
            }
        });
        gcmTokenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token lookup runs in doInBackground off the main thread, and onPostExecute
                // sets the label back on the main thread; a null token is shown as the text null
                // through string concatenation.
                if (gcmTokenText != null && getContext() != null) {
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... voids) {
                            return FcmTokenProvider.getToken();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            gcmTokenText.setText("GCM Token: " + result);
                        }
                    }.execute();
                }
            }
        });
        // Making the text selectable lets the displayed token be copied from the screen.
        gcmTokenText.setTextIsSelectable(true);
        cleanPromptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each clean action runs its cleanup on the io scheduler so storage work stays off
                // the UI thread; subscribe without an observer only triggers the work and reports
                // nothing back.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        DebugDataCleaner.clearPromptDialogData();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        cleanLiveAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        DebugDataCleaner.clearLiveAccessData();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        cleanGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        // The game directory is deleted before its stored resource data is
                        // cleared, both on the same io worker.
                        FileUtils.deleteDirectory(GameResourceManager.gameDir);
                        DebugDataCleaner.clearGameResourceData();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        deeplinkDelayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.valueOf throws for empty, non-numeric or out-of-int-range text, and the
                // catch then stores 0 without a toast; for example "1500" stores 1500 and "abc"
                // stores 0.
                try {
                    Preference.putInt("debug_deep_link_delay", Integer.valueOf(deeplinkDelayEdit.getText().toString()));
                    ToastUtils2.show("设置成功，重启生效");
                } catch (Exception e) {
                    Preference.putInt("debug_deep_link_delay", 0);
                }
            }
        });
        changeHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the raw text, including an empty string; initViews only refills the field
                // when the stored value is non-empty.
                Preference.putString("debug_custom_host_name", changeHostEdit.getText().toString());
                // DebugConfig.saveSettings() is called after the host preference is written.
                DebugConfig.saveSettings();
            }
        });
    }

    /**
     * Fills the screen from persisted state: toggle bars from DebugConfig, the delay field from
     * its preference (0 when unset), and the host field only when a non-empty custom host was
     * saved.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        syncSwitchStates();
        buildTimeText.setText("打包时间: " + "2019/07/05 21:22:15");
        deeplinkDelayEdit.setText(String.valueOf(Preference.getInt("debug_deep_link_delay", 0)));
        String tmp = Preference.getString("debug_custom_host_name", "");
        if (!TextUtils.isEmpty(tmp)) {
            changeHostEdit.setText(tmp);
        }
    }

    /**
     * Copies five DebugConfig flags onto their bars; the stream-country bar is not set here, so it
     * keeps whatever state the layout gives it.
     */
    @Override
    public void syncSwitchStates() {
        debugBar.setChecked(DebugConfig.debugMode);
        frameMonitorBar.setChecked(DebugConfig.showFrameMonitor);
        environmentBar.setChecked(DebugConfig.debugEnvironment);
        languageBar.setChecked(DebugConfig.debugLanguage);
        livePrepareBar.setChecked(DebugConfig.liveAutoFill);
    }

    @Override
    public void onMonitorToggled() {
    }

    /**
     * Pushes LiveVideoSettingFragment, whose back handler applies its audio fields before it
     * closes.
     */
    @Override
    public void openLiveVideoSetting() {
        start(LiveVideoSettingFragment.newInstance(), 1);
    }

    @Override
    public void openDebugTool() {
        start(DebugToolFragment.newInstance(), 1);
    }

    /**
     * Consumes the back press by closing this fragment itself and returning true.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
