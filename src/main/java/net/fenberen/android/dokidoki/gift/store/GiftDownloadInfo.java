package net.fenberen.android.dokidoki.gift.store;

import net.fenberen.android.dokidoki.api.download.DownloadInfo;

/**
 * A download of one gift's resource (zip, preview or image), keyed by the gift id.
 */
public class GiftDownloadInfo extends DownloadInfo {

    /**
     * Final, so the download stays tied to one gift.
     */
    public final String giftId;

    public GiftDownloadInfo(String url, String giftId) {
        super(url);
        this.giftId = giftId;
    }

    public void setSaveDir(String dir) {
        setDownloadDir(dir);
    }

    /** The whole file is on disk (its length equals the reported total). */
    public boolean isCompleted() {
        // Same answer as DownloadInfo.isDownloaded.
        return isDownloaded();
    }

    /** 0-100. */
    public int getPercent() {
        // Same value as DownloadInfo.getProgress.
        return getProgress();
    }
}
