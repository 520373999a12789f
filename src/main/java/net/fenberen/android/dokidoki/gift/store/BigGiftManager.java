/*
 * Keeps the gift resource list and manages big-gift files on disk. The list comes from the
 * config-file cache in the constructor and from the server through fetchGiftResources.
 * updateGiftLists splits the big gifts out of the full list. On an io thread, downloadResources
 * and downloadPreviewImgs then check, download and unzip each gift's resource zip and preview zip.
 * Weak references to gift cells let BigGiftDownloadCallback show progress, and pendingTasks
 * collects unfinished downloads for resumePendingTasks.
 */
package net.fenberen.android.dokidoki.gift.store;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.api.download.DownloadManager;
import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.concurrent.ConcurrentSet;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfoList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.GiftItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ZipUtils;

public class BigGiftManager {

    /**
     * Entries whose id GiftManager reports as big are inserted at index 0, and other type 2
     * entries are appended. Only these entries are downloaded, and findResourceInfo searches only
     * them.
     */
    private List<GiftResourceInfo> bigGiftResources = new ArrayList<>(); // 按类型，大礼物在前
    private ConcurrentSet<String> bigGiftIds = new ConcurrentSet<>();   // 大礼物ID列表，用于判断礼物类型
    /**
     * The path is built once, when the class is loaded, and includes getResourceVersion, giving
     * for example <files>/big_gift/download_res/11/.
     */
    public static String bigGiftResDir =
            Framework.getApp().getFilesDir().getPath() + File.separator + "big_gift" +
                    File.separator + "download_res" +
                    File.separator + getResourceVersion() + File.separator;
    public static String bigGiftPreviewDir =
            Framework.getApp().getFilesDir().getPath() + File.separator + "big_gift" +
                    File.separator + "download_preview" +
                    File.separator + getResourceVersion() + File.separator;

    public static String smallGiftResDir =
            Framework.getApp().getFilesDir().getPath() + File.separator + "small_gift" +
                    File.separator + "download_res" +
                    File.separator + getResourceVersion() + File.separator;

    /**
     * Every entry of the last list applied, in the order it arrived; getGifts and
     * findResourceInfoById read it.
     */
    private List<GiftResourceInfo> allResources = new ArrayList<>();

    /**
     * Keyed by giftId and filled by downloadResources with each download it submits.
     */
    private HashMap<String, GiftDownloadInfo> downloadInfos = new HashMap<>();
    private HashSet<String> excludedGiftIds = new HashSet<>();
    /**
     * Weak references keep registered cells from being held alive by this singleton.
     */
    private HashMap<String, WeakReference<GiftItem>> giftItems = new HashMap<>();
    /**
     * Downloads that failed, or finished without being complete; BigGiftDownloadCallback adds to
     * it and removes from it.
     */
    private ConcurrentSet<DownloadInfo> pendingTasks = new ConcurrentSet<>(8);

