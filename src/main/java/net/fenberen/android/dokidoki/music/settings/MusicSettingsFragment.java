/*
 * Settings screen with two switches for the current live show. The karaoke switch sends a request
 * to the server, and the show's state changes only after that request succeeds. The earpod switch
 * takes effect locally at once. Both switches get their initial state from LiveManager only when a
 * valid show exists; otherwise they keep their layout defaults.
 */
package net.fenberen.android.dokidoki.music.settings;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.event3.ToggleEvent;
import net.fenberen.android.dokidoki.widget.DokiSwitchView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

public class MusicSettingsFragment extends AppFragment<MusicSettingsPresenter> implements MusicSettingsView {

    private View          backButton;
    private DokiSwitchView karaokeSwitch, earpodSwitch;

    public static MusicSettingsFragment newInstance() {
        return new MusicSettingsFragment();
    }

    /**
     * The listeners use the views that bindViews assigns, so bindViews must run first.
     */
    @Override protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(v -> finish());

        karaokeSwitch.setOnCheckedChangeListener((view, checked) -> {
            // The switch already shows the new state, while the show's karaEnabled changes only in
            // the callback's onSuccess.
            DokiApi.updateKaraokeOption(checked, new KaraokeEnabledCallback(this, checked));
        });

        earpodSwitch.setOnCheckedChangeListener((view, checked) -> {
            // Updates the shared LiveManager flag, stores the value under earpod_feedback and
            // posts a ToggleEvent for other listeners; turning it on also shows a tip toast.
            LiveManager.getInstance().earpodFeedback = checked;
            Preference.putBoolean("earpod_feedback", checked);
            EventManager.postDefaultEvent(new ToggleEvent(checked));

            if (checked) {
                ToastHelper.show(getString(R.string.EarphonesVerifyTips));
            }
        });
    }

    @Override protected void bindViews(Bundle savedInstanceState) {
        karaokeSwitch = (DokiSwitchView) findViewById(R.id.karaSettingSwitch);
        earpodSwitch = (DokiSwitchView) findViewById(R.id.earpodsSettingSwitch);
        backButton = findViewById(R.id.backButton);

        if (LiveManager.getInstance().hasValidShow()) {
            karaokeSwitch.setChecked(LiveManager.getInstance().isKaraOpen(), false);
            earpodSwitch.setChecked(LiveManager.getInstance().earpodFeedback, true);
        }
    }

    @Override protected void initViews(Bundle savedState) {

    }

    /**
     * A back press closes the fragment and reports the event as handled.
     */
    @Override public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override protected MusicSettingsPresenter createPresenter(Bundle savedState) {
        return new MusicSettingsPresenter();
    }

    @Override protected int createContentView(Bundle savedState) {
        return R.layout.music_settings_fragment;
    }
}
