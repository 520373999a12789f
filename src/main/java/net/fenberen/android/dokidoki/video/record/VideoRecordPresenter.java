/*
 * Drives recording for VideoRecordActivity. onViewCreated reads optional background music, sets
 * the maximum length from it, and builds the sticker manager, camera controller and VideoRecorder2
 * on the view's texture. The record button toggles between startRecording and stopSegment. While a
 * segment records, a CountDownTimer updates progress, and when time runs out it stops the segment
 * and merges all segments. Recorded length and segments live in the VideoRecorder singleton, and
 * progress is always that duration as a percent of maxDuration. The merged path arrives through
 * onFinished and goes to the view, and finish releases the recorder, players, handler callbacks
 * and event registration.
 */
package net.fenberen.android.dokidoki.video.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import lib.camera.core.CameraController;

import timber.log.Timber;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.media.VideoRecorder;
import net.fenberen.android.dokidoki.media.VideoRecorder2;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivity;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRecordPresenter extends AppPresenter<VideoRecordView> implements VideoRecorder2.RecordListener {

    private SnowStickerManager stickerManager;
    private CameraController cameraControl;
    private VideoRecorder2 recorder;
    private CountDownTimer countDownTimer;

    // 录制控制
    private Handler mainHandler;
    /**
     * Milliseconds still available, kept as maxDuration minus the recorded duration. It is
     * refreshed after a segment stop, a delete, a reset and a music change.
     */
    private int remainingTime;
    /**
     * Set when the recorder confirms a segment has started, and zeroed after a reset or an
     * automatic finish. checkRecordable refuses any toggle within 2000 ms of it.
     */
    private long lastStartTime;
    /**
     * Milliseconds. Music sets it to its duration in seconds times 1000.
     */
    private int maxDuration = 30000; // wait for bgm to determine
    /**
     * Set by finish so that onDestroy does not release everything a second time.
     */
    private boolean finished = false;

    // 配乐
    private VideoBgm bgm;
    private String bgmPath;
    /**
     * Kept so that showExitDialog does not open a second dialog while one is showing.
     */
    private AlertDialog exitDialog;

    public VideoRecordPresenter() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Start or stop encoding.
     */
    public void switchRecording() {
        // recorder stays null when setup in onViewCreated threw.
        if(recorder == null) {
            return;
        }
        
        if (!checkRecordable()) {
            return;
        }

        try {
            if(recorder.isRecording()) {
                pauseRecording();
            } else {
                startRecording();
            }
        } catch (Exception e) {
            ToastUtils.showToast("switch recording failed,\n" + e.getMessage());
        }
    }

    /**
     * Reset video record progress.
     *
     */
    public void resetRecord() {
        // With no segments there is nothing to discard, so the view switches to local selection
        // without asking.
        if (!(VideoRecorder.getInstance().getSegmentCount() > 0)) {
            mView.hideCountdown();
            return;
        }

        new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setMessage(ResUtils.getString(R.string.live_reset_message))
                .setPositiveButton(ResUtils.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetRecordState();

                        // The dialog may be confirmed after the view has detached.
                        if(mView != null) {
                            mView.hideCountdown();
                        }
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void onSpeedChanged(double speedRate) {
        Timber.d("speed %s", speedRate);
    }

    /**
     * Change BGM.
     * @param bgm Valid VideoBgm cannot be null.
     * @param path Music cache path
     */
    public void onBgmChanged(VideoBgm bgm, String path) {
        if(mView == null || recorder == null || recorder.isRecording()) {
            Timber.e("null or in recording");
            return;
        }

        if(!VideoBgm.isValid(bgm) || TextUtils.isEmpty(path)) {
            Timber.e("invalid video bgm");
            return;
        }

        // A music change is refused once any progress exists while the page is active, because the
        // recorded segments were made against the old track.
        if (getProgressPercent() != 0 && mView.isPageActive()) {
            ToastHelper.show(ResUtils.getString(R.string.live_bgm_slice));
            Timber.e("cannot change video bgm if record is in progress");
            return;
        }

        changeBgm(bgm, path);
    }

    private void startRecording() {
        // Nothing remains to record, for example after 30000 of 30000 ms.
        if(remainingTime <= 0) {
            Timber.e("record is over");
            return;
        }

        // 隐藏工具栏
        mView.setRecordEnabled(false);
        // The record button stays disabled until the recorder reports that recording has started.
        mView.setProgressVisible(false);

        recorder.startRecord(new VideoRecorder2.RecordCallback() {
            @Override
            public void onDone() {
                if (null == mView) {
                    return;
                }
                mView.setProgressVisible(true);
                lastStartTime = System.currentTimeMillis();
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                // The timer runs for the remaining time and ticks every 200 ms, and any older
                // timer is cancelled first. Because remainingTime equals maxDuration minus the
                // recorded time, maxDuration minus millisUntilFinished is the total recorded so
                // far. With 30000 max and 10000 already recorded, the timer starts at 20000, and
                // at 19800 left current is 10200, or 34 percent.
                countDownTimer = new CountDownTimer(remainingTime, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long current = maxDuration - millisUntilFinished;
                        if (null != mView) {
                            mView.setPreviewSize((int) current, 5000);
                            mView.updateProgress((int) (current * 100.0 / maxDuration));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (null == mView) {
                            return;
                        }
                        // lastStartTime is zeroed in the callback before finishRecording.
                        // Otherwise the 2-second guard in checkRecordable could block the merge
                        // right after a short final segment.
                        stopSegment(new VideoRecorder2.RecordCallback() {
                            @Override
                            public void onDone() {
                                // 录制完成
                                lastStartTime = 0;
                                finishRecording();
                            }
                        });
                    }
                };
                countDownTimer.start();
            }
        });
    }

    private void pauseRecording() {
        stopSegment(null);
    }

    private void stopSegment(VideoRecorder2.RecordCallback callback) {
        // Does nothing unless a segment is recording, so onPause and finish can call it freely.
        if(!recorder.isRecording()) { return; }

        // The record button stays disabled for 1000 ms after a stop. The delayed re-enable is
        // removed in finish.
        mView.setProgressVisible(false);

        // 稍后显示进度条
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.setProgressVisible(true);
                }
            }
        }, 1000);
        mView.setRecordEnabled(true);

        recorder.stopRecord(callback);
        // Remove the timer before resume pressed, since the new timer will set a new one
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Refresh remaining record time
        remainingTime = getRemainingDuration();
        // Progress is recomputed from the VideoRecorder duration, not from the timer.
        final int percent = getProgressPercent();
        mView.updateProgress(percent);

        // Mark the end of the segment in the progress bar
        mView.setCountdown(percent);
    }

    private void deleteLastSegment() {
        VideoRecorder.getInstance().deleteLastSegment();
        mView.setPreviewSize(VideoRecorder.getInstance().getDuration(), 5000);
        mView.updateProgress(getProgressPercent());
        mView.resetRecord();
        remainingTime = getRemainingDuration();
        if (recorder != null) {
            // Moves the background music position to the recorded duration left after the delete.
            recorder.seekBgm(VideoRecorder.getInstance().getDuration());
        }
        Timber.d("delete segment >> duration: %s, percent %s", VideoRecorder.getInstance().getDuration(), getProgressPercent());
    }

    private int getRecordedDuration() {
        return VideoRecorder.getInstance().getDuration();
    }

    /**
     * Truncating percent, for example 12000 ms of 30000 gives 40.
     */
    private int getProgressPercent() {
        return (int) (VideoRecorder.getInstance().getDuration() * 100f / maxDuration);
    }

    private int getRemainingDuration() {
        return maxDuration - VideoRecorder.getInstance().getDuration();
    }

    /**
     * If a segment is still recording, the merge waits for its stop callback, otherwise it starts
     * at once. The loading dialog is hidden by onFinished or by error code 3.
     */
    private void finishRecording() {
        if(!checkRecordable()) {
            return;
        }

        if(recorder.isRecording()) {
            stopSegment(new VideoRecorder2.RecordCallback() {
                @Override
                public void onDone() {
                    recorder.mergeVideo();
                }
            });
        } else {
            recorder.mergeVideo();
        }

        LoadingDialogHelper.show((Activity) mContext);
    }

    private boolean checkRecordable() {
        if (System.currentTimeMillis() - lastStartTime < 2000) {
            ToastHelper.show(R.string.video_record_button_tip);
            return false;
        }

        // A limit of 2000 ms or less is refused, for example from music lasting 2 seconds or less.
        if (maxDuration <= 2000) {
            String msg = "max duration should not be smaller than minimum duration!";
            Timber.e(msg);
            ToastHelper.show(msg);
            return false;
        }

        return true;
    }

    /**
     * The switch runs on the main looper so that toasts and dialog changes happen there whatever
     * thread reports the error. Codes 1 and 2 show a toast, 3 also hides the loading dialog, 4
     * shows the permission message, and other codes are only logged.
     */
    @Override
    public void onError(final int code, final String msg) {
        Timber.e("video record err: %s, %s", code, msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1:
                    case 2:
                        ToastHelper.show(ResUtils.getString(R.string.live_send_create_failed) + "\n" + msg);
                        break;

                    case 3:
                        LoadingDialogHelper.hide();
                        ToastHelper.show(ResUtils.getString(R.string.live_send_create_failed) + "\n" + msg);
                        break;

                    case 4:
                        ToastHelper.show(R.string.video_record_no_permission);
                        break;

                    default:
                }
            }
        });
    }

    /**
     * Receives the merged file path, and the view then opens editing.
     */
    @Override
    public void onFinished(String url) {
        LoadingDialogHelper.hide();
        if(mView != null) {
            mView.setHintText(url);
        }
    }

    @Override
    protected void onPause() {
        // Stops any recording segment and marks it before pausing the recorder, so a segment never
        // spans a pause.
        super.onPause();
        if (recorder == null) {
            return;
        }
        pauseRecording();
        recorder.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction without an activity finish call, since finish() sets the flag itself.
        if(!finished) {
            finish();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (mContext instanceof Activity) {
            final Intent intent = ((Activity) mContext).getIntent();
            bgm = intent.getParcelableExtra("video_bgm");

            if (bgm != null) {
                bgmPath = bgm.localPath;
                // Music duration is in seconds, so a 15-second track gives 15000 ms. remainingTime
                // is computed after this so that it uses the new limit.
                maxDuration = bgm.duration * 1000;
                mView.showCover(bgm.cover);
            }
        }

        remainingTime = getRemainingDuration();

        try {
            SnowStickerManager.startSdk();
            stickerManager = new SnowStickerManager();
            cameraControl = new CameraController();
            recorder = new VideoRecorder2(mView.getTextureView(), stickerManager, cameraControl);
            recorder.setRecordListener(this);
            recorder.setBgmPath(bgmPath);
            // Clears segments left in the singleton by an earlier session.
            VideoRecorder.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(R.string.live_send_create_failed);
        }

        if (mView != null) {
            // 500000 is 5000 ms times 100, so this is the percent that five seconds fills. With
            // 30000 ms it is 16, from 16.67 truncated.
            mView.setMinProgress((int)(500000d / maxDuration));
        }

        EventManager.registerDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoBgmChangedEvent(VideoBgmEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!VideoBgm.isValid(event.bgm)) {
            return;
        }

        // Ignores music events once the page is no longer valid.
        if (!mView.isPageValid()) {
            Timber.e("page invalid");
            return;
        }

        onBgmChanged(event.bgm, event.path);
    }

    /**
     * Nothing remains recorded afterwards, so the remaining time is the whole maxDuration.
     * updateProgress(0) also clears the view's marks.
     */
    private void resetRecordState() {
        lastStartTime = 0;
        remainingTime = maxDuration;

        mView.updateProgress(0);
        mView.setPreviewSize(0, 5000);

        VideoRecorder.getInstance().reset();
    }

    public void changeBgm(VideoBgm bgm, String bgmPath) {
        if (!VideoBgm.isValid(bgm)) {
            return;
        }

        final int newDuration = bgm.duration * 1000;
        final int currentDuration = getRecordedDuration();
        final int oldMaxDuration = maxDuration;

        this.bgm = bgm;
        this.bgmPath = bgmPath;
        // The new track sets the limit only when it is at least as long as what is already
        // recorded, otherwise the limit falls back to 30000 ms. With 12000 ms recorded, a
        // 10-second track gives 30000, while with 8000 recorded a 15-second track gives 15000.
        if (currentDuration <= newDuration) {
            maxDuration = newDuration;
        } else {
            maxDuration = 30 * 1000;
        }

        remainingTime = maxDuration - currentDuration;
        if (recorder != null) {
            recorder.setBgmPath(bgmPath);
        }

        if (mView != null) {
            mView.showCover(this.bgm.cover);
            mView.updateProgress(getProgressPercent());
            mView.setZoom((float)oldMaxDuration / maxDuration);
            mView.setMinProgress((int)(500000d / maxDuration));
        }

        Timber.d("bgm changed to %s", bgm.url);
    }

    /**
     * 退出录制提示
     */
    public void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new AlertDialog.Builder(mContext).setCancelable(true)
                .setMessage(ResUtils.getString(R.string.live_exit_message))
                .setPositiveButton(ResUtils.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // mView.finish closes the activity, which calls this presenter's finish.
                        mView.finish();
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), null)
                .create();
        exitDialog.show();
    }

    public void finish() {
        Timber.d("finish");
        finished = true;
        if(recorder != null) {
            // A recording segment is stopped first, and the recorder is released only in its stop
            // callback.
            if(recorder.isRecording()) {
                stopSegment(new VideoRecorder2.RecordCallback() {
                    @Override
                    public void onDone() {
                        recorder.release();
                        VideoRecorder.getInstance().reset();
                    }
                });
            } else {
                recorder.release();
                VideoRecorder.getInstance().reset();
            }
        }
        MusicDownloadManager.getInstance().release();
        MediaPlayerWrapper.getInstance().release();
        if(stickerManager != null) {
            stickerManager.release();
        }
        // Drops pending runnables, including the delayed record button re-enable and queued error
        // toasts.
        mainHandler.removeCallbacksAndMessages(null);
        EventManager.unregisterDefaultEvent(this);
    }

    public SnowStickerManager getStickerManager() {
        return stickerManager;
    }

    public VideoBgm getBgm() {
        return bgm;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void toggleFlash() {
        mView.setFlashEnabled(cameraControl.isFlashOn());
        cameraControl.toggleFlash();
    }

    /**
     * 删除最后一个视频片段
     */
    public void deleteSegment() {
        // With no segments there is nothing to delete and no dialog is shown.
        if(VideoRecorder.getInstance().getSegmentCount() == 0) {
            return;
        }

        new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setMessage(ResUtils.getString(R.string.live_delete_message))
                .setPositiveButton(ResUtils.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteLastSegment();
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void goNext() {
        // At least 5000 ms must be recorded before merging.
        if (VideoRecorder.getInstance().getDuration() < 5000) {
            ToastHelper.show(R.string.video_record_too_short_tip);
            return;
        }

        finishRecording();
    }

    public void toggleMirror() {
        // The icon follows whether the front camera is active after the switch.
        cameraControl.switchCamera();
        mView.setMirrorEnabled(cameraControl.isFrontCamera());
    }

    public void openBgmSelect() {
        // Music can only be chosen before any progress exists.
        if(getProgressPercent() > 0) {
            ToastHelper.show(R.string.live_bgm_slice);
        } else if(mContext instanceof DokiBaseActivity) {
            ((DokiBaseActivity) mContext).startFromRoot(VideoBgmActivity.newInstance());
        }
    }
}
