/*
 * Collects the files of a log directory into a timestamped zip, uploads it as a multipart POST,
 * and can also empty that directory. Both public operations start their own thread and report a
 * numeric status through the callback rather than returning it. The upload path runs access check,
 * then zipLogs, then the HTTP call, and each failure code from those steps reaches onUploadResult
 * unchanged. The native getUrl supplies the upload address.
 */
package com.ixnefen.psloglib;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PSLogManager {

    static {
        // Runs once when the class is initialised; without it the native getUrl call in uploadLogs
        // would fail.
        System.loadLibrary("urlnativelib");
    }

    /**
     * Source directory for both zipping and clearing; the archive itself is written to its parent,
     * so it never lands among the files being zipped or deleted.
     */
    private final String logDir;
    private final String domain;

    private final LogManagerCallback callback;
    /**
     * Optional sink for diagnostic text from the upload thread; when null those messages are
     * simply skipped.
     */
    private LogListener listener;

    public PSLogManager(String logDir, LogManagerCallback callback) {

        this(logDir, "media-service.example", callback);
    }

    public PSLogManager(String logDir, String domain, LogManagerCallback callback) {
        this.logDir = logDir;
        this.domain = domain;
        this.callback = callback;
    }

    public interface LogListener {
        void onLog(String text);
    }

    @Keep
    public interface LogManagerCallback {
        void onUploadResult(int code);
        void onCleanResult(int code);
    }

    /**
     * Returns at once; the callback fires on the worker thread, not the caller's, and exactly one
     * status is reported per call.
     */
    public void uploadLogs(final String externalCode, final String roomid, final String accountid, final int urlType, final int source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0-最终成功 1-参数错误 2-无权限 3-输入目录无权限 4-无日志残留 5-压缩失败 6-上传失败

                if (TextUtils.isEmpty(externalCode) || TextUtils.isEmpty(roomid) || TextUtils.isEmpty(accountid)) {
                    notifyUploadResult(1);
                    return;
                }
                if (!externalCode.equals("080P31001")) {
                    notifyUploadResult(2);
                    return;
                }
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH);
                // For example roomid "r1" and accountid "a2" give
                // "2019-11-19_15-15-00_Android_r1_a2.zip".
                String zipName = format.format(date) + "_Android_" + roomid + "_" + accountid + ".zip";
                zipName = zipName.replace(" ", "_");
                // A slash in roomid or accountid would otherwise turn the name into a subdirectory
                // path that does not exist.
                zipName = zipName.replace("/", "_");
                File zipFile = new File((new File(logDir)).getParentFile(), zipName);
                // Codes 3, 4 and 5 from zipLogs are forwarded as is, and any partial archive is
                // removed.
                int result = zipLogs(zipFile);
                if (result != 0) {
                    notifyUploadResult(result);
                    zipFile.delete();
                    return;
                }
                if (!zipFile.exists() || !zipFile.isFile()) {
                    notifyUploadResult(5);
                    return;
                }

                OkHttpClient client = new OkHttpClient.Builder().build();
                RequestBody requestBody = new MultipartBody.Builder().addFormDataPart("file", zipFile.getAbsolutePath(),
                        RequestBody.create(MediaType.parse("Content-Type: multipart/form-data"), zipFile)).setType(MultipartBody.FORM).build();

                // The native method picks the address from urlType, domain and source.
                Request request = new Request.Builder().url(getUrl(urlType, domain, source)).post(requestBody).build();

                try {
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    String body = "";
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                    Log.d("LOG_UPLOAD", "uploadLogs response: " + body);
                    if (listener != null) {
                        listener.onLog("uploadLogs response: " + body);
                    }

                    // Success is judged only by this substring in the body; the HTTP status code
                    // is not checked.
                    if (!body.contains("/storage/upload_file/")) {
                        zipFile.delete();
                        notifyUploadResult(6);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onLog("uploadLogs exception: " + e.getMessage());
                    }
                    zipFile.delete();
                    notifyUploadResult(6);
                    return;
                }

                // The archive is deleted on every exit after it was created, so only the
                // directory's own files persist.
                zipFile.delete();
                notifyUploadResult(0);
            }
        }).start();


    }

    private void notifyUploadResult(int code) {
        if (callback != null) {
            callback.onUploadResult(code);
        }
    }

    public void clearLogs(final String externalCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same access check as uploadLogs, but an empty code here yields 2 rather than 1.
                if (TextUtils.isEmpty(externalCode) || !externalCode.equals("080P31001")) {
                    notifyCleanResult(2);
                } else {
                    if (TextUtils.isEmpty(logDir)) {
                        notifyCleanResult(3);
                        return;
                    }
                    File dir = new File(logDir);
                    if (!dir.isDirectory()) {
                        notifyCleanResult(3);
                        return;
                    }

                    File[] files = dir.listFiles();
                    if (files == null) {
                        notifyCleanResult(3);
                        return;
                    }
                    // Only regular files are removed; subdirectories stay, and a failed delete
                    // still ends in status 0.
                    for (File file : files) {
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                    notifyCleanResult(0);
                }

            }
        }).start();
    }

    private void notifyCleanResult(int code) {
        if (callback != null) {
            callback.onCleanResult(code);
        }
    }

    /**
     * Returns 0 on success, 3 if logDir is empty or not a directory, 4 if it holds no entries, 5
     * on any I/O error.
     */
    private int zipLogs(File outputFile) {
        if (TextUtils.isEmpty(logDir)) {
            return 3;
        }
        File dir = new File(logDir);
        if (!dir.isDirectory()) {
            return 3;
        }

        File[] files = dir.listFiles();
        // A directory holding only subdirectories passes this check yet yields an archive with no
        // entries.
        if (files == null || files.length <= 0) {
            return 4;
        }

        try {
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
            byte data[] = new byte[256];

            for (File file : files) {
                if (!file.isDirectory()) {
                    // Built by concatenation, so logDir must end with a separator for this to name
                    // the file inside it.
                    String path = logDir + file.getName();
                    FileInputStream fis = new FileInputStream(path);
                    BufferedInputStream bis = new BufferedInputStream(fis, 256);

                    // The name after the last slash is just the file name, so the archive is flat.
                    ZipEntry zipEntry = new ZipEntry(path.substring(path.lastIndexOf("/") + 1));
                    zos.putNextEntry(zipEntry);

                    int count;
                    while ((count = bis.read(data, 0, 256)) != -1) {
                        zos.write(data, 0, count);
                    }
                    bis.close();
                }
            }

            // Closing writes the zip's central directory; an exception before this leaves an
            // unreadable archive, which the caller deletes.
            zos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 5;
        }

        return 0;
    }

    private native String getUrl(int type, String domain, int platform);
}
