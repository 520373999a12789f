/*
 * Runs a dialog in which the user records a voice clip, plays it back and uploads it, moving
 * between a record view, a playback view and an error view. Events from VoiceWaveFrameLayout
 * update the status text and the wave colours. When a recording finishes, its path is kept in
 * voicePath, and both playback and upload read it from there. Upload results come back through
 * VoiceUploadCallback, which calls showError, or calls superDismiss and then the listener. dismiss
 * is overridden to ask for confirmation, and superDismiss closes the dialog without asking.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.VoiceWaveFrameLayout;
import net.fenberen.android.dokidoki.widget.WaveView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.StringUtils;

public class VoiceRecordDialog extends BaseDialog {

    /**
     * Kept as the owner for the ConfirmDialog that dismiss opens.
     */
    private final Activity activity;
    private VoiceWaveFrameLayout waveLayout;
    private TextView statusText;
    private WaveView waveView;
    private ImageView closeButton;
    private View recordLayout;
    private View playbackLayout;
    private View playButton;
    private ImageView playIcon;
    private TextView durationText;
    private View hintLayout;
    private TextView uploadButton;
    private TextView retryButton;
    private View editLayout;
    private View previewLayout;
    private ImageView showPreviewButton;
    private ImageView showEditButton;
    /**
     * Non-null only from the start of playback until it is stopped or completes; togglePlayback
     * and the completion listener both reset it to null.
     */
    private MediaPlayer mediaPlayer;
    private TextView tipText;
    /**
     * Null until the first recording finishes; the play button ignores taps while it is null.
     */
    private String voicePath;
    /**
     * Package-private so VoiceUploadCallback can notify it after a successful upload.
     */
    OnUploadListener listener;

    public VoiceRecordDialog(Activity context) {
        super(context);
        this.activity = context;
        initViews();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews() {
        recordLayout = findViewById(R.id.ll_record_icon);
        waveLayout = (VoiceWaveFrameLayout) findViewById(R.id.fl_audio_wave);
        statusText = (TextView) findViewById(R.id.tv_status);
        waveView = (WaveView) findViewById(R.id.waveview);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        playbackLayout = findViewById(R.id.ll_playback);
        playButton = findViewById(R.id.ll_play);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        durationText = (TextView) findViewById(R.id.tv_duration);
        hintLayout = findViewById(R.id.ll_hint);
        uploadButton = (TextView) findViewById(R.id.btn_upload);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        showPreviewButton = (ImageView) findViewById(R.id.iv_show_preview);
        editLayout = findViewById(R.id.ll_edit);
        previewLayout = findViewById(R.id.ll_preview);
        showEditButton = (ImageView) findViewById(R.id.iv_show_edit);
        tipText = (TextView) findViewById(R.id.tv_tips);
        TextView rules = (TextView) findViewById(R.id.tv_rule);
        // Lets rule text that is longer than the view scroll inside the view's own bounds.
        rules.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void bindListener() {
        waveLayout.setOnDifferentStateListener(new VoiceWaveFrameLayout.WaveStateListener() {
            @Override
            public void onRecordFinish(String path) {
                // Finishing a recording first restores the idle status and then goes down the same
                // path as a cancel, so both end on the playback view with the clip's path saved.
                onReset();
                onRecordCancel(path);
            }

            @Override
            public void onRecordMoveAway() {
                // Shows the label followed by the current duration, e.g. a duration of 7 becomes
                // the label plus "7''", with the number enlarged by formatDuration.
                statusText.setText(formatDuration(getContext().getString(R.string.App_RisqueQuestion_Valentine_TrunToWord), waveLayout.getDuration() + "''"));
                statusText.setTextColor(getContext().getResources().getColor(R.color.app_FF7EF0_theme));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getContext().getResources().getColor(R.color.app_FF7EF0_theme));

            }

            @Override
            public void onReset() {
                statusText.setText(R.string.App_RisqueQuestion_Valentine_HoldOn);
                statusText.setTextColor(getContext().getResources().getColor(R.color.app_FF6699_theme));
                waveView.stop();
                // INVISIBLE rather than GONE keeps the wave's space in the layout, so the status
                // text does not shift when recording starts again.
                waveView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                statusText.setText(formatDuration(getContext().getString(R.string.App_RisqueQuestion_Valentine_Voice2), waveLayout.getDuration() + "''"));
                statusText.setTextColor(getContext().getResources().getColor(R.color.record_start));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getContext().getResources().getColor(R.color.record_start));
            }

            @Override
            public void onRecordTooShort() {
                // Only a toast is shown; voicePath is not changed, so any earlier clip is still
                // kept.
                ToastHelper.show(getContext().getString(R.string.App_RisqueQuestion_Valentine_VoiceTooOne));
            }

            @Override
            public void onRecordCancel(String path) {
                // The path is saved before the playback view is shown, so the play and upload
                // buttons act on this new clip.
                voicePath = path;
                showPlayback(voicePath);
            }

            @Override
            public void onRecordPress() {

            }

            @Override
            public void onRecordStop(String path) {
            }
        });
        // Goes through the overridden dismiss, so closing still asks for confirmation.
        closeButton.setOnClickListener(view -> dismiss());
        playButton.setOnClickListener(v -> {
            if (voicePath != null)
                togglePlayback();
        });
        showPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
            }
        });
        showEditButton.setOnClickListener(v -> {
            // The edit and preview layouts are exclusive: showing one hides the other.
            editLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        });
        // The callback holds this dialog so it can switch to the error view or close it when the
        // server replies.
        uploadButton.setOnClickListener(v -> DokiApi.uploadValentinesVoice2(voicePath, new VoiceUploadCallback(this)));
    }

    // Asks for confirmation before actually closing the dialog.
    @Override
    public void dismiss() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The qualified super call reaches the base dismiss; a plain dismiss() here would
                // open another confirmation. Cancelling leaves the dialog open.
                VoiceRecordDialog.super.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // Closes the dialog without the confirmation prompt.
    void superDismiss() {
        super.dismiss();
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_record_voice;
    }

    private void showPreview() {
        previewLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Goes back to recording. voicePath keeps the old clip until a new recording replaces it.
     */
    private void showRecordLayout() {
        recordLayout.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.GONE);
        tipText.setText(R.string.App_RisqueQuestion_Valentine_RecordVoiceIntro);
    }

    /**
     * Loads the file into a temporary MediaPlayer, reads its length in milliseconds and divides by
     * 1000 using integer division, so a clip of 4,900 ms shows as 4.
     */
    private int getAudioDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = mediaPlayer.getDuration() / 1000;
        mediaPlayer.release();
        return duration;
    }

    /**
     * The parameter hides the field of the same name; callers pass the field's value.
     */
    private void showPlayback(String voicePath) {
        recordLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        durationText.setText(getAudioDuration(voicePath) + "''");
        hintLayout.setVisibility(View.GONE);
        uploadButton.setText(R.string.App_QuestionValentine_InputHotChatAnswerButton);
        retryButton.setText(R.string.App_RisqueQuestion_Valentine_Redo);
        tipText.setText(R.string.App_RisqueQuestion_Valentine_SendVoiceIntro);
        // The retry action is set again on each call because showError rebinds it to the dismiss
        // action.
        retryButton.setOnClickListener(view -> showRecordLayout());
    }

    /**
     * Reuses the playback view as the error view. Play is hidden, the hint is shown, and retry
     * becomes an exit button that goes through the confirmed dismiss. A null or empty msg shows a
     * generic toast instead.
     */
    final void showError(String msg) {
        recordLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        uploadButton.setText(R.string.App_RisqueQuestion_Valentine_ContentNotPass);
        retryButton.setText(R.string.App_RisqueQuestion_Valentine_Exit);
        retryButton.setOnClickListener(view -> dismiss());
        if (StringUtils.isEmpty(msg)) {
            ToastHelper.show(R.string.Common_RoomSocial_SomethingWentWrong);
        } else {
            ToastHelper.show(msg);
        }
    }

    /**
     * Starts playback when no player exists and stops it when one is playing; if a player exists
     * but is not playing, nothing happens.
     */
    private void togglePlayback() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voicePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(mp -> {
                    // Releasing and clearing the field on completion means the next tap creates a
                    // new player and plays from the start.
                    mp.release();
                    mediaPlayer = null;
                    if (playIcon.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) playIcon.getDrawable()).stop();
                    }
                    playIcon.setImageResource(R.drawable.ic_play);
                });
                // The animated icon is set and started only after start() succeeds, so the icon
                // animates only while audio plays.
                playIcon.setImageResource(R.drawable.animation_play_icon);
                ((AnimationDrawable) playIcon.getDrawable()).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                if (playIcon.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) playIcon.getDrawable()).stop();
                }
                mediaPlayer = null;
                playIcon.setImageResource(R.drawable.ic_play);
            }
        }


    }

    /**
     * Enlarges only the value part to 1.25x size. For a 10-character title and "7''", the span
     * covers characters 10 to 13.
     */
    private SpannableString formatDuration(String title, String value) {
        SpannableString spannableText = new SpannableString(title + value);
        spannableText.setSpan(new RelativeSizeSpan(1.25f), title.length(), (title.length() + value.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    /**
     * Called after a successful upload, once the dialog has already been closed.
     */
    public interface OnUploadListener {
        void onUploaded();
    }
}
