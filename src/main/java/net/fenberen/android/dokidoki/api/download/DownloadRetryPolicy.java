/*
 * Backoff retry for the download chain that clears the download's active-set entry before each
 * retry, because the resubscribed chain's duplicate filter would otherwise drop it.
 */
package net.fenberen.android.dokidoki.api.download;

import net.fenberen.android.dokidoki.retry.RetryWithBackoff;

/**
 * 下载的重试策略, onRetry 时将该下载从进行中的集合中移除
 */
public class DownloadRetryPolicy extends RetryWithBackoff {

    DownloadInfo downloadInfo;

    public DownloadRetryPolicy(DownloadInfo downloadInfo, long baseDelay, boolean exponentialBackoff, int maxRetries) {
        super(baseDelay, exponentialBackoff, maxRetries);
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        DownloadManager.getInstance().getDownloads().remove(downloadInfo);
    }
}
