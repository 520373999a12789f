/*
 * Hosts the camera preview, record button, segment progress bar and option buttons for recording a
 * short video, and passes every user action to VideoRecordPresenter. The presenter calls back
 * through the VideoRecordView methods to update progress, segment marks, icons and button states.
 * The static start methods request the camera, audio and storage permissions first, then launch
 * the activity with an optional background-music extra that the presenter reads when its view is
 * created. When the presenter delivers the merged video path, the activity hands the file to the
 * upload manager and opens the editing screen.
 */
package net.fenberen.android.dokidoki.video.record;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brivivo.wutasdk.view.WTTextureView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.dialog.live.BeautifyDialog;
import net.fenberen.android.dokidoki.dialog.live.StickerDialog;
import net.fenberen.android.dokidoki.media.VideoRecorder;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.upload.VideoLocalSelectFragment;
import net.fenberen.android.dokidoki.video.upload.VideoUploadManager;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.widget.DokiProgressBar;
import net.fenberen.android.dokidoki.widget.progressbutton.ProgressButton;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 视频录制界面
 */
public class VideoRecordActivity extends DokiBaseActivity<VideoRecordPresenter> implements VideoRecordView,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View toolbarView;
    private View settingsView;
    private View overlayView;

    private WTTextureView textureView;
    private ImageView closeButton;
    private ImageView nextButton;
    private ImageView beautyButton;
    private ImageView flashButton;
    private ImageView mirrorButton;
    private ImageView extraButton;
    private SimpleDraweeView bgmButton;
    private ImageView stickerButton;
    private ImageView effectButton;
    private ImageView deleteButton;
    private ImageView resetButton;

    private ProgressButton recordButton;
    private RadioGroup speedGroup;
    private DokiProgressBar progressBar;

    /**
     * Starts the screen with no preset background music and no permission callback.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, CameraPermissionCallback callback) {
        start(context, null, callback);
    }

    /**
     * A null context does nothing. A non-Activity context falls back to the top activity for the
     * permission request, but the intent is still started from the given context. RxPermissions
     * emits true only when all four permissions are granted. On denial a toast is shown and
     * onPermissionDenied is called. On API 17 or lower a toast is shown and neither callback
     * fires. Otherwise the activity starts, carrying the "video_bgm" extra when music is given,
     * and onPermissionGranted is called after startActivity.
     */
    public static void start(Context context, VideoBgm videoBgm, CameraPermissionCallback callback) {
        if (context == null) {
            return;
        }

        Activity activity = (context instanceof Activity) ? (Activity) context : DokiBaseActivity.getTopActivity();
        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((io.reactivex.functions.Consumer<Boolean>) aBoolean -> {
                    if (!aBoolean) {
                        ToastHelper.show(ResUtils.getString(R.string.Setting_Camera_Not_Permitted));
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                        return;
                    }

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ToastHelper.show(ResUtils.getString(R.string.Error_Current_OS_Version));
                        return;
                    }
                    Intent intent = new Intent(context, VideoRecordActivity.class);
                    if (videoBgm != null) {
                        intent.putExtra("video_bgm", videoBgm);
                    }
                    context.startActivity(intent);
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                });
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_video_record;
    }

    @Override
    protected VideoRecordPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoRecordPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The returned view is not stored.
        findViewById(R.id.video_record_toolbar_container);

        // 底部栏会在录制的时候被隐藏
        toolbarView = findViewById(R.id.video_record_option_container);
        // Made invisible while the beauty or sticker dialog is open, and visible again when it is
        // dismissed.
        overlayView = findViewById(R.id.option_overlay);

        settingsView = findViewById(R.id.settings_container);
        textureView = findViewById(R.id.video_record_texture_view);
        progressBar = findViewById(R.id.video_record_progress_bar);

        closeButton = findViewById(R.id.exit_btn);
        nextButton = findViewById(R.id.next_btn);

        beautyButton = findViewById(R.id.beauty_btn);
        flashButton = findViewById(R.id.flash_btn);
        mirrorButton = findViewById(R.id.mirror_btn);
        extraButton = findViewById(R.id.extra_btn);
        bgmButton = findViewById(R.id.bgm_btn);
        stickerButton = findViewById(R.id.sticker_btn);
        effectButton = findViewById(R.id.effect_btn);
        deleteButton = findViewById(R.id.delete_btn);
        resetButton = findViewById(R.id.reset_btn);

        recordButton = findViewById(R.id.record_btn);
        speedGroup = findViewById(R.id.speed_options_container);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        beautyButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        bgmButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        recordButton.setOnClickListener(this);
        speedGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The next button starts half transparent because nothing has been recorded yet.
        // setPreviewSize raises it to full alpha once 5000 ms are recorded.
        loadRootFragment(R.id.fragment_container, LiveContentFragment.newInstance());
        nextButton.setAlpha(0.5f);
    }

    @Override
    public WTTextureView getTextureView() {
        return textureView;
    }

    /**
     * An invalid image shows the default music button drawable. A valid one is loaded into the
     * button at 100 by 100.
     */
    @Override
    public void showCover(ImageInfo url) {
        if (!ImageInfo.isValid(url)) {
            ImageManager.loadImageToView(R.drawable.xml_btn_video_bgm_selector, bgmButton);
        } else {
            ImageManager.loadImageToView(url, bgmButton, 100, 100);
        }
    }

    /**
     * The presenter releases the recorder, players and event registration here. Its finished flag
     * then stops onDestroy from releasing them a second time.
     */
    @Override
    public void finish() {
        super.finish();
        mPresenter.finish();
    }

    /**
     * Back is routed to the confirmation dialog instead of closing the screen straight away.
     */
    @Override
    public void onBackPressedSupport() {
        mPresenter.showExitDialog();
    }

    /**
     * The presenter passes false when a segment starts and true when it stops. The toolbar,
     * settings, reset, delete and sticker controls are hidden while recording.
     */
    @Override
    public void setRecordEnabled(boolean enabled) {
        final int visibility = enabled ? View.VISIBLE : View.GONE;
        toolbarView.setVisibility(visibility);
        settingsView.setVisibility(visibility);
        resetButton.setVisibility(visibility);
        deleteButton.setVisibility(visibility);
        stickerButton.setVisibility(visibility);
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        // The icon is applied to the flash button.
        flashButton.setImageResource(enabled ?
                R.drawable.record_camera_btn_flash_on : R.drawable.record_camera_btn_flash_off);
    }

    @Override
    public void setMirrorEnabled(boolean enabled) {
        mirrorButton.setImageResource(enabled ?
                R.drawable.record_camera_btn_flash_on : R.drawable.record_camera_btn_flash_off);
    }

    /**
     * Called with the merged video path once recording finishes, and an empty path is ignored. The
     * recorded duration comes from the VideoRecorder singleton, and the file size is cast to int.
     * The presenter's current music and its path are stored as the bgm and cover path before the
     * edit screen starts.
     */
    @Override
    public void setHintText(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        LocalVideoInfo localVideoInfo = new LocalVideoInfo(VideoRecorder.getInstance().getDuration(),
                (int) new File(path).length(), path);
        VideoUploadManager.getInstance().setSingleVideo(localVideoInfo);
        VideoUploadManager.getInstance().setBgm(mPresenter.getBgm());
        VideoUploadManager.getInstance().setCoverPath(mPresenter.getBgmPath());
        VideoUploadManager.getInstance().setVideoType(0);
        VideoEditActivity.start(this);
    }

    @Override
    public void setMinProgress(int minProgress) {
        recordButton.setMinProgress(minProgress);
    }

    /**
     * Despite its name, this changes only the record button's enabled state. It returns early when
     * the enabled state already equals the argument, so setEnabled is called only on a change.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (!(recordButton.isEnabled() ^ visible)) { return; }
        recordButton.setEnabled(visible);
    }

    @Override
    public void resetRecord() {
        progressBar.removeLastMark();
    }

    /**
     * Percent 0 means nothing is recorded, so all segment marks are cleared and the music button
     * is shown fully opaque. Any progress dims the music button, since openBgmSelect refuses a
     * music change once progress is above 0.
     */
    @Override
    public void updateProgress(int percent) {
        recordButton.setProgress(percent);
        progressBar.setProgress(percent);
        if (percent == 0) {
            progressBar.setMarKList(new ArrayList<>());
            bgmButton.setAlpha(1f);
        } else {
            bgmButton.setAlpha(0.5f);
        }
    }

    /**
     * The zoom is old max duration divided by new max duration. When music shortens the limit from
     * 30000 to 15000 ms, marks are scaled by 2 to stay at the same recorded time.
     */
    @Override
    public void setZoom(float zoom) {
        progressBar.scaleMarks(zoom);
    }

    /**
     * Despite its name, this replaces the content with the local video selection fragment. The
     * presenter calls it after a reset, or when reset is pressed with no segments.
     */
    @Override
    public void hideCountdown() {
        startFromRoot(VideoLocalSelectFragment.newInstance());
    }

    /**
     * Receives the progress percent at which a segment ended and adds a mark there.
     */
    @Override
    public void setCountdown(int progress) {
        progressBar.addMark(progress);
    }

    /**
     * The presenter always passes 5000 as maxDuration, matching goNext's five-second minimum. The
     * next button is dimmed below that and fully opaque from 5000 ms on.
     */
    @Override
    public void setPreviewSize(int localProgress, int maxDuration) {
        if (localProgress < maxDuration) {
            nextButton.setAlpha(0.5f);
        } else {
            nextButton.setAlpha(1f);
        }
    }

    /**
     * The first two radio ids map to 2.0 and the next two to 0.5, while any other id, including a
     * cleared selection, gives 1.0. The presenter's onSpeedChanged logs the value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        double speed;
        switch (checkedId) {
            case R.id.radio_select1:
            case R.id.radio_select2:
                speed = 2d;
                break;
            case R.id.radio_select3:
            case R.id.radio_select4:
                speed = 0.5d;
                break;
            default:
                speed = 1d;
        }

        mPresenter.onSpeedChanged(speed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.exit_btn:
                mPresenter.showExitDialog();
                break;

            // The button is disabled while goNext runs synchronously. The runnable posted to the
            // main handler re-enables it only after this click has been handled, so a repeat tap
            // queued in the meantime is ignored.
            case R.id.next_btn:
                nextButton.setEnabled(false);
                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                    }
                });
                mPresenter.goNext();
                break;

            case R.id.bgm_btn:
                mPresenter.openBgmSelect();
                break;

            case R.id.beauty_btn:
                showBeautifyDialog();
                break;

            case R.id.flash_btn:
                mPresenter.toggleFlash();
                break;

            case R.id.delete_btn:
                mPresenter.deleteSegment();
                break;

            case R.id.mirror_btn:
                mPresenter.toggleMirror();
                break;

            case R.id.reset_btn:
                mPresenter.resetRecord();
                break;

            case R.id.effect_btn:
                break;

            case R.id.extra_btn:
                break;

            case R.id.sticker_btn:
                showStickerDialog();
                break;

            case R.id.record_btn:
                mPresenter.switchRecording();
                break;

            default:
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

    // show and hide beauty dialog
    private void showBeautifyDialog() {
        BeautifyDialog dialog = new BeautifyDialog(this);
        dialog.setBeautyListener(mPresenter.getStickerManager());
        dialog.setOnDismissListener(dialog1 -> overlayView.setVisibility(View.VISIBLE));
        dialog.show();
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * StickerDialog.show may return null. In that case no dialog is shown and the overlay is left
     * visible.
     */
    private void showStickerDialog() {
        Dialog dialog =  StickerDialog.show(this, mPresenter.getStickerManager());
        if (dialog != null) {
            dialog.setOnDismissListener(di -> overlayView.setVisibility(View.VISIBLE));
            overlayView.setVisibility(View.INVISIBLE);
        }
    }
}
