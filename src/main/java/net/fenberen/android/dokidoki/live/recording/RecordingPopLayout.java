/*
 * Popup panel that records clips of up to 30 seconds and drives a progress button, a time label,
 * and record, close and camera buttons. Clicks and long presses on the progress button start
 * recording after a login check and a storage-permission check. A CountDownTimer then advances the
 * elapsed time until the user, the time limit, an error event or a song start ends the recording.
 * Ending a recording calls back through OnRecordingOperationListener, discarding clips under five
 * seconds, and resetRecording returns the panel to idle. show2 adds the panel to a parent and
 * registers for events, and dismiss undoes both.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.live.event.SocketSimpleEvent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.progressbutton.ProgressButton;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordingPopLayout extends BasePopupLayout {

    Context context;

    ProgressButton progressButton;
    View recordingView;
    TextView timeText;
    ProImageButton recordButton;
    ProImageButton closeButton;
    ImageView cameraButton;

    /**
     * recording is true from a granted permission request until the next reset or pause.
     * elapsedMillis counts up in 200 ms steps from the timer. lastClickTime is shared by the
     * progress button and the record button for a one-second click guard.
     */
    boolean recording = false;
    int elapsedMillis;
    long lastClickTime;

    OnHideListener hideListener;

    public interface OnHideListener {
        void onHide();
    }

    public interface OnRecordingOperationListener {

        void onRecordButtonClick();

        void onRecordFinish(int elapsedMillis);

        void onRecordSave(int elapsedMillis);

        void onRecordStop(boolean discard);

        void onCameraButtonClick();

        boolean isRecordingForbidden();

        boolean canRecordOffline();

        void onRecordStart();
    }

    OnRecordingOperationListener operationListener;

    /**
     * Runs for 30 s with a tick every 200 ms. elapsedMillis grows by a fixed 200 per tick rather
     * than being derived from the remaining time the timer reports.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 200) {
        @Override
        public void onTick(long l) {
            elapsedMillis += 200;
            // Share of the 30 s limit as a percentage; for example, 15000 ms gives 15000 / 30000 *
            // 100 = 50.
            int progress = (int) (elapsedMillis / 30000.0F * 100.0F);
            progressButton.setProgress(progress);

            // Update time
            int seconds = elapsedMillis / 1000;
            String text;
            // Pads single-digit seconds, so 7 s shows as 00:07 and 12 s shows as 00:12.
            if (seconds < 10) {
                text = "00:0" + seconds;
            } else {
                text = "00:" + seconds;
            }
            timeText.setText(text);
        }

        @Override
        public void onFinish() {
            progressButton.setProgress(100);
            // finishRecording is posted rather than called directly, so it runs after the timer's
            // own callback has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    finishRecording(true);
                }
            });
        }
    };

    public RecordingPopLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.layout_recording;
    }

    @Override
    public void initContent() {
        progressButton = findViewById(R.id.progressButton);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore clicks within a second of the previous one
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // A failed check returns before lastClickTime is updated, so the next click is not
                // held back by the one-second guard.
                if (!checkRecordingAllowed()) {
                    return;
                }
                if (!recording) {
                    requestPermissionAndStart();
                } else {
                    // While recording, a tap under five whole seconds only shows a toast and
                    // recording continues; 4800 ms gives 4800 / 1000 = 4, for example. From 5000
                    // ms on, a tap ends the recording and keeps the clip.
                    if (elapsedMillis / 1000 < 5) {
                        ToastHelper.show(ResUtils.getString(R.string.dm_record_label_recording_too_short));
                    } else {
                        finishRecording(true);
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        progressButton.setOnLongPressedLisenter(new ProgressButton.OnLongPressListener() {
            @Override
            public void onLongPressEnd() {
                if (!recording) {
                    return;
                }

                // Releasing a long press always ends an active recording; under five seconds the
                // clip is discarded through finishRecording(false).
                if (elapsedMillis / 1000 < 5) {
                    ToastHelper.show(ResUtils.getString(R.string.dm_record_label_recording_too_short));
                    finishRecording(false);
                } else {
                    finishRecording(true);
                }
            }

            @Override
            public void onLongPressStart() {
                if (!checkRecordingAllowed()) {
                    return;
                }
                if (recording) {
                    return;
                }
                requestPermissionAndStart();
            }
        });
        progressButton.setMinProgress(16);

        recordingView = findViewById(R.id.view_recording);
        timeText = findViewById(R.id.tv_time);

        recordButton = findViewById(R.id.recordButton);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // While recording, this button discards the current clip and starts a new one
                // through the same permission path. When idle, the click goes to the listener
                // instead.
                if (recording) {
                    if (operationListener != null) {
                        operationListener.onRecordStop(true);
                    }
                    resetRecording();
                    requestPermissionAndStart();

                } else {
                    if (operationListener != null) {
                        operationListener.onRecordButtonClick();
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cameraButton = findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onCameraButtonClick();
                }
            }
        });
    }

    private boolean checkRecordingAllowed() {
        // With no listener set, both checks pass. Offline recording is refused only when a
        // listener reports that it cannot record offline.
        if (!NetworkUtils.isConnected() && operationListener != null && !operationListener.canRecordOffline()) {
            ToastHelper.show(R.string.common_tips_network_error);
            return false;
        }
        if (operationListener != null && operationListener.isRecordingForbidden()) {
            ToastHelper.show(R.string.dm_record_label_cannot_record);
            return false;
        }
        return true;
    }

    private void requestPermissionAndStart() {
        // Stop here when a login is required first
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            return;
        }
        // The context is cast to Activity, so the layout must be created with an Activity context.
        // Read and write storage permissions are requested together, and the single boolean
        // reports whether all of them were granted.
        new RxPermissions((Activity) context).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            ToastHelper.show(ResUtils.getString(R.string.settings_permission));
                            return;
                        }
                        // The panel switches to the recording state only after permissions are
                        // granted, so a denial leaves it idle.
                        recording = true;
                        elapsedMillis = 0;
                        if (recordingView.getVisibility() != View.VISIBLE) {
                            recordingView.setVisibility(View.VISIBLE);
                        }

                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }

                        if (operationListener != null) {
                            operationListener.onRecordStart();
                        }

                        // The record button shows its recording icon from here until
                        // resetRecording restores the idle one.
                        recordButton.setImageResource(R.drawable.livevod_camera_b);
                    }
                });
    }

    /**
     * Stops the timer and clears the recording flag but keeps elapsedMillis and the on-screen
     * time, so confirmExit can still see the paused length. A pause under five seconds is reported
     * to the listener as a discard.
     */
    public void pauseRecording() {
        if (recording) {
            countDownTimer.cancel();
            recording = false;

            if (operationListener != null) {
                int seconds = elapsedMillis / 1000;
                if (seconds < 5) {
                    operationListener.onRecordStop(true);
                } else {
                    operationListener.onRecordStop(false);
                }
            }
        }
    }

    /**
     * Returns every view and counter to idle: zero progress, 00:00 on the label, the recording
     * indicator hidden and the idle record icon restored.
     */
    private void resetRecording() {
        recording = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        elapsedMillis = 0;
        progressButton.setProgress(0);
        timeText.setText("00:00");
        recordingView.setVisibility(View.GONE);
        recordButton.setImageResource(R.drawable.livevod_camera_a);
    }

    /**
     * The listener is called before resetRecording because resetRecording zeroes elapsedMillis,
     * which onRecordFinish still needs.
     */
    private void finishRecording(boolean success) {
        if (success) {
            if (operationListener != null) {
                operationListener.onRecordFinish(elapsedMillis);
            }
        } else {
            if (operationListener != null) {
                operationListener.onRecordStop(true);
            }
        }
        resetRecording();
    }

    /**
     * Does nothing when elapsedMillis is 0, which is its value after any finish or reset. A
     * non-zero value means a recording is running or was paused.
     */
    public void confirmExit() {
        int elapsedMillis = this.elapsedMillis;
        if (elapsedMillis > 0) {
            int seconds = elapsedMillis / 1000;
            if (seconds < 5) {
                // A short clip is cleared before the question is asked. The positive button starts
                // a fresh recording and the negative one closes the panel.
                resetRecording();
                DialogHelper.showOkCancelDialog(context, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestPermissionAndStart();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dismiss();
                        }
                    }
                });
            } else {
                // At five seconds or more, the clip is kept until the user answers. Positive saves
                // it with its current length and then resets; negative drops it and closes the
                // panel.
                DialogHelper.showOkCancelDialog(context, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (operationListener != null) {
                                operationListener.onRecordSave(RecordingPopLayout.this.elapsedMillis);
                            }
                            resetRecording();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            resetRecording();
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing showing first lets a later show2 add the panel again, since show2 returns early
        // while showing is set.
        showing = false;
        animating = false;
        // An active recording is discarded on close, whatever its length.
        if (recording) {
            finishRecording(false);
        }

        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (hideListener != null) {
            hideListener.onHide();
        }

        // These calls balance the registration in show2, so the subscriber methods below stop
        // receiving events once the panel is closed.
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLiveEvent(this);
    }

    @Override
    public void show2(ViewGroup parent) {
        initContent();
        // A call made while the panel is already showing returns here, so it is added and
        // registered only once per show.
        if (showing) {
            return;
        }
        showing = true;
        animating = false;

        CommonUtils.removeFromParent(this);
        parent.addView(this);

        // Runs on a later pass of the main thread, after addView. The id and content setup happen
        // only the first time, while the hit rect of contentView is refreshed on every show.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    setId(R.id.layout_recording_pop);
                    initContent();
                    initialized = true;
                }
                setVisibility(View.VISIBLE);
                RecordingPopLayout.this.contentView.getHitRect(contentRect);
            }
        });

        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void createMaskView() {
        super.createMaskView();
        if (this.maskView != null) {
            // Makes the mask fully transparent, so what lies behind the panel stays visible.
            this.maskView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordEnd(RecordEndEvent event) {
        // Only a non-zero resultCode ends the recording; a null event or a code of 0 is ignored.
        if (event != null && event.resultCode != 0) {
            handleRecordEnd();
        }
    }

    private void handleRecordEnd() {
        // Show the error toast after a short delay
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(R.string.common_tips_network_error);
            }
        }, 500);

        // This path does not check the recording flag. The clip is kept at five seconds or more
        // and discarded below that; 6200 ms gives 6, for example, and is kept.
        int seconds = elapsedMillis / 1000;
        if (seconds < 5) {
            finishRecording(false);
        } else {
            finishRecording(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraEvent(SocketSimpleEvent event) {
        if (event == null || event.data == null) {
            return;
        }
        // A song_start command ends an active recording and tells the user recording is not
        // possible. Here a clip must exceed five whole seconds to be kept, so exactly 5 s is
        // discarded.
        if ("song_start".equals(event.data.commandType)) {
            if (!recording) {
                return;
            }
            int seconds = elapsedMillis / 1000;
            if (seconds > 5) {
                finishRecording(true);
            } else {
                finishRecording(false);
            }

            ToastHelper.show(R.string.dm_record_label_cannot_record);
        }
    }

    public void setOnHideListerner(OnHideListener listener) {
        this.hideListener = listener;
    }

    public void setOnRecordingOperationLisenter(OnRecordingOperationListener listener) {
        this.operationListener = listener;
    }

    public void setCameraButtonVisible(boolean visible) {
        // Until initContent has found the camera button, this call does nothing.
        if (cameraButton == null) {
            return;
        }
        cameraButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
