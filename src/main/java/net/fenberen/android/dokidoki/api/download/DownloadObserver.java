/*
 * Base observer that remembers the latest non-null info. On completion or error it sets the final
 * state and removes the download from DownloadManager's active set, so the same URL can start
 * again.
 */
package net.fenberen.android.dokidoki.api.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DownloadObserver<T extends DownloadInfo> implements Observer<T> {

    protected T downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {
        if(value != null) {
            downloadInfo = value;
        }
    }


    @Override
    public void onComplete() {
        if(downloadInfo == null) {
            return ;
        }
        // Marked complete only when the received count matches the total.
        if(downloadInfo.getCurrentBytes() == downloadInfo.getTotalBytes()) {
            downloadInfo.setState(DownloadState.DOWNLOAD_COMPLETE);
        }
        DownloadManager.getInstance().getDownloads().remove(downloadInfo);
    }

    @Override
    public void onError(Throwable e) {
        if(downloadInfo != null) {
            downloadInfo.setState(DownloadState.DOWNLOAD_ERROR);
            DownloadManager.getInstance().getDownloads().remove(downloadInfo);
        }
        e.printStackTrace();

    }
}
