/*
 * Watches a download stream and, when it ends, tells RuntimePromptManager whether the download
 * still needs a prompt. A download that completes unfinished or ends in an error is added there,
 * and one that completes finished is removed.
 */
package net.fenberen.android.dokidoki.alert;

import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.api.download.DownloadInfo;

public class DownloadCompleteObserver extends DownloadObserver<DownloadInfo> {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        super.onNext(downloadInfo);

        downloadInfo.getProgress();
    }


    @Override
    public void onComplete() {
        DownloadInfo downloadInfo = this.downloadInfo;
        // With no download info there is nothing to hand to RuntimePromptManager, so completion is
        // ignored.
        if(downloadInfo == null){
            return;
        }
        // Completing without isDownloaded means the transfer stopped short, so it is queued for a
        // prompt.
        if(!downloadInfo.isDownloaded()) {
            RuntimePromptManager.getInstance().addDownload(this.downloadInfo);
        }else{
            RuntimePromptManager.getInstance().removeDownload(this.downloadInfo);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        throwable.printStackTrace();
        if(DownloadInfo.isValid(downloadInfo)) {
            RuntimePromptManager.getInstance().addDownload(this.downloadInfo);
        }

    }


}
