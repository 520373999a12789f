/*
 * Download lifecycle states; getProgress chooses its byte source by them.
 */
package net.fenberen.android.dokidoki.api.download;

public enum DownloadState {
    NOT_START, PREPARING, DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_ERROR;
}
