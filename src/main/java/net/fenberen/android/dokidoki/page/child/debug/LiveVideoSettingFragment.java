/*
 * Shows a debug screen for audio settings and the forceBeauty flag, listing the device's native
 * sample rate and frames per buffer next to editable overrides held in DebugConfig. Clicking the
 * beauty bar flips DebugConfig.forceBeauty, saves and applies it at once. The audio fields, by
 * contrast, are only parsed and clamped into DebugConfig when the user presses back.
 */
package net.fenberen.android.dokidoki.page.child.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.media.audio.AudioEngine;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.widget.SettingBar;

public class LiveVideoSettingFragment extends DokiBaseFragment<LiveVideoSettingPresenter> implements DokiView {
    // Views
    private SettingBar beautifyBar;
    private EditText sampleRateEdit;
    private EditText framePerBufEdit;
    private TextView sampleRateText;
    private TextView framePerBufText;

    @Override
    protected LiveVideoSettingPresenter createPresenter(Bundle savedInstanceState) {
        return buildPresenter(savedInstanceState);
    }

    protected LiveVideoSettingPresenter buildPresenter(Bundle savedInstanceState) {
        return new LiveVideoSettingPresenter();
    }

    public static LiveVideoSettingFragment newInstance() {
        return new LiveVideoSettingFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_live_video_setting;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        sampleRateText = findViewById(R.id.txt_samplerate);
        framePerBufText = findViewById(R.id.txt_frameperbuf);
        sampleRateEdit = findViewById(R.id.etxt_samplerate);
        framePerBufEdit = findViewById(R.id.etxt_frameperbuf);
        beautifyBar = findViewById(R.id.bar_beautify);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        beautifyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped, saved and applied before the bar is updated, so the bar
                // always reflects the value just stored.
                DebugConfig.forceBeauty = !DebugConfig.forceBeauty;
                DebugConfig.saveSettings();
                DebugConfig.applyEnvironment();
                beautifyBar.setChecked(DebugConfig.forceBeauty);
                if (DebugConfig.forceBeauty) {
                    ToastUtils2.show("强制开启主播美颜");
                } else {
                    ToastUtils2.show("强制关闭主播美颜");
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sampleRateText.setText("native sample rate: " + AudioEngine.getNativeSampleRate());
        framePerBufText.setText("native frame per buf: " + AudioEngine.getNativeFramesPerBuffer());
        // The edit fields start from the current overrides, not the native values, so a field left
        // untouched keeps its override when back is pressed.
        sampleRateEdit.setText("" + DebugConfig.audioSampleRate);
        framePerBufEdit.setText("" + DebugConfig.audioFramesPerBuf);

        beautifyBar.setChecked(DebugConfig.forceBeauty);
    }

    /**
     * Parses both fields into DebugConfig, then clamps them. A parse failure is printed and ends
     * the copying, so the failing field and any after it keep their earlier values.
     */
    private void applyAudioSettings() {
        try {
            DebugConfig.audioSampleRate = Integer.parseInt(sampleRateEdit.getText().toString());
            DebugConfig.audioFramesPerBuf = Integer.parseInt(framePerBufEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // out-of-range sample rates fall back to 48000; the buffer is never smaller than the native one
        if (DebugConfig.audioSampleRate > 48000 ||
                DebugConfig.audioSampleRate < 0) {
            DebugConfig.audioSampleRate = 48000;
        }
        // With a native buffer of 192 frames, an entry of 96 is raised to 192 and 256 is kept; for
        // the rate, 96000 or -1 becomes 48000 while 0 passes unchanged.
        if (DebugConfig.audioFramesPerBuf < AudioEngine.getNativeFramesPerBuffer()) {
            DebugConfig.audioFramesPerBuf = AudioEngine.getNativeFramesPerBuffer();
        }

    }

    /**
     * Back is the only path that applies the audio fields; they are clamped before the fragment
     * closes, and saveSettings is not called for them here.
     */
    @Override
    public boolean onBackPressedSupport() {
        applyAudioSettings();
        finish();
        return true;
    }
}
