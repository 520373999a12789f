/*
 * Wraps a camera-effect SDK for a live stream: it sets beauty arguments from saved preferences,
 * makes sure the sticker folders bundled in assets exist in the disk cache, and switches the
 * active sticker by feeding a folder's index.json to the SDK. The constructor runs init, which
 * applies face arguments, starts a background completeness check and copy, and registers on the
 * live event bus; release unregisters it. Gift events from the bus either start a timed sticker or
 * join a queue. Each timed sticker ends by calling playNextGift on the main handler, which shows
 * the next queued gift or restores the sticker that was active before the gifts.
 */
package net.fenberen.android.dokidoki.live;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivivo.wutasdk.FaceType;
import com.brivivo.wutasdk.ScreenshotListener;
import com.brivivo.wutasdk.WTSDK;
import com.ixnefen.transcoder.PSLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.event.GiftStickerEvent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;

import logging.log.Logger2;

import org.greenrobot.eventbus.ThreadMode;

public class SnowStickerManager {
    /**
     * Read once when the class loads; the same array is passed to both start and resume.
     */
    public static final int[] validateCode = ClientConfigManager.getInstance().getConfig().getWtValidateCode();
    /**
     * Becomes true only if start and setDebug both return without throwing; a failure leaves it
     * false and is logged and tracked.
     */
    public static boolean sdkStarted = false; // sdk启动成功状态记录

    private WTSDK sdk;
    private AssetManager assets;
    private String currentPath;
    private File cacheDir;

    // 礼物序列播放控制变量
    private volatile boolean playing;
    /**
     * Gifts that arrive while another gift is showing, kept in arrival order. Entries may be null;
     * showGift turns a null entry into an immediate skip.
     */
    private List<GiftSticker> giftQueue = new LinkedList<>();
    /**
     * Captured from currentPath when a gift sequence begins and set back once the queue is empty.
     */
    private String pendingPath; // 礼物播放时，临时保存正在播放的贴纸

    /**
     * Uses the shared WTSDK.sdk instance, so each manager configures the same SDK object.
     */
    public SnowStickerManager() {
        sdk = WTSDK.sdk;
        assets = Framework.getApp().getAssets();
        init();
    }

    /**
     * Static so it can run without a manager; success is recorded in sdkStarted, and failure is
     * only logged and tracked, never rethrown.
     */
    public static void startSdk() {
        try {
            WTSDK.sdk.start(Framework.getApp(), validateCode);
            WTSDK.sdk.setDebug(Framework.isDebug());
            sdkStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("WT auth failed, %s", e.getMessage());
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("exception", e.getMessage());
            tracker.logEvent("event_snow", "WTStart failed");
        }
    }

    /**
     * Stickers start disabled here and are enabled only when setStickerPath receives a non-empty
     * path.
     */
    private void init() {
        sdk.setDebug(Framework.isDebug());
        sdk.setBackgroundColor(0.5f, 0, 0, 1);
        sdk.setAllEffectsEnable(true);
        sdk.setStickerEnable(false);
        applyFaceArgs();
        // 创建目录 & 写入默认集合
        checkStickerResources();
        // 注册事件总线
        EventManager.registerLiveEvent(this);
    }

    public void resume() {
        sdk.resume(Framework.getApp(), validateCode);
    }

    /**
     * Order matters: saved defaults are created first, then every argument is reset to fixed
     * values, and only when LiveManager asks for a refresh do the three saved values override the
     * reset.
     */
    private void applyFaceArgs() {
        if (sdk == null) {
            return;
        }
        initFaceDefaults(); // 初始化默认美颜参数
        resetFaceArgs(false);
        if (LiveManager.getInstance().isShouldRefresh()) {
            sdk.setFaceArg(FaceType.MO_PI, Preference.getInt("beautify_smooth", 0));
            sdk.setFaceArg(FaceType.SHOU_LIAN, Preference.getInt("beautify_thin_face", 0));
            sdk.setFaceArg(FaceType.DA_YAN, Preference.getInt("beautify_big_eye", 0));
        }
    }

    /**
     * 初始化美颜默认值
     */
    private void initFaceDefaults() {
        // Returns early once all three keys exist, so values the user has already saved are never
        // replaced by SDK defaults.
        if (Preference.getPrefs().contains("beautify_smooth")
                && Preference.getPrefs().contains("beautify_thin_face")
                && Preference.getPrefs().contains("beautify_big_eye")) {
            return;
        }
        Map<FaceType, Integer> values = new HashMap<>();
        // The SDK fills the map with its default values, which become the first saved values for
        // the three keys.
        sdk.getFaceArgDefaultValues(values);
        Preference.putInt("beautify_smooth", values.get(FaceType.MO_PI));
        Preference.putInt("beautify_thin_face", values.get(FaceType.SHOU_LIAN));
        Preference.putInt("beautify_big_eye", values.get(FaceType.DA_YAN));
    }