    /**
     * Removes older files of the same gift. For gift 12 with md5 abc, "12_old.zip" is deleted,
     * "12_abc.zip" is kept, and "120_x" is skipped because it lacks the "12_" prefix. If the
     * folder is missing, listFiles returns null and the catch ends the scan.
     */
    private void deleteStaleFiles(GiftResourceInfo resourceInfo) {

        try {
            File folder = new File(BigGiftManager.bigGiftResDir);
            for (File file : folder.listFiles()) {
                if (file.getName().contains(resourceInfo.giftResourceMd5) ||
                        !file.getName().startsWith(resourceInfo.giftId + "_")) {
                    continue;
                }

                if (file.isFile()) {
                    file.delete();
                }

                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file.getPath());
                }
            }
        } catch (Exception e) {

        }
    }

    private void downloadResources() {

        // 所有礼物下载到一个文件夹里
        CommonUtils.createDirs(bigGiftResDir, true);


        // 下载资源到本地
        // 遍历所有礼物资源，下载大礼物资源
        List<GiftResourceInfo> giftsCopy = new ArrayList<>(bigGiftResources);
        // The loop runs over a copy, so updateGiftLists clearing bigGiftResources on another
        // thread cannot change it mid-iteration.
        for (GiftResourceInfo info : giftsCopy) {

            if (excludedGiftIds.contains(info.giftId)) {
                continue;
            }

            if (!GiftResourceInfo.isValid(info)) {
                continue;
            }

            deleteStaleFiles(info);

            // A zip that exists and matches its md5 is not downloaded again. It is only unzipped
            // when its folder is missing.
            if (isZipValid(info)) {
                if (!info.isUnzipFolderExist()) {
                    unzipFullResource(info);
                }

                continue;
            }

            GiftDownloadInfo downloadInfo = info.toDownloadInfo();

            // Skipping active downloads keeps repeated fetches from starting the same download
            // twice.
            if (DownloadManager.getInstance().isDownloading(downloadInfo)) {
                continue;
            }

            downloadInfos.put(downloadInfo.giftId, downloadInfo);

            DownloadManager.getInstance().download(
                    downloadInfo, new BigGiftDownloadCallback(), true);
        }
    }

    /**
     * These ids are skipped by downloadResources and make needsDownload return false.
     */
    private void initExcludedIds() {
        excludedGiftIds.add("-1");
        excludedGiftIds.add("207");
        excludedGiftIds.add("208");
        excludedGiftIds.add("214");
        excludedGiftIds.add("215");
        excludedGiftIds.add("216");
        excludedGiftIds.add("217");
        excludedGiftIds.add("218");

        excludedGiftIds.add("10003");
        excludedGiftIds.add("30000");
        excludedGiftIds.add("30001");
        excludedGiftIds.add("30002");
        excludedGiftIds.add("30003");
        excludedGiftIds.add("30004");
        excludedGiftIds.add("30005");
        excludedGiftIds.add("30006");
    }

    public static BigGiftManager getInstance() {
        return BigGiftManagerHolder.instance;
    }

    private static final class BigGiftManagerHolder {
        private static final BigGiftManager instance = new BigGiftManager();
    }

    /**
     * Builds fresh Gift objects from allResources on each call, in list order.
     */
    public List<Gift> getGifts() {
        List<Gift> items = new ArrayList<>();

        for (int i = 0; i < allResources.size(); i++) {
            GiftResourceInfo resourceInfo = allResources.get(i);

            Gift item = new Gift().copy(resourceInfo.previewExplaination, resourceInfo.displayName,
                    resourceInfo.name, resourceInfo.displayPrice, resourceInfo.sticker,
                    resourceInfo.displaySentence, resourceInfo.priority, resourceInfo.credits,
                    resourceInfo.experiences, resourceInfo.giftPreviewResourceUrl,
                    resourceInfo.imageUrl, resourceInfo.type, resourceInfo.giftId,
                    resourceInfo.discountPrice, resourceInfo.isLock, resourceInfo.tags);
            items.add(item);
        }

        return items;
    }

    /**
     * A missing file is invalid. An empty expected md5 accepts any existing file. A mismatched
     * file is deleted, so the next check or download starts over.
     */
    public boolean isZipValid(GiftResourceInfo resourceInfo) {
        final File file = new File(resourceInfo.getFullZipFileName());

        if (!file.exists()) {
            return false;
        }

        if (TextUtils.isEmpty(resourceInfo.giftResourceMd5)) {
            return true;
        }

        String newMd5 = CommonUtils.fileMd5(file);
        if (!resourceInfo.giftResourceMd5.equals(newMd5)) {
            file.delete();
            return false;
        }

        return true;
    }

    /**
     * Returns false for excluded ids and for ids outside bigGiftResources. Otherwise the resource
     * entry decides.
     */
    public boolean needsDownload(String giftId) {
        if (isExcluded(giftId)) {
            return false;
        }

        GiftResourceInfo resourceInfo = findResourceInfo(giftId);
        if (resourceInfo == null) {
            return false;
        }

        return resourceInfo.needDownload();
    }

    /**
     * The cached list is applied at once so lookups work before any fetch. Which ids count as big
     * depends on what GiftManager holds at this moment.
     */
    private BigGiftManager() {
        initExcludedIds();

        // 读取本地文件，更新资源列表
        String resource = ConfigFileUtil.getFromFile("BIG_GIFT_RES_INFO_V2");
        if (!StringUtils.isEmpty(resource)) {
            GiftResourceInfoList list = JacksonUtils.readValue(resource, GiftResourceInfoList.class);
            if (list != null && list.mGiftResourceInfoList != null) {

                AppLog.onEvent(
                        "gift_store",
                        "GetGiftResourceFromFile");

                updateGiftLists(list);
            }
        }
    }

    /**
     * 下载大礼物资源
     */
    public void fetchGiftResources() {

        DokiApi.getGiftResources(new ApiCallback<GiftResourceInfoList>() {

            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(GiftResourceInfoList list) {
                // A null or invalid response leaves the current lists and files untouched.
                if (list == null || !list.isValid()) {
                    return;
                }

                AppLog.onEvent(
                        "gift_store",
                        "GetGiftResourceSuccess");

                // 缓存资源列表内容到本地，app 下次启动时可直接使用
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    ConfigFileUtil.saveToFile(
                            "BIG_GIFT_RES_INFO_V2", list.toString());

                    AppLog.onEvent(
                            "gift_store",
                            "SaveGiftResourceToFile");
                }).subscribeOn(Schedulers.io()).subscribe();

                // The lists are replaced before the downloads are scheduled, so downloadResources
                // iterates the new big-gift entries. The zero-second timer only moves that work
                // onto an io thread.
                updateGiftLists(list);

                // 在子线程下载
                Completable
                    .timer(0L, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe((Action) () -> {

                        AppLog.onEvent(
                                "gift_store",
                                "StartDownloadGiftResource");

                        downloadResources();
                        downloadPreviewImgs();
                    });
            }
        });
    }

    public List<GiftResourceInfo> getAllResources() {
        return allResources;
    }

    /**
     * The unzip runs on an io thread. Nothing is unzipped unless the preview zip file exists, and
     * the target folder is created before extraction.
     */
    public boolean unzipPreviewImg(final GiftResourceInfo resourceInfo) {
        final AtomicBoolean result = new AtomicBoolean(false);

        if (!GiftResourceInfo.isPreviewImgValid(resourceInfo)) {
            return false;
        }

        Single
            .just(resourceInfo.getFullPreviewImgZipFileName())
            .subscribeOn(Schedulers.io())
            .map(zipFileName -> {
                if (!isPreviewImgDownloaded(resourceInfo)) {
                    return "";
                }

                // 解压文件到对应的目录
                CommonUtils.createDirs(resourceInfo.getBaseFullPreviewImgUnzipFolderName(), true);

                if (new File(resourceInfo.getBaseFullPreviewImgUnzipFolderName()).exists()) {
                    ZipUtils.UnZipFolder(zipFileName, resourceInfo.getBaseFullPreviewImgUnzipFolderName());
                }

                return "";
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableSingleObserver<String>() {

                @Override
                public void onSuccess(String s) {
                    result.set(true);
                }

                @Override
                public void onError(Throwable e) {
                    result.set(false);
                    e.printStackTrace();
                }
            });

        return result.get();
    }

    /**
     * Looks through a freshly built list, so each call rebuilds every Gift. It returns null when
     * the gift is absent or invalid, or when clone throws.
     */
    public Gift getGift(String giftId) {
        List<Gift> gifts = getGifts();
        Gift giftData = null;

        for (Gift item : gifts) {
            if (item.id.equals(giftId)) {
                giftData = item;
                break;
            }
        }

        if (!Gift.isValid(giftData)) {
            return null;
        }

        Gift cloned = null;

        try {
            cloned = (Gift) giftData.clone();
        } catch (Exception e) {

        }

        return cloned;
    }

    /**
     * Searches only big-gift entries; findResourceInfoById searches the full list.
     */
    public GiftResourceInfo findResourceInfo(String giftId) {
        if (bigGiftResources == null || bigGiftResources.size() == 0) {
            return null;
        }

        for (GiftResourceInfo info : bigGiftResources) {
            if (info.giftId.equals(giftId)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Returns null when the id was never registered or its cell has been garbage collected.
     */
    public GiftItem getGiftItem(String giftId) {
        WeakReference<GiftItem> ref = giftItems.get(giftId);
        if (ref == null) {
            return null;
        }

        if (ref.get() == null) {
            return null;
        }

        return ref.get();
    }

    public boolean isPreviewImgDownloaded(GiftResourceInfo resourceInfo) {
        File preview = new File(resourceInfo.getFullPreviewImgZipFileName());
        return preview.exists();
    }

    /**
     * Resubmits every pending task on an io thread. A task stays in the set until its callback
     * sees it completed.
     */
    @SuppressLint("CheckResult")
    public void resumePendingTasks() {
        if (pendingTasks.size() == 0) {
            return;
        }

        Observable
            .fromIterable(pendingTasks)
            .observeOn(Schedulers.io())
            .subscribe(new Consumer<DownloadInfo>() {
                @Override
                public void accept(DownloadInfo item) throws Exception {

                    DownloadManager.getInstance().download(
                            item, new BigGiftDownloadCallback(), true);
                }
            });
    }

    public boolean isExcluded(String giftId) {
        return excludedGiftIds.contains(giftId);
    }

    /**
     * Scans the map's entries for the key and returns the first match, or null when the map is
     * empty.
     */
    public GiftDownloadInfo findDownloadInfo(String giftId) {
        if (downloadInfos == null || downloadInfos.size() == 0) {
            return null;
        }

        for (Map.Entry<String, GiftDownloadInfo> entry : downloadInfos.entrySet()) {
            if (entry.getKey().equals(giftId)) {
                return entry.getValue();
            }
        }

        return null;
    }

    public void removeGiftItem(String giftId) {
        giftItems.remove(giftId);
    }

    public void removePendingTask(DownloadInfo resourceInfo) {
        if (!pendingTasks.contains(resourceInfo)) {
            return;
        }

        pendingTasks.remove(resourceInfo);
    }

    /**
     * Unlike findResourceInfo, this searches allResources, so gifts that are not big are found
     * too. An empty id gives null.
     */
    public GiftResourceInfo findResourceInfoById(String giftId) {
        if (StringUtils.isEmpty(giftId)) {
            return null;
        }

        List<GiftResourceInfo> infos = BigGiftManager.getInstance().getAllResources();
        for (int i = 0; i < infos.size(); i++) {
            GiftResourceInfo resourceInfo = infos.get(i);
            if (resourceInfo.giftId.equals(giftId)) {
                return resourceInfo;
            }
        }

        return null;
    }

    /**
     * isZipValid is checked again on the io thread. It may delete a mismatched file, and then
     * nothing is unzipped. The md5 of the zip on disk goes to the database and GiftMd5Cache before
     * extraction.
     */
    public boolean unzipFullResource(final GiftResourceInfo resourceInfo) {
        final AtomicBoolean result = new AtomicBoolean(false);

        if (!GiftResourceInfo.isValid(resourceInfo)) {
            return false;
        }

        Single
            .just(resourceInfo.getFullZipFileName())
            .subscribeOn(Schedulers.io())
            .map(zipFileName -> {

                if (!isZipValid(resourceInfo)) {
                    return "";
                }

                // 解压文件到对应的目录
                CommonUtils.createDirs(resourceInfo.getBaseFullUnzipFolderName(), true);

                File zipFile = new File(resourceInfo.getFullZipFileName());
                String md5 = CommonUtils.fileMd5(zipFile);
                DatabaseManager.saveResourceMd5(resourceInfo.giftId, md5);
                GiftMd5Cache.getInstance().putValue(resourceInfo.giftId, md5);

                if (new File(resourceInfo.getBaseFullUnzipFolderName()).exists()) {
                    ZipUtils.UnZipFolder(zipFileName, resourceInfo.getBaseFullUnzipFolderName());
                }

                return "";
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableSingleObserver<String>() {

                @Override
                public void onSuccess(String s) {
                    result.set(true);
                }

                @Override
                public void onError(Throwable e) {
                    result.set(false);
                    e.printStackTrace();
                }
            });

        return result.get();
    }

    /**
     * Example: for incoming [A type 2, B big, C type 1, D big], bigGiftResources becomes [D, B, A]
     * and allResources becomes [A, B, C, D]. Big ids are checked first, so they are kept whatever
     * their type.
     */
    private void updateGiftLists(GiftResourceInfoList list) {
        // 本地现有礼物中的大礼物 id
        bigGiftIds.clear();

        List<Gift> gifts = GiftManager.getInstance().getAvailableGifts();
        if (gifts != null && gifts.size() > 0) {
            for (Gift gift : gifts) {
                if (gift.isBigGift()) {
                    bigGiftIds.add(gift.id);
                }
            }
        }


        // 礼物列表
        bigGiftResources.clear();
        allResources.clear();

        for (GiftResourceInfo info : list.mGiftResourceInfoList) {

            if (bigGiftIds.contains(info.giftId)) {
                bigGiftResources.add(0, info);
            } else if (info.type == 2) {
                bigGiftResources.add(info);
            }
        }

        allResources.addAll(list.mGiftResourceInfoList);
    }

    /**
     * Works like downloadResources for preview zips, but it skips the exclusion and stale-file
     * steps and records nothing in downloadInfos. A failure is only logged and is not added to
     * pendingTasks.
     */
    private void downloadPreviewImgs() {
        // 所有礼物下载到一个文件夹里
        CommonUtils.createDirs(bigGiftPreviewDir, true);

        // 下载预览到本地
        List<GiftResourceInfo> giftsCopy = new ArrayList<>(bigGiftResources);
        for (final GiftResourceInfo info : giftsCopy) {

            if (!GiftResourceInfo.isPreviewImgValid(info)) {
                continue;
            }

            if (isPreviewImgDownloaded(info)) {

                if (!info.isPreviewImgUnzipFolderExist()) {
                    unzipPreviewImg(info);
                }

                continue;
            }

            GiftDownloadInfo downloadInfo = info.toDownloadPreviewImgInfo();

            if (DownloadManager.getInstance().isDownloading(downloadInfo)) {
                continue;
            }

            DownloadManager
                .getInstance()
                .download(downloadInfo, new DownloadObserver<GiftDownloadInfo>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (downloadInfo == null) {
                            return;
                        }

                        AppLog.onEvent(
                                "gift_store",
                                "PreviewGiftResourceDownloadSuccess_" +
                                        downloadInfo.giftId);

                        // Each preview is unzipped as soon as its own download completes.
                        unzipPreviewImg(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (downloadInfo == null) {
                            return;
                        }

                        AppLog.onEvent(
                                "gift_store",
                                "PreviewGiftResourceDownloadFailure_" +
                                        downloadInfo.giftId);
                    }
                }, true);
        }
    }

    /**
     * All three storage directories include this number, so changing it moves every download to a
     * new folder.
     */
    public static int getResourceVersion() {
        return 11;
    }

    /**
     * A null item is ignored, and a later call for the same id replaces the earlier reference.
     */
    public void putGiftItem(String giftId, GiftItem giftItem) {
        if (giftItem == null) {
            return;
        }

        giftItems.put(giftId, new WeakReference<>(giftItem));
    }

    public void addPendingTask(DownloadInfo downloadInfo) {
        pendingTasks.add(downloadInfo);
    }

}
