/*
 * Downloads a URL into a file under a given directory and reports failure, percent progress and
 * the finished path back through an Android Handler. Both download overloads follow one flow. Each
 * stores the listener and enqueues an OkHttp call. It then streams the body to disk in 2048-byte
 * chunks on OkHttp's callback thread, posting a message per chunk and then one message for success
 * or failure. The handler turns message codes into listener calls, so disk work stays off the
 * handler's thread. One lazily built instance holds the client, handler and listener for all
 * callers.
 */
package net.fenberen.android.dokidoki.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {


    /**
     * Replaced by every download call and read by the handler as each message is delivered, so
     * messages reach whichever listener was stored most recently.
     */
    DownloadCallback listener;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * creates the singleton. Codes: 0 is failure with no payload, 1 is progress with a boxed
     * Integer percentage, 2 is success with the absolute file path as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listener.onFailure2();
                    break;
                case 1:
                    listener.onProgress((int) msg.obj);
                    break;
                case 2:
                    listener.onSuccess((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public interface DownloadCallback {
        void onFailure2();

        void onProgress(int progress);

        void onSuccess(String filePath);
    }

    private final OkHttpClient client;

    private FileDownloader() {
        client = new OkHttpClient();
    }
    private static FileDownloader fileDownloader;

    /**
     * Returns the absolute path whether or not a directory was made. mkdirs returns false when the
     * directory already exists or cannot be made, and only then is createNewFile tried; an
     * IOException from it propagates.
     */
    private String createDirectory(String path) throws IOException {
        File file = new File(path);
        boolean dirs = file.mkdirs();
        if (!dirs) file.createNewFile();
        return file.getAbsolutePath();
    }


    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static FileDownloader getInstance(){
        if(fileDownloader == null){
            fileDownloader = new FileDownloader();
        }
        return fileDownloader;
    }

    /**
     * Saves under dir with the last path segment of url as the name, and returns the enqueued Call
     * so the caller can cancel it; cancellation and network errors both arrive as code 0.
     */
    public Call download(final String url, final String dir, DownloadCallback listener) {
        this.listener = listener;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] buffer = new byte[2048];

                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();

                    // Runs inside the try, so an IOException here reaches the listener as a
                    // failure message.
                    File file = new File(createDirectory(dir), getFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Bytes written so far against Content-Length, computed in float and
                        // truncated: 1024 of 4096 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj =progress;
                        handler.sendMessage(message);
                    }
                    // Flushed before the success message so the reported file holds every byte
                    // read.
                    fos.flush();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj =file.getAbsolutePath();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        return call;
    }


    /**
     * Same flow as the three-argument download, except that fileName is used unchanged instead of
     * being cut from the URL.
     */
    public Call download(final String url, final String fileName, final String dir, DownloadCallback listener) {
        this.listener = listener;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] buffer = new byte[2048];

                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();

                    File file = new File(createDirectory(dir), fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj =progress;
                        handler.sendMessage(message);
                    }
                    fos.flush();
                    //下载完成
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj =file.getAbsolutePath();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        return call;
    }

    private String getFileName(String name){
        return name.substring(name.lastIndexOf("/")+1);

    }

}
