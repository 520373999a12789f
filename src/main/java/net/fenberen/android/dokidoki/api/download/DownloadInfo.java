/*
 * Describes one download and derives its state from disk. The final file and a temporary file sit
 * in one directory, and the progress, existence and completion checks read their lengths. Missing
 * names are filled in lazily and stored: the directory defaults to a folder under the app's files
 * dir, the file name to a hash of the URL, and the temporary name to the file name plus .tmp.
 * Equality and hashing go by URL alone, which lets DownloadManager's set reject a second download
 * of the same URL.
 */
package net.fenberen.android.dokidoki.api.download;

import android.text.TextUtils;

import java.io.File;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;

public class DownloadInfo {

    /**
     * Decides where getProgress reads the byte count from; DownloadManager and the observer set
     * it.
     */
    private DownloadState state = DownloadState.NOT_START;

    private String url;         //url

    private long totalBytes;    //文件总大小

    private long currentBytes;  //下载进度

    private String downloadFileName;    //下载文件名

    private String downloadDir;         //下载目录

    /**
     * Cached on first use by getTmpFileName; later changes to the file name do not alter it.
     */
    private String tmpFileName;         //临时文件名

    /**
     * @param url 文件下载地址
     */
    public DownloadInfo(String url) {
        this.url = url;
    }

    /**
     *
     * @param url               文件下载地址
     * @param downloadDir       下载目录
     * @param downloadFileName  下载文件名
     */
    public DownloadInfo(String url,String downloadDir,String downloadFileName) {
        this.url = url;
        this.downloadFileName = downloadFileName;
        this.downloadDir = downloadDir;
    }

    /**
     * DownloadInfo是否有效
     */
    public static boolean isValid(DownloadInfo info) {
        if(info == null) {
            return false;
        }
        // getDownloadFileName fills in and stores a derived name when none is set, so this check
        // also has that side effect.
        if(TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.getDownloadFileName())) {
            return false;
        }
        return true;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * 下载进度 0-100
     */
    public int getProgress() {
        long currentBytes = 0;
        int progress = 0;
        // An unknown or unset total yields 0 and avoids a division by zero.
        if(totalBytes == 0) {
            return progress;
        }
        switch (state) {
            case DOWNLOADING: {

                // While downloading, the live counter wins; the temporary file's length is only a
                // fallback while the counter is still 0.
                currentBytes = this.currentBytes != 0 ? this.currentBytes : getTmpFileLength();

                break;
            }
            case NOT_START:
            case PREPARING:
            case DOWNLOAD_ERROR: {

                // Before a run or after an error, partial data in the temporary file counts first,
                // otherwise a finished final file.
                currentBytes = getTmpFileLength();
                if(currentBytes == 0) {
                    currentBytes = getFinalFileLength();
                }

                break;
            }
            case DOWNLOAD_COMPLETE: {

                currentBytes = getFinalFileLength();

                break;
            }
            default:
                currentBytes = this.currentBytes;
        }
        // Stored back so getCurrentBytes reflects the source just read, for example a temporary
        // file's length after an error.
        this.currentBytes = currentBytes;
        // Example: 512 of 2048 bytes gives 25; a file longer than the total would exceed 100 and
        // is clamped.
        progress = (int) (currentBytes * 100 / totalBytes);
        return Math.min(100,Math.max(0,progress));
    }

    /**
     * 当前已下载的字节数
     */
    public long getCurrentBytes() {
        return currentBytes;
    }

    /**
     * 数据文件的真实长度
     */
    public long getFinalFileLength() {
        if(TextUtils.isEmpty(getFilePath())) {
            return 0L;
        }
        File file = new File(getFilePath());
        if(!file.exists()) {
            return 0L;
        }
        return file.length();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DownloadInfo)) {
            return false;
        }
        // An empty URL makes the object unequal to everything, itself included; hashCode then
        // falls back to identity to stay consistent.
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals(((DownloadInfo) obj).url);
    }

    /**
     * 数据文件最终的存储路径，下载完成的文件路径
     */
    public String getFilePath() {
        // Avoids a doubled separator: a directory that ends in a separator is joined directly,
        // otherwise one is inserted.
        if(getDownloadDir().endsWith(File.separator)) {
            return getDownloadDir() + getDownloadFileName();
        } else {
            return getDownloadDir() + File.separator + getDownloadFileName();
        }
    }

    public String getTmpFilePath() {
        if(getDownloadDir().endsWith(File.separator)) {
            return getDownloadDir() + getTmpFileName();
        } else {
            return getDownloadDir() + File.separator + getTmpFileName();
        }
    }

    public String getTmpFileName() {
        if(TextUtils.isEmpty(tmpFileName)) {
            if(!TextUtils.isEmpty(getDownloadFileName())) {
                tmpFileName = getDownloadFileName() + ".tmp";
            } else {
                if(!TextUtils.isEmpty(url)) {
                    tmpFileName = CommonUtils.md5(url) + ".tmp";
                } else {
                    tmpFileName = "tmp_downloadFileName_not_defined";
                }
            }
        }
        return tmpFileName;
    }

    @Override
    public int hashCode() {
        if(TextUtils.isEmpty(url)) {
            return super.hashCode();
        }
        return url.hashCode();
    }

    public long getTmpFileLength() {
        if(TextUtils.isEmpty(getTmpFilePath())) {
            return 0L;
        }
        File file = new File(getTmpFilePath());
        if(!file.exists()) {
            return 0L;
        }
        return file.length();
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloaded() {
        if(!new File(getFilePath()).exists()) {
            return false;
        }
        // Completion means the final file's length equals totalBytes, so the total must be set
        // first.
        long len =  new File(getFilePath()).length();
        return totalBytes == len;
    }

    public boolean isFinalFileExists() {
        if(!DownloadInfo.isValid(this)) {
            return false;
        }
        if(TextUtils.isEmpty(getFilePath())) {
            return false;
        }
        return new File(getFilePath()).exists();
    }

    public boolean isTmpFileExists() {
        if(!DownloadInfo.isValid(this)) {
            return false;
        }
        if(TextUtils.isEmpty(getTmpFilePath())) {
            return false;
        }
        return new File(getTmpFilePath()).exists();
    }

    @Override
    public String toString() {
        return "DownloadInfo: [ url = " + url + ", downloadFileName = " + downloadFileName + " ]";
    }

    public void setState(DownloadState state) {
        this.state= state;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadDir() {
        if(TextUtils.isEmpty(downloadDir)) {
            // The default location is stored, so every later path call uses the same directory.
            downloadDir = Framework.getApp().getFilesDir().getAbsolutePath() + File.separator + "DokiDownload";
        }
        return downloadDir;
    }

    public void setFileName(String fileName) {
        this.downloadFileName = fileName;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public String getDownloadFileName() {
        if(TextUtils.isEmpty(downloadFileName)) {
            if(!TextUtils.isEmpty(url)) {
                // The derived name is stored, so the final and temporary names stay stable;
                // setFileName can still replace it.
                downloadFileName = CommonUtils.md5(url);
            } else {
                downloadFileName = "downloadFileName_not_defined";
            }
        }
        return downloadFileName;
    }
}
