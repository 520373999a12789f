/*
 * Shares a remote video to a composer activity found on the device by downloading it into the
 * app's cache and then sending it through an ACTION_SEND intent. shareVideo stores the share text
 * and calls downloadVideo, which either reports a cached copy at once or starts a FileDownloader
 * task. That task's listener, VideoDownloadTask, turns progress, completion and errors into
 * event-bus events. The singleton registers itself on the bus, so each VideoDownloadSuccessEvent
 * returns to onVideoDownloadSuccessEvent on the main thread, which launches the intent. The
 * downloadingUrls set is shared by the manager and its listener, and keeps one download per URL in
 * flight.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.download.listener.TaggedDownloadListener;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwitterVideoShareManager {
    // region singleton
    private static final Object sLock = new Object();
    /**
     * Subdirectory of the cache dir that holds the videos, with a separator on both sides so it
     * can be placed between the cache path and the file name.
     */
    private static final String VIDEO_DIR = File.separator + "video" + File.separator;
    private static TwitterVideoShareManager sInstance;

    /**
     * Registering here means the single instance is the one subscriber that receives the success
     * events, for as long as the process lives.
     */
    private TwitterVideoShareManager() {
        EventManager.registerDefaultEvent(this);
    }

    public static TwitterVideoShareManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new TwitterVideoShareManager();
                }
            }
        }
        return sInstance;
    }
    // endregion

    private static ResolveInfo twitterResolveInfo;
    /**
     * Set by each shareVideo call and read later by the success handler, so a second share started
     * before the first finishes replaces the text of both.
     */
    private String shareText;
    /**
     * URLs with a download in flight; entries are removed on completion, on error and on cancel,
     * so the same URL can be requested again later.
     */
    HashSet<String> downloadingUrls = new HashSet<>();

    /**
     * Returns null for an empty URL; the URL is used both as the listener tag and as the URL it
     * reports events for.
     */
    private FileDownloadListener createDownloadTask(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return new VideoDownloadTask(this, url, url);
    }

    /**
     * The file name depends only on the URL, so the same URL always maps to the same cached file
     * and a second share reuses it.
     */
    private static String buildFileName(String url) {
        return CommonUtils.md5(url) + ".mp4";
    }

    /**
     * Produces cacheDir + "/video/" + md5(url) + ".mp4"; this is the path both downloadVideo and
     * CacheFileWriter write to.
     */
    static String getLocalFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String dirPath = getCacheDirPath();
        if (!TextUtils.isEmpty(dirPath)) {
            return dirPath + VIDEO_DIR + buildFileName(url);
        }
        return null;
    }

    private static String buildCachePath(String subPath) {
        String dirPath = getCacheDirPath();
        // Returns an empty string rather than null when either part is missing.
        return subPath != null && dirPath != null ? dirPath + subPath : "";
    }

    private boolean isFileExistInLocal(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            String dirPath = buildCachePath(VIDEO_DIR);
            // If the video directory does not exist yet, listFiles returns null, the loop throws,
            // and the catch below makes the method report false.
            File[] files = new File(dirPath).listFiles();
            String fileName = buildFileName(url);

            for (File file : files) {
                if (file.getName().equals(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancel download
     */
    final void cancelDownload(String downloadUrl) {
        // Dropping the URL from downloadingUrls lets a later shareVideo for the same URL start a
        // new download.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        downloadingUrls.remove(downloadUrl);
        if (!isTaskActive(downloadUrl)) {
            return;
        }
        // Tells subscribers that this URL's download was dropped.
        EventManager.postDefaultEvent(new VideoDownloadRemovedEvent(downloadUrl));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadSuccessEvent(VideoDownloadSuccessEvent event) {
        // An event with an empty path or URL is ignored; CacheFileWriter can produce an empty path
        // when reading the download fails.
        if (!event.isValid()) return;
        final File file = new File(event.filePath);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");

        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(Framework.getApp(), "net.fenberen.android.dokidoki.provider", file);
        // Lets the receiving activity read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        // If none of the known composer activities is installed, the user sees a share-failure
        // toast instead of a chooser.
        final ResolveInfo info = findTwitterResolveInfo();
        if (info == null) {
            ToastHelper.show(R.string.Tip_ShareFail);
            return;
        }
        final ActivityInfo activity = info.activityInfo;
        // Targets the resolved activity directly, so the system shows no app chooser.
        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(name);
        // Launched from the most recently created activity, because this handler has no context of
        // its own.
        Framework.getApp().getLastCreatedActivity().startActivity(intent);
    }

    private ResolveInfo findTwitterResolveInfo() {
        // Only a successful match is cached in the static field, so when nothing matched, the
        // package query runs again on the next share.
        if (twitterResolveInfo == null) {
            try {
                final PackageManager pm = Framework.getApp().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                // Takes the first activity whose class name equals one of the three composer
                // names; any other handler of video sends is skipped.
                for (ResolveInfo info : resolveInfos) {
                    if ("com.twitter.composer.ComposerShareActivity".equals(info.activityInfo.name) ||
                            "com.twitter.android.composer.ComposerActivity".equals(info.activityInfo.name) ||
                            "com.twitter.composer.SelfThreadComposerActivity".equals(info.activityInfo.name)) {
                        twitterResolveInfo = info;
                        break;
                    }
                }
            } catch (Exception e) {
                timber.log.Timber.i("getTwitterResolveInfo() error: " + e.getMessage());
            }

        }
        return twitterResolveInfo;
    }

    // region download task logic
    public void shareVideo(ShareHelper.ShareInfo info) {
        timber.log.Timber.i("TwitterVideoUploadManager start info:" + info.videoUrl + " " + info.shareContent + " " + info.linkUrl);

        if (TextUtils.isEmpty(info.videoUrl)) return;

        // Only http and https URLs are downloaded; anything else returns without showing a dialog
        // or sharing.
        if (!info.videoUrl.startsWith("http://") && !info.videoUrl.startsWith("https://")) {
            return;
        }
        // The progress dialog is shown only when no cached copy exists; a cached video goes
        // straight to the share intent.
        if (!isFileExistInLocal(info.videoUrl)) {
            VideoDownloadDialog mProgressDialog = new VideoDownloadDialog(Framework.getApp().getLastCreatedBaseActivity(), info.videoUrl);
            mProgressDialog.show();
        }

        // Assigned before downloadVideo because, on a cache hit, the success event can be handled
        // at once, and the handler reads this field.
        shareText = info.shareContent + " " + info.linkUrl;
        downloadVideo(info.videoUrl);
    }

    private void downloadVideo(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // A repeat request for a URL already downloading is ignored; its running task will post
        // the success event.
        if (downloadingUrls.contains(downloadUrl)) {
            return;
        }

        // Cache hit: post success with the cached path instead of downloading.
        if (isFileExistInLocal(downloadUrl)) {
            EventManager.postDefaultEvent(new VideoDownloadSuccessEvent(getLocalFilePath(downloadUrl), downloadUrl));
            timber.log.Timber.i("isFileExistInLocal:" + getLocalFilePath(downloadUrl) + " " + downloadUrl);
            return;
        }
        EventManager.postDefaultEvent(new VideoDownloadStartEvent(downloadUrl));
        // Marked as in flight before the task starts, so a second call made while it runs is
        // rejected by the check above.
        downloadingUrls.add(downloadUrl);
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl);
        // FileDownloader retries the download up to three times before calling the listener's
        // error callback.
        task.setAutoRetryTimes(3);
        // Downloads straight to the cache path that isFileExistInLocal checks, so a finished
        // download is found by later shares.
        task.setPath(getLocalFilePath(downloadUrl));
        task.setListener(createDownloadTask(downloadUrl));
        task.start();
    }

    private static String getCacheDirPath() {
        return App.getInstance().getCacheDir().getPath();
    }

    final boolean isTaskActive(String url) {
        return true;
    }

    /**
     * Translates FileDownloader callbacks for one URL into the manager's events; it holds the
     * manager explicitly and reaches it through that reference.
     */
    class VideoDownloadTask extends TaggedDownloadListener<String> {

        final TwitterVideoShareManager manager;
        final String url;

        VideoDownloadTask(TwitterVideoShareManager manager, String tag, String url) {
            super(tag);
            this.manager = manager;
            this.url = url;
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            e.printStackTrace();
            // Cancelling clears the URL from downloadingUrls, so the user can retry the share.
            manager.cancelDownload(url);
        }

        @Override
        protected void completed(final BaseDownloadTask downloadTask) {
            // Removed before the copy step, so a new request for this URL is no longer blocked
            // even while the copy runs.
            manager.downloadingUrls.remove(url);
            // copy the downloaded file into the cache on an io thread, report the result on the main thread
            Single.just(downloadTask.getPath())
                    .subscribeOn(Schedulers.io())
                    .map(new CacheFileWriter(this, downloadTask))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DownloadResultObserver(this));
        }

        @Override
        protected void progress(BaseDownloadTask task, int currentBytes, int totalBytes) {
            if (!TwitterVideoShareManager.getInstance().isTaskActive(url)) {
                return;
            }
            // The long cast keeps currentBytes * 100 from overflowing int for files above about 21
            // MB; for 30,000,000 of 60,000,000 bytes the result is 50.
            int progress = (int) ((long) currentBytes * 100 / totalBytes);
            EventManager.postDefaultEvent(new VideoDownloadProgressEvent(progress, url));
        }

        /**
         * Receives the copied path on the main thread and turns it into a success event, or
         * cancels the download on failure.
         */
        class DownloadResultObserver extends DisposableSingleObserver<String> {
            final VideoDownloadTask task;

            DownloadResultObserver(VideoDownloadTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(String localVideoPath) {
                if (!TwitterVideoShareManager.getInstance().isTaskActive(task.url)) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoDownloadSuccessEvent(localVideoPath, task.url));
            }

            /**
             * Reached when the map step throws, including when it returns null, which RxJava 2
             * rejects in map.
             */
            @Override
            public void onError(Throwable e) {
                task.manager.cancelDownload(task.url);
            }
        }

        /**
         * Runs on an io thread: reads the whole downloaded file into memory and writes it to the
         * path derived from the task's URL.
         */
        class CacheFileWriter implements Function<String, String> {

            final VideoDownloadTask task;
            final BaseDownloadTask downloadTask;

            CacheFileWriter(VideoDownloadTask task, BaseDownloadTask downloadTask) {
                this.task = task;
                this.downloadTask = downloadTask;
            }

            @Override
            public String apply(String filePath) throws Exception {
                String pathTmp = "";
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(filePath);
                    byte[] payload = CommonUtils.readStreamToBytes(fis, 16 * 1024);

                    // Since downloadVideo gave the task this same path, the bytes are written back
                    // to the file they were read from.
                    pathTmp = TwitterVideoShareManager.getLocalFilePath(downloadTask.getUrl());
                    // A null return here makes the stream fail, which sends it to
                    // DownloadResultObserver.onError.
                    if (TextUtils.isEmpty(pathTmp)) {
                        return null;
                    }
                    CommonUtils.writeBytesToFile(pathTmp, payload);
                    return pathTmp;
                } catch (Exception e) {
                    // The download is cancelled here, yet the method still returns normally, so
                    // onSuccess also runs with whatever path was set.
                    task.manager.cancelDownload(task.url);
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
                // Reached only after a caught exception: the path is empty if reading failed, so
                // the success event is invalid and ignored, or it is the target path if the write
                // failed.
                return pathTmp;
            }
        }

    }
    // endregion
}
