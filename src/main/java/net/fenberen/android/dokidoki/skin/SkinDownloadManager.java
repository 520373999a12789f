/*
 * Keeps a downloaded skin apk in line with the skin info the server reports, and stores that info
 * once the file is verified. tryFetchSkinApkInfo throttles requests, reloads the stored info and
 * asks the server for the latest version. A newer version, or a stored file that fails its check,
 * leads to downloadFile. downloadFile checks the MD5 of the body in memory, writes it to the skin
 * apk path on a worker thread, checks the file again and saves the info as JSON. Checks that fail
 * delete the file or clear the stored info, so storage never points at a file that does not match.
 */
package net.fenberen.android.dokidoki.skin;

import android.content.Context;

import okhttp3.ResponseBody;

import timber.log.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.skin.storage.SkinFilePaths;
import net.fenberen.android.dokidoki.skin.resources.SkinStorage;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.MD5Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SkinDownloadManager {

    /**
     * The singleton is created once with double-checked locking; volatile makes a fully built
     * instance visible to threads that skip the lock.
     */
    private static volatile SkinDownloadManager instance = null;

    private Context mContext;

    public static SkinDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientConfigManager.class) {
                if (instance == null) {
                    instance = new SkinDownloadManager(context);
                }
            }
        }
        return instance;
    }

    private SkinDownloadManager(Context context) {
        // Only the application context is kept, because the singleton outlives any activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    /**
     * Info last read from SkinStorage by loadSavedSkinInfo, used to decide whether a fetched
     * version is new.
     */
    SkinInfo mSavedSkinInfo = null;
    /**
     * Info for the download in progress, read by checkSkinApkStream and by the worker that writes
     * the file, and cleared in that worker's finally block.
     */
    SkinInfo mDownloadingSkinInfo = null;
    private long mLastFetchTime = 0;
    /**
     * Set by a non-forced fetch and reset in both callbacks, so only one non-forced request runs
     * at a time.
     */
    private AtomicBoolean mFetching = new AtomicBoolean(false);

    private void fetchSkinApkInfo() {
        Timber.d("SkinDownloadManager.fetchSkinApkInfo");
        DokiApi.getSkinApkInfo(new ApiCallback<SkinInfo>() {
            @Override
            public void onSuccess(SkinInfo skinInfo) {
                // The flag is reset before validation, so an invalid reply also frees the next
                // fetch.
                mFetching.set(false);
                if (!SkinInfo.isValid(skinInfo)) {
                    return;
                }
                // A download is skipped only when the stored version is at least as new and its
                // file still matches. Example: stored 3, fetched 3 with a matching file gives no
                // download, while fetched 4 downloads. checkSkinApkFile can delete the file and
                // clear storage as a side effect.
                if (mSavedSkinInfo != null && skinInfo.version <= mSavedSkinInfo.version && checkSkinApkFile(mSavedSkinInfo)) {
                    mDownloadingSkinInfo = null;
                    Timber.d("SkinDownloadManager.onSuccess: no new version file");
                    return;
                }
                mDownloadingSkinInfo = skinInfo;
                downloadFile(mDownloadingSkinInfo.themeApkUrl);
            }

            @Override
            public void onFail(Throwable throwable) {
                mFetching.set(false);
                // A failed request drops the stored info, so a later load does not use stale data.
                SkinStorage.clearSkinInfo();
            }
        });
    }

    public void tryFetchSkinApkInfo(boolean force) {
        Timber.d("SkinDownloadManager.tryFetchSkinApkInfo()");
        // 120 * 60 * 1000 = 7,200,000 ms, so a non-forced call within two hours of the last fetch
        // does nothing.
        if (!force && System.currentTimeMillis() - mLastFetchTime <= 120 * 60 * 1000) {
            return;
        }

        // a forced fetch does not wait for a running one
        if (force || mFetching.compareAndSet(false, true)) {
            // The stored info is reloaded before the request so the version check in onSuccess
            // compares against current storage. The time is stamped before the reply, so a failed
            // request also starts the two-hour window.
            loadSavedSkinInfo();
            mLastFetchTime = System.currentTimeMillis();
            fetchSkinApkInfo();
        }
    }

    public void loadSavedSkinInfo() {
        mSavedSkinInfo = SkinStorage.getSkinInfo();
    }

    public void downloadFile(String fileUrl) {
        Timber.d("SkinDownloadManager.downloadFile");
        DokiApi.downloadSkinApk2(fileUrl, new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure drops the stored info, as a failed info fetch does.
                SkinStorage.clearSkinInfo();
                Timber.d("SkinDownloadManager.downloadFile fail");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Read into memory so the stream can be rewound after the MD5 check below.
                InputStream inputStream;
                try {
                    inputStream = new ByteArrayInputStream(response.body().bytes());
                } catch (Exception e) {
                    SkinStorage.clearSkinInfo();
                    return;
                }
                Timber.d("SkinDownloadManager.downloadFile onSuccess");

                // This read uses up the stream; the worker resets it before it writes the file.
                if (!checkSkinApkStream(inputStream)) {
                    return;
                }

                ThreadPlus.submitRunnable(() -> {
                    InputStream bis = null;
                    OutputStream os = null;
                    try {
                        if (inputStream instanceof ByteArrayInputStream) {
                            // A ByteArrayInputStream with no mark set resets to its first byte, so
                            // the whole body is written again.
                            inputStream.reset();
                        }

                        File file = new File(SkinFilePaths.getSkinApkPath(mContext));
                        if (file.getParentFile() != null) {
                            if (!file.getParentFile().exists()) {
                                // The parent directories are created on first use so the
                                // FileOutputStream can open the apk path.
                                file.getParentFile().mkdirs();
                            }
                        }

                        bis = new BufferedInputStream(inputStream);
                        os = new BufferedOutputStream(new FileOutputStream(file));
                        int cnt;
                        byte[] buf = new byte[1024];
                        while ((cnt = bis.read(buf)) != -1) {
                            os.write(buf, 0, cnt);
                        }
                        // Flushing before the check puts every byte on disk before the MD5 is
                        // taken.
                        os.flush();

                        // The second check reads the written file. If it fails, checkSkinApkFile
                        // deletes the file and clears the stored info.
                        boolean success = checkSkinApkFile(mDownloadingSkinInfo);
                        if (success) {
                            String json = JacksonUtils.writeValueAsString(mDownloadingSkinInfo);
                            if (json == null) {
                                // A null result from serialization is replaced before saving.
                                json = "";
                            }
                            Timber.d("SkinDownloadManager.downloadFile onSuccess: save file success");
                            SkinStorage.saveSkinInfo(json);
                        } else {
                            Timber.d("SkinDownloadManager.downloadFile onSuccess: save file fail, because checkSkinApkFile is false, and apk file is deleted");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SkinStorage.clearSkinInfo();
                    } finally {
                        // The download is cleared on every outcome, so the next fetch starts with
                        // no download in progress.
                        mDownloadingSkinInfo = null;
                        try {
                            if (bis != null) {
                                bis.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查皮肤包文件
     */
    public boolean checkSkinApkFile(SkinInfo skinInfo) {
        Timber.d("SkinDownloadManager.checkSkinApkFile");
        // The info must have a non-negative version, an HTTP URL and an MD5 before the file is
        // looked at.
        if (!SkinInfo.isValid(skinInfo)) {
            Timber.d("SkinDownloadManager.checkSkinApkFile, skinInfo is not valid");
            return false;
        }
        try {
            File file = new File(SkinFilePaths.getSkinApkPath(mContext));
            if (!file.exists()) {
                // With no file on disk, the stored info would point at nothing, so it is cleared.
                SkinStorage.clearSkinInfo();
                return false;
            }

            if (skinInfo == null || skinInfo.md5 == null
                    || !skinInfo.md5.equals(MD5Utils.getFileMD5(file))) {
                Timber.d("SkinDownloadManager.checkSkinApkFile, return false");
                // A mismatched MD5 removes both the file and the stored info, so a corrupt apk is
                // never loaded.
                file.delete();
                SkinStorage.clearSkinInfo();
                return false;
            }

            Timber.d("SkinDownloadManager.checkSkinApkFile, return true");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception while checking counts as a failed check, but leaves the file and storage as
        // they are.
        return false;
    }

    public boolean checkSkinApkStream(InputStream inputStream) {
        if (inputStream == null) {
            return false;
        }
        try {
            String md5 = MD5Utils.bytesToHex(MD5Utils.md5(inputStream));
            // The digest of the stream, as hex, must equal the MD5 of the skin being downloaded;
            // any exception also counts as a failure.
            if (!mDownloadingSkinInfo.md5.equals(md5)) {
                Timber.d("SkinDownloadManager.checkSkinApkStream: mDownloadingSkinInfo.md5.equals(streamMd5) is false");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Timber.d("SkinDownloadManager.checkSkinApkStream: check stream md5 success");
        return true;
    }
}