    /**
     * Resolves cacheDir before starting the thread; setStickerPath and the copy code both build
     * paths from it.
     */
    private void checkStickerResources() {
        cacheDir = CommonUtils.getDiskCacheDir(Framework.getApp());
        Logger2.debug("sticker cache dir : %s", cacheDir.getAbsolutePath());
        // Runs on a separate thread named "sticker" so the directory scan and file copying stay
        // off the caller's thread.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                if (!isStickerFilesComplete()) {// 文件不存在 或文件不足
                    Logger2.debug("sticker files are not complete, copy from assets!");
                    EventTracker2.getInstance()
                            .logEvent("event_snow", "checkAndCopyStickerResAsync_file_incomplete");
                    copyStickersFromAssets();
                } else {// 文件完整
                    Logger2.debug("sticker files are complete :)");
                    EventTracker2.getInstance()
                            .logEvent("event_snow", "checkAndCopyStickerResAsync_files_complete");
                }
            }
        }, "sticker", true).start();
    }

    /**
     * A sticker counts only if it is a subdirectory of cacheDir/stickers that contains an
     * index.json; plain files and folders without that file are ignored.
     */
    private boolean isStickerFilesComplete() {
        File dir = new File(cacheDir, "stickers");
        if (dir.exists()) {
            File[] children = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (!pathname.isDirectory()) {
                        return false;
                    }
                    File index = new File(pathname, "index.json");
                    return index.exists();
                }
            });
            // The count must be exactly 23. For example, 22 valid folders, or 24, return false and
            // trigger a full copy from assets.
            if (children == null || children.length != 23) {
                Logger2.debug("sticker file size %s / %s",
                        children == null ? "null" :children.length, 23);
                return false;
            }
        } else {
            Logger2.debug("sticker file do NOT exists");
            return false;
        }
        return true;
    }

    /**
     * Copies one level deep: each entry under assets "stickers" is treated as a folder, and each
     * file in it is copied. An exception while listing or opening stops the remaining folders, but
     * the finished event is still logged.
     */
    private void copyStickersFromAssets() {
        Logger2.debug("copyStickersFromAssets");
        try {
            String[] folders = assets.list("stickers");
            for (String each_folder : folders) {
                String folder = "stickers/" + each_folder;
                String[] files = assets.list(folder);
                for (String file : files) {
                    copyStickerFile(folder, file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("exception", e.getMessage());
            tracker.logEvent("event_snow", "copyStickersFromAssets_failed");
        }
        EventTracker2.getInstance()
                .logEvent("event_snow", "copyStickersFromAssets_finished");
    }

    /**
     * Mirrors the asset path under cacheDir; for example, folder "stickers/nose_dog" and file
     * "index.json" end up at cacheDir/stickers/nose_dog/index.json, overwriting any existing file.
     */
    private void copyStickerFile(String folder, String file) {
        File dir = new File(cacheDir, folder);
        dir.mkdirs();

        // mkdirs returns false when the directory already exists, so the result is judged by
        // isDirectory instead.
        if (!dir.isDirectory()) {
            PSLog.e("wt", "copy failed!");
            Logger2.debug("copy sticker failed: not dir");
            EventTracker2.getInstance()
                    .logEvent("event_snow", "copySticker_not_dir");
            return;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(new File(dir, file));

            InputStream assetInputStream = assets.open(folder + "/" + file);

            byte[] buff = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop; each chunk holds at most 1024
            // bytes.
            while((count = assetInputStream.read(buff)) > 0) {
                fos.write(buff, 0, count);
            }
            assetInputStream.close();
            fos.flush();
            fos.close();
            Logger2.debug("copy sticker : %s success", dir.getAbsolutePath() + file);
        } catch (IOException e) {
            e.printStackTrace();
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("exception", e.getMessage());
            tracker.logEvent("event_snow", "copySticker_exception");
        }
    }

    // 当前设置的贴纸路径，为空时返回null
    public String getCurrentPath() {
        // An empty string is stored when stickers are disabled, so callers see null for both
        // "never set" and "disabled".
        if (TextUtils.isEmpty(currentPath)) {
            return null;
        }
        return currentPath;
    }

    public void pause() {
        sdk.pause();
    }

    public void release() {
        giftQueue.clear();
        EventManager.unregisterLiveEvent(this);
    }

    // 截屏
    public void takeScreenshot(final ScreenshotCallback callback, int width, int height) {
        // A null callback means no screenshot is requested at all. The SDK failure message is
        // dropped, and the callback only learns that the capture failed.
        if (callback == null) {
            return;
        }
        sdk.screenshot(new ScreenshotListener() {
            @Override
            public void onCaptureFailed(String s) {
                callback.onFailure();
            }

            @Override
            public void onImageCaptured(Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }
        }, width, height);
    }

    /**
     * 设置贴纸（非SDK线程）
     * @param path 贴纸路径
     */
    public void setStickerPathAsync(final String path) {
        // Each call starts its own "set-sticker" thread, which runs setStickerPath and its file
        // read.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                setStickerPath(path);
            }
        }, "set-sticker", true).start();
    }

    public void setFaceArg(FaceType type, int val) {
        if (sdk != null) {
            sdk.setFaceArg(type, val);
        }
    }

    /**
     * 重置美颜参数
     * @param isFilter true：恢复SDK默认值，false：设置为固定初始值
     */
    public void resetFaceArgs(boolean isFilter) {
        // Does nothing without an SDK; with isFilter true the SDK restores its own defaults
        // instead of the fixed values below.
        if (sdk == null) {
            return;
        }
        if (isFilter) {
            sdk.resetFaceValues();
        } else {
            // Five arguments go to 0 and two go to 50, which is the fixed starting state applied
            // at init before any saved values.
            FaceType[] types = {FaceType.MO_PI, FaceType.XIAO_LIAN,
                    FaceType.SHOU_LIAN, FaceType.SHOU_BI, FaceType.DA_YAN};
            FaceType[] types2 = {FaceType.XIA_BA, FaceType.ZUI_XING};

            for (FaceType type : types) {
                sdk.setFaceArg(type, 0);
            }
            for (FaceType type : types2) {
                sdk.setFaceArg(type, 50);
            }
        }
    }

    /**
     * 设置贴纸路径
     * @param relativePath 贴纸相对路径，为空时禁用贴纸
     */
    public void setStickerPath(String relativePath) {
        // Null is turned into "" so that null and empty both mean "disable" and match the ""
        // stored by a previous disable.
        if (relativePath == null) {
            relativePath = "";
        }
        // Example: setting "stickers/nose_dog" twice in a row logs already_set on the second call
        // and leaves the SDK untouched.
        if (relativePath.equals(currentPath)) {
            Logger2.debug("already set %s", relativePath);
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("path", relativePath);
            tracker.logEvent("event_snow", "already_set");
            return;
        }
        // currentPath is updated before index.json is read, so a later call with the same path
        // returns early even if this read fails.
        currentPath = relativePath;
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("path", relativePath);
        tracker.logEvent("event_snow", "set");
        if (TextUtils.isEmpty(relativePath)) {
            sdk.setStickerEnable(false);
            Logger2.debug("disable sticker");
            return;
        }
        File sticker_dir = new File(cacheDir, relativePath);
        Logger2.debug("set sticker path >> %s", sticker_dir.getAbsolutePath());

        File json_file = new File(sticker_dir, "index.json");
        StringBuilder json_content = new StringBuilder();
        // A read failure is tracked, but execution continues: the SDK still gets enabled with
        // whatever text was read, possibly an empty string.
        try {
            FileReader fileReader = new FileReader(json_file);
            char[] buf = new char[1024];
            int read;
            while ((read = fileReader.read(buf)) > 0) {
                json_content.append(buf, 0, read);
            }
            fileReader.close();
        } catch (Exception e) {
            EventTracker2 errorTracker = EventTracker2.getInstance();
            errorTracker.putParam("path", relativePath);
            errorTracker.putParam("exception", e.getMessage());
            errorTracker.logEvent("event_snow", "exception");
            e.printStackTrace();
        }

        String jsonStr = json_content.toString();
        String dirPath = sticker_dir.getAbsolutePath();
        sdk.setStickerEnable(true);
        // The SDK receives the JSON text together with the absolute folder path.
        sdk.setSticker(jsonStr, dirPath);
    }

    // 播放礼物贴纸，relativePath为空时直接播放下一个
    private void showGift(final String relativePath, float duration) {
        // Each gift is tracked with its path and duration before playback; an empty path skips
        // straight to the next queued gift.
        Logger2.debug("show snow gift %s", relativePath);
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("path", relativePath);
        tracker.putParam("duration", duration);
        tracker.logEvent("event_snow_gift", "show");
        if (TextUtils.isEmpty(relativePath)) {
            playNextGift();
            return;
        }
        // The sticker is applied on a background thread, while the end-of-gift timer below runs on
        // the main handler.
        setStickerPathAsync(relativePath);
        Logger2.debug("duration %s", duration);
        // 设置播放时间后，自动退出
        if (duration == 0) {
            // A zero duration becomes 6 seconds; for example, 2.5 becomes a 2500 ms delay and 0
            // becomes 6000 ms.
            duration = 6; // duration设为0，默认6秒
        }
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextGift();
            }
        }, (int) (duration * 1000));
    }

    // 根据贴纸id获取贴纸路径
    public static String getStickerPathById(long stickerId) {
        // The long id is narrowed to int before matching. Ids 1 to 23 map to folders under
        // "stickers", and any other id returns null, which showGift treats as a skip.
        String path = null;
        switch ((int) stickerId) {
            case 1: {
                path = "stickers/KaTong3";
            }
            break;
            case 2: {
                path = "stickers/KaTong4";
            }
            break;
            case 3: {
                path = "stickers/KaTong5";
            }
            break;
            case 4: {
                path = "stickers/triger_yueliangtu";
            }
            break;
            case 5: {
                path = "stickers/triger_aizaiyiqi";
            }
            break;
            case 6: {
                path = "stickers/triger_baowenmao";
            }
            break;
            case 7: {
                path = "stickers/triger_fenxiong";
            }
            break;
            case 8: {
                path = "stickers/triger_hongchun";
            }
            break;
            case 9: {
                path = "stickers/triger_huangguanmao";
            }
            break;
            case 10: {
                path = "stickers/triger_love";
            }
            break;
            case 11: {
                path = "stickers/triger_weijinqiutian";
            }
            break;
            case 12: {
                path = "stickers/nose_shengdanmao";
            }
            break;
            case 13: {
                path = "stickers/triger_angel";
            }
            break;
            case 14: {
                path = "stickers/triger_bangbing";
            }
            break;
            case 15: {
                path = "stickers/triger_boom";
            }
            break;
            case 16: {
                path = "stickers/triger_qingrenjie";
            }
            break;
            case 17: {
                path = "stickers/triger_tuya";
            }
            break;
            case 18: {
                path = "stickers/triger_whitefox";
            }
            break;
            case 19: {
                path = "stickers/nose_blackcat";
            }
            break;
            case 20: {
                path = "stickers/nose_zhamao2";
            }
            break;
            case 21: {
                path = "stickers/nose_dog";
            }
            break;
            case 22: {
                path = "stickers/head_kongl2";
            }
            break;
            case 23: {
                path = "stickers/triger_xiari";
            }
            break;
            default:
            break;
        }
        return path;
    }

    /**
     * EventBus delivers this on a background thread, so the main thread is never blocked by the
     * monitor below.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSnowGiftEvent(GiftStickerEvent event) {
        // Invalid events are dropped before any playback state changes.
        if (!event.isValid()) {
            return;
        }
        // Uses the same monitor as the synchronized playNextGift, so starting, queueing and
        // dequeuing never interleave.
        synchronized (SnowStickerManager.this) {
            if (playing) {// 播放礼物途中收到礼物事件，加入队列
                giftQueue.add(event.sticker);
            } else {
                playing = true;
                // Saves the sticker that was active before the first gift; gifts queued later do
                // not change it.
                pendingPath = currentPath;
                if (event.sticker != null) {
                    showGift(getStickerPathById(event.sticker.id), event.sticker.duration);
                } else {
                    showGift(null, 0);
                }
            }
        }
    }

    /**
     * Called when a gift's timer fires or directly from showGift for an empty path; the monitor is
     * reentrant, so the direct call inside onSnowGiftEvent does not block. Example: gifts A then B
     * arrive; after A's timer, B is dequeued and shown; after B's timer, the queue is empty, so
     * pendingPath is restored and playing is cleared.
     */
    private synchronized void playNextGift() {
        if (giftQueue.isEmpty()) {
            setStickerPathAsync(pendingPath);
            Logger2.debug("no snow sticker path %s", pendingPath);
            playing = false;
        } else {
            Logger2.debug("snow gift remain %s", giftQueue.size());
            // Takes the oldest entry first, which keeps gifts in arrival order.
            GiftSticker sticker = giftQueue.get(0);
            giftQueue.remove(0);
            showGift(sticker == null ? null : getStickerPathById(sticker.id), (sticker == null) ? 0 : sticker.duration);
        }
    }
}
