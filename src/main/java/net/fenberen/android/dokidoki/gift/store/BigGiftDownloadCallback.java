/*
 * Tracks one big-gift resource download through BigGiftManager. Progress updates show and fill the
 * gift cell's progress view. A download that fails, or finishes without being complete, goes into
 * the manager's pending set for resumePendingTasks to retry. A completed download is taken out of
 * the pending set and its registered cell, and the cell's normal look is restored.
 */
package net.fenberen.android.dokidoki.gift.store;

import android.view.View;

import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.item.GiftItem;
import net.fenberen.android.lib_core.applog.AppLog;

public class BigGiftDownloadCallback extends DownloadObserver<GiftDownloadInfo> {

    @Override
    public void onComplete() {
        if (downloadInfo == null) {
            return;
        }

        if (!downloadInfo.isCompleted()) {
            // An unfinished download counts as a retryable task, so it goes to the pending set
            // instead of updating the UI.
            BigGiftManager.getInstance().addPendingTask(downloadInfo);
            return;
        }

        BigGiftManager.getInstance().removePendingTask(downloadInfo);

        // The item must be fetched before removeGiftItem. Once it is removed, the lookup returns
        // null and the cell would stay dimmed.
        GiftItem giftItem = BigGiftManager.getInstance().getGiftItem(downloadInfo.giftId);
        BigGiftManager.getInstance().removeGiftItem(downloadInfo.giftId);

        super.onComplete();

        // 更新gift item
        if (giftItem != null && giftItem.viewHolder != null) {
            giftItem.viewHolder.progressView.setVisibility(View.GONE);
            giftItem.viewHolder.giftImage.setAlpha(1.0f);

            AppLog.onEvent("gift_store", "BigGiftResourceDownloadSuccess_" + downloadInfo.giftId);
        }
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        error.printStackTrace();

        if (downloadInfo != null) {

            AppLog.onEvent("gift_store", "BigGiftResourceDownloadFailure_" + downloadInfo.giftId);

            // Only a failure with a known downloadInfo is queued for retry.
            BigGiftManager.getInstance().addPendingTask(downloadInfo);
        }
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        super.onSubscribe(disposable);
    }

    @Override
    public void onNext(GiftDownloadInfo downloadInfo) {
        super.onNext(downloadInfo);

        int percent = downloadInfo.getPercent();

        GiftItem giftItem = BigGiftManager.getInstance().getGiftItem(downloadInfo.giftId);
        if (giftItem != null && giftItem.viewHolder != null) {

            // The percent is scaled to a fraction, so 45 becomes 0.45f.
            giftItem.viewHolder.progressView.setPercent(percent / 100f);

            // Only the first visible update dims the image to 0.3, and onComplete sets it back to
            // 1.0.
            if (giftItem.viewHolder.progressView.getVisibility() != View.VISIBLE) {

                giftItem.viewHolder.progressView.setVisibility(View.VISIBLE);
                giftItem.viewHolder.giftImage.setAlpha(0.3f);
            }
        }
    }

}
