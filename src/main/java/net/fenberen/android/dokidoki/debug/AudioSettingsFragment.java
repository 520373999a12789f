/*
 * Debug screen that shows the device's native audio sample rate and frames per buffer, lets the
 * user type a sample rate and a buffer size, and toggles forced beauty. The typed values are
 * loaded from DebugConfig when the views are initialised. They are written back only when back is
 * pressed, where they are clamped before landing in DebugConfig's static fields. The beauty toggle
 * takes effect on each click.
 */
package net.fenberen.android.dokidoki.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.media.audio.OpenSLCapture;
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.widget.SettingBar;

public class AudioSettingsFragment extends AppFragment<AudioSettingsPresenter> implements AppView {
    private TextView nativeSampleRateText;
    private TextView nativeFrameText;
    private EditText sampleRateEdit;
    private EditText framesEdit;
    private SettingBar beautyToggle;

    public static AudioSettingsFragment newInstance() {
        return new AudioSettingsFragment();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        beautyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, reapplies the environment and persists settings; saveSettings
                // does not write forceBeauty, so the flip lasts only until loadSettings recomputes
                // it.
                DebugConfig.forceBeauty = !DebugConfig.forceBeauty;
                DebugConfig.applyEnvironment();
                DebugConfig.saveSettings();
                beautyToggle.setChecked(DebugConfig.forceBeauty);

                if (DebugConfig.forceBeauty) {
                    ToastHelper.show("强制开启主播美颜");
                } else {
                    ToastHelper.show("强制关闭主播美颜");
                }
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The click listener and the initial values set elsewhere in this class read these fields,
        // so they are assigned here.
        nativeSampleRateText = (TextView) findViewById(R.id.native_sample_rate_text_view);
        nativeFrameText = (TextView) findViewById(R.id.native_frame_text_view);
        sampleRateEdit = (EditText) findViewById(R.id.sample_rate_edit);
        framesEdit = (EditText) findViewById(R.id.frames_edit);
        beautyToggle = (SettingBar) findViewById(R.id.beauty_toggle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        nativeSampleRateText.setText("native sample rate: " + OpenSLCapture.getNativeSampleRate());
        nativeFrameText.setText("native frame per buf: " + OpenSLCapture.getNativeFramesPerBuffer());
        sampleRateEdit.setText("" + DebugConfig.audioSampleRate);
        framesEdit.setText("" + DebugConfig.audioFramesPerBuf);
        beautyToggle.setChecked(DebugConfig.forceBeauty);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Saving before finish() makes leaving by back store the typed values; returning true
        // consumes the press.
        saveAudioSettings();
        finish();
        return true;
    }

    private void saveAudioSettings() {
        // A parse failure is printed and keeps the field's previous value; if the first parse
        // fails the second is skipped, so the frame count stays unchanged too.
        try {
            DebugConfig.audioSampleRate = Integer.parseInt(sampleRateEdit.getText().toString());
            DebugConfig.audioFramesPerBuf = Integer.parseInt(framesEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Out-of-range rates fall back to 48000: for example 96000 or -1 become 48000, while 0 is
        // kept.
        if (DebugConfig.audioSampleRate > 48000 || DebugConfig.audioSampleRate < 0) {
            DebugConfig.audioSampleRate = 48000;
        }

        // Raises the buffer size to at least the native size: with a native size of 192 and 100
        // typed, 192 is stored.
        if (DebugConfig.audioFramesPerBuf < OpenSLCapture.getNativeFramesPerBuffer()) {
            DebugConfig.audioFramesPerBuf = OpenSLCapture.getNativeFramesPerBuffer();
        }
    }


    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.debug_fragment_audio_settings;
    }

    @Override
    protected AudioSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new AudioSettingsPresenter();
    }
}
