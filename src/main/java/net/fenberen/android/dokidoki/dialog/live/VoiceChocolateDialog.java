/*
 * Runs a record-then-upload flow for a voice clip inside a dialog. The VoiceWaveFrameLayout
 * reports recording states, and the callbacks registered in bindListener update the tip text and
 * the wave animation. A finished recording stores its file path in voicePath and switches to an
 * upload panel. That panel shows the clip length and lets the user play it back, upload it through
 * ApiService, or record again. A successful upload closes the dialog without a prompt and notifies
 * the optional UploadListener. Every other close goes through the overridden dismiss, which first
 * asks for confirmation.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import java.io.IOException;


import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.api.exception.DokiApiException;
import net.fenberen.android.dokidoki.api.upload.UploadManager;
import net.fenberen.android.dokidoki.bean.VoiceUpload;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.VoiceWaveFrameLayout;
import net.fenberen.android.dokidoki.widget.WaveView;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.StringUtils;

public class VoiceChocolateDialog extends BaseDialog {

    private View waveCircleLayout;
    private VoiceWaveFrameLayout waveLayout;
    private TextView tipText;
    private WaveView waveView;
    private ImageView closeButton;
    private View uploadLayout;
    private View uploadContainer;
    private ImageView voiceIcon;
    private TextView durationText;
    private View uploadFailureView;
    private TextView confirmButton;
    private TextView changeButton;
    /**
     * Non-null only while a clip is playing; togglePlayback uses this field as its play/stop state
     * and clears it whenever the player is released.
     */
    private MediaPlayer player;
    /**
     * Stays null until the first recording finishes, so taps on the clip are ignored before then;
     * it is reused for both playback and upload.
     */
    private String voicePath;
    private UploadListener uploadListener;
    private ImageView questionIcon;
    private View recordPanel;
    private View resultPanel;
    private ImageView backButton;
    private TextView descriptionText;
    /**
     * Kept so that dismiss can build its confirmation dialog on the owning activity.
     */
    private final Activity activity;

    public VoiceChocolateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_voice_chocolate;
    }

    @Override
    protected void bindViews() {
        waveCircleLayout = findViewById(R.id.ll_wave_circle);
        waveLayout = (VoiceWaveFrameLayout) findViewById(R.id.fl_wave_circle);
        tipText = (TextView) findViewById(R.id.tv_voice_tip);
        waveView = (WaveView) findViewById(R.id.wv_waveview);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        uploadLayout = findViewById(R.id.ll_voice_upload);
        uploadContainer = findViewById(R.id.cl_upload);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        durationText = (TextView) findViewById(R.id.tv_duration);
        uploadFailureView = findViewById(R.id.cl_upload_failure);
        confirmButton = (TextView) findViewById(R.id.tv_upload_confirm);
        changeButton = (TextView) findViewById(R.id.tv_upload_change);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        recordPanel = findViewById(R.id.cl);
        resultPanel = findViewById(R.id.cl2);
        backButton = (ImageView) findViewById(R.id.iv_back);
        descriptionText = (TextView) findViewById(R.id.tv_description3);

        // The question description can be longer than its box, so it scrolls inside its own
        // TextView.
        TextView text = (TextView) findViewById(R.id.tv_question_desc);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListener() {
        waveLayout.setOnDifferentStateListener(new VoiceWaveFrameLayout.DifferentStateListener() {

            @Override
            public void onRecordStart() {
            }

            @Override
            public void onIdle() {
                tipText.setText(R.string.Event_Valentine_Record_Start_Specification_Up);
                tipText.setTextColor(getContext().getResources().getColor(R.color.record_normal));
                waveView.stopWave();
                waveView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRecording() {
                // The tip gets the current duration with a '' suffix appended, which
                // buildDurationText enlarges; for example, a duration of 5 shows the tip followed
                // by a larger "5''".
                tipText.setText(buildDurationText(getContext()
                        .getString(R.string.Event_Valentine_Record_Upslide), waveLayout.getDuration() + "''"));
                tipText.setTextColor(getContext().getResources().getColor(R.color.record_start));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getContext().getResources().getColor(R.color.record_start));
            }

            @Override
            public void onWantCancel() {
                tipText.setText(buildDurationText(getContext()
                        .getString(R.string.Event_Valentine_Record_Untouch), waveLayout.getDuration() + "''"));
                tipText.setTextColor(getContext().getResources().getColor(R.color.record_want_cancel));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getContext().getResources().getColor(R.color.record_want_cancel));
            }

            @Override
            public void onRecordCanceled(String paramString) {

            }

            @Override
            public void onRecordFinished(String paramString) {
                voicePath = paramString;
                showUploadResult(paramString);
            }

            @Override
            public void onRecordMaxReached(String paramString) {
                // Resets the tip and hides the wave as in the idle state, because the recording
                // stopped without the state changes that normally lead back to idle, then takes
                // the normal finish path.
                onIdle();
                onRecordFinished(paramString);
            }

            @Override
            public void onRecordTooShort() {
                ToastHelper.ToastUtils2.show(getContext().getString(R.string.Chat_TalkingTooShort));
            }

        });

        closeButton.setOnClickListener(view -> dismiss());

        // Playback only starts once a recording exists.
        uploadContainer.setOnClickListener(view -> {
            if (voicePath != null) {
                togglePlayback();
            }
        });

        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question icon and the back button swap between the record panel and the
                // explanation panel, and only one of them is visible at a time.
                showResultPanel();
            }
        });
        backButton.setOnClickListener(view -> {
            recordPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
        });
        // Sends whatever voicePath currently holds, whether the button reads as confirm or, after
        // a failure, as re-record.
        confirmButton.setOnClickListener(view -> ApiService.FamilyApi.uploadVoice(voicePath, new ResponseListener<VoiceUpload>() {
                    @Override
                    public void onSuccess(VoiceUpload record) {
                        handleUploadSuccess(record);
                    }


                    public void handleUploadSuccess(VoiceUpload record) {
                        String url = record.voiceUrl;
                        // Calls the superclass dismiss so the dialog closes directly and skips the
                        // confirmation prompt of the overridden dismiss.
                        VoiceChocolateDialog.super.dismiss();
                        ToastHelper.ToastUtils2.show(R.string.Event_Valentine_Record_UploadSuccess);
                        if (uploadListener != null) {
                            uploadListener.onUploadSuccess();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // The server's message is used only when the cause is a DokiApiException
                        // with a non-empty message; in every other case null is passed, and
                        // showUploadError then shows a generic network error toast.
                        if (error.getCause() != null
                                && error.getCause() instanceof DokiApiException
                                && !StringUtils.isEmpty(((DokiApiException) error.getCause()).getErrorMsg())) {
                            showUploadError(((DokiApiException) error.getCause()).getErrorMsg());
                        } else {
                            showUploadError(null);
                        }
                    }
                }));
    }

    private void showResultPanel() {
        resultPanel.setVisibility(View.VISIBLE);
        recordPanel.setVisibility(View.GONE);
    }


    /**
     * Prepares a throwaway player just to read the clip length, then releases it; integer division
     * truncates to whole seconds, so 4900 ms becomes 4.
     */
    private int getVoiceDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = player.getDuration() / 1000;
        player.release();
        return duration;
    }


    /**
     * Handles three cases: with no player it creates one, prepares it synchronously and starts
     * playback with an animated icon; while playing it stops and releases; when a player exists
     * but is not playing, nothing happens.
     */
    private void togglePlayback() {
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(voicePath);
                player.prepare();
                player.start();
                player.setOnCompletionListener(completedPlayer -> {
                    // Releasing the player and clearing the field on completion lets the next tap
                    // start a fresh player.
                    completedPlayer.release();
                    player = null;
                    if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) voiceIcon.getDrawable()).stop();
                    }
                    voiceIcon.setImageResource(R.drawable.voice_circle_3);
                });
                // The animation drawable has to be set as the icon before it can be cast and
                // started; the stop paths check instanceof because the icon may already be the
                // static image.
                voiceIcon.setImageResource(R.drawable.voice_line_animation);
                ((AnimationDrawable) voiceIcon.getDrawable()).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (player.isPlaying()) {
            player.stop();
            player.release();
            if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) voiceIcon.getDrawable()).stop();
            }
            player = null;
            voiceIcon.setImageResource(R.drawable.voice_circle_3);
        }
    }

    /**
     * Changes only the panels and the description; voicePath keeps the previous recording until a
     * new one finishes.
     */
    private void showRecordState() {
        waveCircleLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        descriptionText.setText(R.string.Event_Valentine_Record_Specification_2);
    }

    private void showUploadResult(String paramString) {
        waveCircleLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.VISIBLE);

        durationText.setText(getVoiceDuration(paramString) + "''");
        uploadFailureView.setVisibility(View.GONE);
        confirmButton.setText(R.string.Event_Valentine_Record_OK);
        changeButton.setText(R.string.Event_Valentine_Record_Replace);
        descriptionText.setText(R.string.Event_Valentine_Record_Success_Specification);

        // The change button is bound again here because showUploadError rebinds it to dismiss.
        changeButton.setOnClickListener(view -> showRecordState());
    }

    /**
     * Hides the clip container, shows the failure view and relabels both buttons; a null or empty
     * message falls back to the generic network error toast.
     */
    private void showUploadError(String paramString) {
        waveCircleLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);

        uploadFailureView.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.Event_Valentine_Record_Rerecod);
        changeButton.setText(R.string.Event_Valentine_Record_Cancel);
        // After a failure, the change button closes the dialog through the confirming dismiss.
        changeButton.setOnClickListener(view -> dismiss());
        if (StringUtils.isEmpty(paramString)) {
            ToastHelper.ToastUtils2.show(R.string.Common_Network_Error);
        } else {
            ToastHelper.ToastUtils2.show(paramString);
        }
    }

    private SpannableString buildDurationText(String tip, String duration) {
        SpannableString span = new SpannableString(tip + duration);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
        // Only the duration part is enlarged; for a tip of length 3 and "5''", the span covers
        // characters 3 to 6 at 1.25 times the size, and exclusive edges keep text inserted at
        // either end unscaled.
        span.setSpan(sizeSpan, tip.length(), tip.length() + duration.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * Closing from the close button or the failure panel comes here, so the dialog stays open
     * until the user confirms in a second dialog.
     */
    @Override
    public void dismiss() {
        //dialog 被取消时提示
        final NormalTwoButtonDialog dialog = new NormalTwoButtonDialog(activity);
        dialog.show();
        dialog.setListener(new NormalTwoButtonDialog.OnTwoButtonClickListener() {

            // Declining leaves the voice dialog and any upload in progress untouched.
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Any upload in progress is cancelled before the dialog actually closes.
                UploadManager.getInstance().cancelUpload();
                VoiceChocolateDialog.super.dismiss();
            }
        });
    }

    /**
     * The listener is optional; a null listener is checked before use and simply not called.
     */
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    /**
     * Called only after a successful upload, once the dialog has already been closed.
     */
    public interface UploadListener {
        void onUploadSuccess();
    }
}
