/*
 * Shows download progress for a single video url as a percentage bar, driven by event-bus events
 * delivered on the main thread. It subscribes while attached to a window and unsubscribes when
 * detached. Handlers ignore events for other urls: success sets 100 and closes, a removal event
 * shows a failure toast and closes, and the OK button closes early. Touching outside cannot close
 * it, and it refuses to show with an empty url.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwitterUploadDialog extends BaseDialog{

    private View okButton;
    private ProgressBar progressBar;
    private TextView percentText;
    /**
     * The last value shown, 0 to 100 against the bar's max of 100, kept so repeated values skip
     * the view updates.
     */
    private int progress;
    private String videoUrl;
    public TwitterUploadDialog(Context context, String videoUrl) {
        super(context);
        this.videoUrl = videoUrl;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_twitter_upload;
    }

    @Override
    protected void bindViews() {
        okButton = findViewById(R.id.btn_ok);
        progressBar = (ProgressBar) findViewById(R.id.percent_upload_progress_bar);
        percentText = (TextView) findViewById(R.id.tv_percent);
        progressBar.setMax(100);
        progress = 0;

    }

    @Override
    protected void bindListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    private void updateProgress(int newProgress){
        // For example, 42 arriving after 42 changes nothing, while 43 sets the text to 43% and the
        // bar to 43.
        if(progress != newProgress){
            progress = newProgress;
            percentText.setText(newProgress+"%");
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void show() {
        // A null or empty url dismisses instead of showing.
        if (TextUtils.isEmpty(videoUrl)){
            dismiss();
            return;
        }
        super.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadProgressEvent(VideoDownloadProgressEvent event){
        // Progress is dropped for invalid events, once the dialog is hidden, and for any other
        // url.
        if (!event.isValid()) return;
        if (!isShowing()) return;
        if (event.url.equals(videoUrl)){
            updateProgress(event.progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadSuccessEvent(VideoDownloadSuccessEvent event){
        if (TextUtils.isEmpty(videoUrl)){
            dismiss();
            return;
        }

        if (videoUrl.equals(event.url)){
            // The bar is filled to 100 before closing, even if the last progress event was lower.
            updateProgress(100);
            dismiss();
        }
    }

    /**
     * Despite its name, this handles VideoDownloadRemovedEvent, and only an event for this
     * dialog's url shows the failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadFailEvent(VideoDownloadRemovedEvent event){
        if (TextUtils.isEmpty(videoUrl)){
            dismiss();
            return;
        }

        if (videoUrl.equals(event.url)){
            ToastHelper.ToastUtils2.show(R.string.Tip_ShareTwitterDownloadVideoFail);
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStartEvent(VideoDownloadStartEvent event){
        // An invalid start event closes the dialog whatever its url, while a valid one for this
        // url resets the bar to 0.
        if (!event.isValid()){
            dismiss();
            return;
        }

        if (videoUrl.equals(event.url)){
            updateProgress(0);
        }
    }
}
