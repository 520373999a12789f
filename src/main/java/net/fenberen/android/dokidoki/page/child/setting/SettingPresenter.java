package net.fenberen.android.dokidoki.page.child.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.page.child.scan.ScanActivity;
import net.fenberen.android.dokidoki.skin.SkinDownloadManager;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.config.server.strategy.CopyrightStrategy;
import net.fenberen.android.lib_core.util.FileUtils;

/**
 * Presenter of the settings page: the version and cache size shown on it, clearing the cache,
 * and where each entry leads.
 */
public class SettingPresenter extends DokiBasePresenter<SettingView> {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A null version name shows nothing rather than "Ver null".
        mView.setVersionText(AppConfig.version_name == null ? "" : "Ver " + AppConfig.version_name);
        showCacheSize();
    }

    public void onBackClick() {
        mView.finish();
    }

    public void onTermClick() {
        mView.openTerm();
    }

    public void onCopyrightClick() {
        CopyrightStrategy copyright = ServerConfig.getCopyright();
        if (copyright != null && !TextUtils.isEmpty(copyright.getCopyrightUrl())) {
            OpenUrlHandler.openUrl(copyright.getCopyrightUrl(), ((Fragment) mView).getActivity());
        }
    }

    public void onLogoutClick() {
        mView.confirmLogout();
    }

    public void onBlockClick() {
        mView.openBlockList();
    }

    public void onNotificationClick() {
        mView.openNotificationSettings();
    }

    public void onSnsBindClick() {
        mView.openAccountBind();
    }

    /**
     * Logs in on another device (e.g. the web) by scanning its QR code.
     */
    public void onQrLoginClick() {
        // The cast requires the view to be a Fragment.
        ScanActivity.launcher.scan((Fragment) mView);
    }

    // Skin entries (shown in debug builds only)
    public void onNormalClick() {
        SkinManager.getInstance().restoreDefaultSkin();
    }

    public void onChristmasClick() {
        SkinManager.getInstance().loadApkSkin(true);
    }

    public void onSkinPluginClick() {
        SkinDownloadManager.getInstance(mContext).tryFetchSkinApkInfo(true);
    }

    /**
     * Empties the image caches and the app cache folder off the main thread, then shows the new
     * size.
     */
    public void onClearCacheClick() {
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            Fresco.getImagePipeline().clearDiskCaches();
            // Only the contents are deleted, and the cache folder itself stays. listFiles gives
            // null if the folder can't be read, and then nothing is deleted.
            File[] files = mContext.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        FileUtils.deleteDirectory(file.getAbsolutePath());
                    } else {
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                }
            }
            // The size is measured after the deletes, so it counts whatever could not be removed.
            emitter.onNext(folderSize(mContext.getCacheDir()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(size -> {
            // Runs on the main thread once the disk work is done.
            Fresco.getImagePipeline().clearMemoryCaches();
            // The page may be gone by the time the work ends.
            if (mView != null) {
                mView.setCacheSize(Formatter.formatFileSize(mContext, size));
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Measured on an io thread, since it walks the whole cache tree.
     */
    private void showCacheSize() {
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            emitter.onNext(folderSize(mContext.getCacheDir()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(size -> {
            if (mView != null) {
                mView.setCacheSize(Formatter.formatFileSize(mContext, size));
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Size in bytes. A missing path counts 0, a file its length, and a folder the sum of its
     * entries. For example, a folder with files of 100 and 250 bytes gives 350.
     */
    private static long folderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += folderSize(file);
            }
        }
        return size;
    }
}
