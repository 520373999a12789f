/*
 * Shows the progress of one video download, matched by downloadUrl, and listens on the event bus
 * only while attached to a window. Start, progress, success and removal events carrying the same
 * URL update the percent text and bar or close the dialog. Success sets 100% before dismissing,
 * and removal shows a toast first. show refuses to open with an empty URL, and touching outside
 * the dialog does not close it.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDownloadDialog extends BaseDialog {

    private String downloadUrl;
    private View cancelView;
    private ProgressBar progressBar;
    private int progress;
    private TextView percentText;

    public VideoDownloadDialog(Context context, String downloadUrl) {
        super(context);
        this.downloadUrl = downloadUrl;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
    }

    private void updateProgress(int position) {
        // Skips redrawing when the value is unchanged. For example, two events both at 42 update
        // the views only once.
        if (progress != position) {
            progress = position;
            percentText.setText(position + "%");
            progressBar.setProgress(position);
        }
    }

    @Override
    protected void bindListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int createContentView() {
        return 2131493053;
    }

    @Override
    protected void bindViews() {
        cancelView = findViewById(R.id.button_confirm);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        percentText = (TextView) findViewById(R.id.text_view_percent);

        progressBar.setMax(100);
        // Starts at 0, so a start event calling updateProgress(0) changes nothing on a fresh
        // dialog.
        progress = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detaching, so events stop reaching the dialog once its
        // window is gone.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadSuccessEvent(VideoDownloadSuccessEvent event) {
        // With no URL to match, any success event just closes the dialog.
        if (TextUtils.isEmpty(downloadUrl)) {
            dismiss();
            return;
        }
        if (downloadUrl.equals(event.url)) {
            updateProgress(100);
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadProgressEvent(VideoDownloadProgressEvent event) {
        // Progress applies only to a valid event for this URL while the dialog is showing.
        if (event.isValid() && isShowing() && event.url.equals(downloadUrl)) {
            updateProgress(event.progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadFailEvent(VideoDownloadRemovedEvent event) {
        if (TextUtils.isEmpty(downloadUrl)) {
            dismiss();
            return;
        }
        if (downloadUrl.equals(event.url)) {
            ToastHelper.show(2131822299);
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStartEvent(VideoDownloadStartEvent event) {
        // An invalid start event closes the dialog whatever its URL.
        if (!event.isValid()) {
            dismiss();
            return;
        }
        if (downloadUrl.equals(event.url)) {
            updateProgress(0);
        }
    }

    @Override
    public void show() {
        // An empty URL dismisses instead of showing, so the dialog never appears without a
        // download to follow.
        if (TextUtils.isEmpty(downloadUrl)) {
            dismiss();
        } else {
            super.show();
        }
    }
}
