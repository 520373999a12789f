/*
 * Builds a cover gif from a chosen point in a video. Selections from the view are debounced
 * through a Handler on a dedicated worker thread, which runs FFmpeg to write temp.gif and then
 * posts back to the main thread to display it. Confirming copies temp.gif over cover.gif, deletes
 * the temp file, posts the cover path as a StringEvent and closes the view. The recording and
 * finishPending flags let a confirm made during a render wait for that render to end.
 */
package net.fenberen.android.dokidoki.video.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.StringEvent;
import net.fenberen.android.dokidoki.media.FFmpegCmd;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class GifCreatePresenter extends AppPresenter<GifCreateView> implements Handler.Callback {

    private HandlerThread workerThread;

    private Handler handler;

    private String videoPath;

    private int duration;

    /**
     * Both paths sit in the cache gif directory, and computing them creates that directory if
     * absent; temp.gif is rewritten by each render and deleted on confirm.
     */
    private String coverPath = getCoverGifPath(Framework.getApp());

    private String gifPath = getTempGifPath(Framework.getApp());

    /**
     * Written by the worker thread and read on the main thread in confirm, hence volatile.
     */
    private volatile boolean recording;

    private volatile boolean finishPending;

    private int getDuration() {
        // 获取预览的视频时长
        if (duration == 0) {
            duration = mView.getVideoDuration2();
        }
        return duration;
    }

    public void confirm() {
        // Set first: if a render is running, its main-thread callback sees this flag, hides the
        // dialog and finishes.
        finishPending = true;
        if (recording) {
            LoadingDialogHelper.show((Activity) mContext);
        } else {
            finishWithCover();
        }
    }

    private void finishWithCover() {
        // With no new render, cover.gif is left untouched, but its path is still posted.
        if (FileUtils.hasFile(gifPath)) {
            copyGif(gifPath, coverPath);
            FileUtils.deleteFile(gifPath);
        }
        EventManager.postDefaultEvent(new StringEvent(coverPath));
        if (mView != null) {
            mView.finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                createGif(msg.arg1);
                break;
        }
        // Every message is reported as handled, including unknown what values.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        workerThread.quit();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        if (mView != null) {
            mView.setVideoPath2(videoPath);
        }
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras == null) {
            timber.log.Timber.e("no video path");
            ToastUtils.showToast("no video path");
            return;
        }
        videoPath = extras.getString("path");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        workerThread = new HandlerThread("gif-create");
        workerThread.start();
        // Messages sent to this handler run createGif on the worker thread instead of the main
        // thread.
        handler = new Handler(workerThread.getLooper(), this);

        // Starts by showing whatever cover.gif currently holds.
        mView.showGif(coverPath);
    }

    private void copyGif(String from, String to) {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            try {
                CommonUtils.copyFile(new File(from), new File(to));
            } catch (IOException e) {
                e.printStackTrace();
                timber.log.Timber.e("copy gif error");
            }

        }
    }

    public static String getTempGifPath(Context context) {
        return getGifDir(context) + File.separator + "temp.gif";
    }

    // 生成gif，在子线程中运行
    private void createGif(int progress) {
        recording = true;

        long t = System.currentTimeMillis();
        // The start point is progress percent of the duration divided by 1000: progress 50 with
        // duration 10000 gives 50*10000/100F/1000 = 5.0. The multiplication happens in int before
        // the float division.
        FFmpegCmd.cropScaleVideo(videoPath, gifPath, 6, progress * getDuration() / 100F / 1000, 1,
                360, -1);
        timber.log.Timber.d("create gif cost %s ms", System.currentTimeMillis() - t);

        // View and dialog calls have to run on the main thread, so the result is posted there.
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.showGif(gifPath);
                }
                if (finishPending) {
                    LoadingDialogHelper.hide();
                    finishWithCover();
                }
            }
        });

        recording = false;
    }

    public void scheduleCreateGif(int position) {
        // Drops a request still waiting, so selections within 600 ms collapse into one render of
        // the latest position; a render already running is not cancelled.
        handler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = position;
        handler.sendMessageDelayed(message, 600L);
    }

    public static String getGifDir(Context context) {
        String path = CommonUtils.getDiskCacheDir(context).getAbsolutePath() + File.separator + "gif";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getCoverGifPath(Context context) {
        return getGifDir(context) + File.separator + "cover.gif";
    }
}
