/*
 * Writes one HTTP response body into the download's temporary file and emits the info whenever the
 * whole-percent progress changes. It then moves the file to its final path and completes. With
 * resume, the count starts from the bytes already on disk and the file is appended to; otherwise
 * it is overwritten from 0.
 */
package net.fenberen.android.dokidoki.api.download;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.ResponseBody;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fenberen.android.dokidoki.util.CommonUtils;

public class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {

    //断点是否继续下载,默认否
    private boolean resume = false;

    private DownloadInfo downloadInfo;

    private ResponseBody responseBody;

    public DownloadSubscribe(DownloadInfo downloadInfo, ResponseBody responseBody, boolean resume) {
        this.downloadInfo = downloadInfo;
        this.responseBody = responseBody;
        this.resume = resume;
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;

        if(downloadInfo == null) {
            e.onError(new RuntimeException("sam, DownloadSubscribe, mDownloadInfo is null-----------------------------"));
            return ;
        }

        try {
            CommonUtils.makeDirs(downloadInfo.getTmpFilePath());
            File file = new File(downloadInfo.getTmpFilePath());

            long currentLength = 0;
            if(resume) {
                currentLength = downloadInfo.getCurrentBytes();
            }
            // Total = bytes already on disk + this response's length; a response that declares no
            // length (-1) leaves the total unknown (0) until the stream has ended.
            long contentLength = responseBody.contentLength();
            long totalLength = contentLength < 0 ? 0 : currentLength + contentLength;


            is = responseBody.byteStream();

            // Set before the loop so getProgress has a denominator while bytes arrive.
            downloadInfo.setTotalBytes(totalLength);

            fos = new FileOutputStream(file,resume);

            byte[] buffer = new byte[1024];

            int len;

            int progress;

            while ((len = is.read(buffer)) != -1) {

                fos.write(buffer, 0, len);

                // Progress is compared before and after each chunk, so onNext fires only when the
                // percentage moves; with 1024-byte chunks of a 10240-byte total, each chunk adds
                // 10 and emits.
                int prevProgress = downloadInfo.getProgress();

                currentLength += len;

                downloadInfo.setCurrentBytes(currentLength);

                progress = downloadInfo.getProgress();

                if(progress != prevProgress) {
                    e.onNext(downloadInfo);
                }

            }
            fos.flush();

            // With an unknown length getProgress stayed 0 during the loop, so one emission here
            // reports the final total.
            if(contentLength < 0) {
                downloadInfo.setTotalBytes(currentLength);
                e.onNext(downloadInfo);
            }

            File to = new File(downloadInfo.getFilePath());
            // If renaming fails the file is copied instead; a copy error is only printed and
            // completion still follows.
            if(!file.renameTo(to)) {
                try {
                    org.apache.commons.io.FileUtils.copyFile(file,to);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } finally {
            // Streams are closed even when reading throws; the exception then reaches onError
            // through Observable.create.
            CommonUtils.closeQuietly(new Closeable[]{is, fos});
        }
        e.onComplete();
    }
}
