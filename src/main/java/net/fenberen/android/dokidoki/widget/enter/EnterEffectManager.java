/*
 * Queues and plays sliding entrance banners for users in a live room, and keeps the downloadable
 * banner assets on disk in step with the server. Socket messages reach show, which plays one at
 * once only when nothing is playing and the room is ready, and otherwise queues it. When a
 * banner's animation set ends, its listener removes the view, clears isPlaying and pulls the next
 * queued message. Event-bus handlers for live readiness, orientation and video events change the
 * flags and restart the queue. requestEffects saves the server's effect list, then downloads and
 * unzips assets on IO threads, recording download and unzip state in the database.
 */
package net.fenberen.android.dokidoki.widget.enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.api.download.DownloadManager;
import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.orientation.Orientation;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoEntranceEvent;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffect;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffectResponse;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ZipUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des:
 * <ul>
 * 入场动画管理类
 * <p>
 * 动画播放流程
 * - 接到socket消息
 * - 有播放中的动画 或者 未加入直播间 则将该消息加入队列
 * - 否则 播放动画
 * - 动画播放完毕, 播放下一条动画效果
 * </ul>
 */
public class EnterEffectManager {
    /**
     * Absolute path of the app's internal files directory, computed once when the class loads.
     */
    public static final String filesPath;
    public static final String enterEffectDir;

    static {
        filesPath = Framework.getApp().getFilesDir().getAbsolutePath();
        // Both the downloaded zips (getZipFileName) and their extracted folders (getDirName) live
        // directly under this directory.
        enterEffectDir = filesPath + File.separator + "enter_effect";
    }

    /**
     * Created lazily by getInstance and cleared by release.
     */
    private static EnterEffectManager instance;
    /**
     * Replaced on every playEffect. It is removed from the container when the set ends, on reset,
     * or on a switch to landscape.
     */
    private EnterEffectView currentView;
    private ViewGroup container;
    /**
     * Set by show when it accepts a message and cleared when the set ends or a skip path returns.
     * While it is true, new messages are queued.
     */
    private boolean isPlaying;
    // 等待播放动画的消息队列
    private LinkedBlockingQueue<SocketMessageData> pendingQueue = new LinkedBlockingQueue<>();
    // 当前是否加入直播间
    private boolean isLiveReady;
    // 当前是否处于横屏
    private boolean isLandscape;
    /**
     * Starts as an empty set so the orientation handler has something to cancel before the first
     * banner. A new set is assigned per banner.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private EnterEffectClickListener clickUserListener;

    /**
     * Each instance registers for live events, including instances made outside getInstance, until
     * release unregisters it.
     */
    public EnterEffectManager() {
        registerEventBus();
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while no instance exists yet.
     */
    public static EnterEffectManager getInstance() {
        if (instance == null) {
            synchronized (EnterEffectManager.class) {
                if (instance == null) {
                    instance = new EnterEffectManager();
                }
            }
        }
        return instance;
    }

    private void registerEventBus() {
        EventManager.registerLiveEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCheckAndShow(LiveVideoEvent event) {
        // Clears isPlaying without checking whether a set is still running, then tries the next
        // queued message.
        isPlaying = false;
        playNextPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveReadyEvent(SimpleLiveEvent event) {
        // Invalid events, and events that arrive while no live is active, leave the flags
        // untouched.
        if (!event.isValid()) return;
        if (!LiveManager.getInstance().isLiveActive()) return;

        // From here on show plays messages instead of only queueing them.
        isLiveReady = true;
        playNextPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEvent(OrientationEvent event) {
        if (!event.isValid()) return;
        if (!LiveManager.getInstance().isLiveActive()) return;

        // Any orientation other than PORTRAIT counts as landscape.
        if (event.orientation != Orientation.PORTRAIT) {
            // This is set before the cancel below on purpose. Cancelling a running set runs its
            // end listener, which pulls the next message, and that message then hits the landscape
            // check in playEffect.
            isLandscape = true;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            if (container != null) {
                // The banner is also removed directly, which covers the case where no set was
                // running.
                container.removeView((View) currentView);
            }
        } else {
            isLandscape = false;
            // Back in portrait, draining of the queue resumes.
            playNextPending();
        }
    }

    public void setOnClickUserListener(EnterEffectClickListener listener) {
        // Each banner created in playEffect receives this listener, so a change applies from the
        // next banner on.
        clickUserListener = listener;
    }

    private void downloadEffects() {
        // Only the records the database reports as needing download are fetched. Each zip is saved
        // as enterEffectDir plus getZipFileName.
        List<EnterEffect> effectList = DatabaseManager.getEffectsToDownload();
        if (effectList == null || effectList.isEmpty()) {
            return;
        }

        for (EnterEffect effect : effectList) {
            DownloadInfo info = new DownloadInfo(effect.url, enterEffectDir, effect.getZipFileName());
            DownloadManager.getInstance().download(info, new DownloadObserver<DownloadInfo>() {
                @Override
                public void onNext(DownloadInfo downloadInfo) {

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Once a download completes, unzipEffect checks the zip's md5 before
                    // extracting it.
                    unzipEffect(effect.effect_id);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The failure is only logged, with the exception class name and message.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("error", e.getClass().getSimpleName());
                    params.put("message", e.getMessage());
                    AppLog.onEvent("enter_effect", "download", "fail", params);
                }
            }, false);
        }
    }

    private void loadLocalEffects() {
        // Covers zips that are already on disk but not yet extracted. unzipEffect re-checks the
        // md5, so a bad or partial file fails there.
        List<EnterEffect> effects = DatabaseManager.getEffectsToUnzip();
        if (effects == null || effects.isEmpty()) {
            return;
        }

        for (EnterEffect effect : effects) {
            unzipEffect(effect.effect_id);
        }
    }

    /**
     * Builds a comma-separated list of "id_version" entries. For example, effects (3, version 2)
     * and (7, version 5) give "3_2,7_5".
     */
    private String getEffectIdVersions() {
        List<EnterEffect> effects = DatabaseManager.getAllEnterEffects();
        if (effects == null || effects.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (EnterEffect effect : effects) {
            // A separator goes before every entry except the first.
            if (!isFirst) {
                builder.append(",");
            }
            builder.append(effect.effect_id).append("_").append(effect.version);

            if (isFirst) {
                isFirst = false;
            }
        }
        return builder.toString();
    }

    // 播放队列中的下一条动画
    private void playNextPending() {
        if (pendingQueue.isEmpty()) return;
        // poll removes the head, giving messages in arrival order.
        SocketMessageData messageData = pendingQueue.poll();
        if (messageData != null) {
            // show may put the message back in the queue if playback is still blocked.
            show(messageData);
        }
    }

    /**
     * 重置状态并移除当前动画视图
     */
    public synchronized void reset() {
        // The queue and all flags are cleared, so nothing plays until a new live-ready event sets
        // isLiveReady again.
        pendingQueue.clear();
        isPlaying = false;
        isLiveReady = false;
        isLandscape = false;

        // The container is dropped only when a view exists. After that, setContainer must be
        // called again before playEffect can show anything.
        if (container != null && currentView != null) {
            container.removeView((View) currentView);
            container = null;
        }
    }

    public void release() {
        if (container != null) container = null;
        if (clickUserListener != null) clickUserListener = null;
        // With the singleton cleared, the next getInstance builds a fresh manager that registers
        // again.
        if (instance != null) instance = null;

        EventManager.unregisterLiveEvent(this);
    }

    // 核心方法: 判断是否播放动画
    public synchronized void show(SocketMessageData data) {
        // 检查是否存在于队列中
        if (pendingQueue.contains(data)) {
            // The check uses SocketMessageData equality, so a copy of a message already waiting is
            // dropped. The message currently playing is not in the queue and is not compared.
            return;
        }

        // 检测是否允许播放
        if (isPlaying || !isLiveReady) {
            // Queued messages wait until a set ends or a readiness or orientation event calls
            // playNextPending.
            pendingQueue.add(data);
            return;
        }

        // The flag is set before playEffect, so any show call that arrives during the banner
        // queues its message.
        isPlaying = true;

        try {
            // Any exception while building the view or the animation clears the flag and moves on,
            // so the queue does not stall.
            playEffect(data);
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            playNextPending();
        }
    }

    private void playEffect(SocketMessageData messageData) {
        // In this case the message is dropped, not queued.
        if (container == null || messageData == null) {
            isPlaying = false;
            AppLog.onEvent("enter_effect", "show", "invalid");
            return;
        }

        // While in landscape the message is skipped and the playing flag is cleared; the queue
        // drains again on the return to portrait.
        if (isLandscape) {
            isPlaying = false;
            AppLog.onEvent("enter_effect", "show", "landscape");
            return;
        }

        // 答题页面不显示入场动画
        if (QuizManager.getInstance().isInQuizRoom()) {
            // As in the other skip paths, clearing the flag lets the next message through.
            isPlaying = false;
            AppLog.onEvent("enter_effect", "show", "quiz_room");
            return;
        }

        // The type is compared as a string. Matching messages post a VideoEntranceEvent instead of
        // adding a banner.
        if ("-1001".equals(messageData.type)) {
            // 欢迎动画由其它地方处理
            EventManager.postLiveEvent(new VideoEntranceEvent());
            AppLog.onEvent("enter_effect", "show", "welcome");
            return;
        }

        // 创建EnterEffectView
        currentView = createView(messageData.effectType);
        // createView gives null when the id is neither built-in nor present in the database.
        if (currentView == null) {
            isPlaying = false;
            AppLog.onEvent("enter_effect", "show", "invalid view");
            return;
        }
        AppLog.onEvent("enter_effect", "show", "show");

        if (clickUserListener != null) {
            currentView.setOnClickUserListener(clickUserListener);
        }

        // The container width is read before the banner is added. The slide-in starts at this
        // offset, so a container that has not been laid out yet (width 0) gives no entry travel
        // beyond 50px.
        int width = container.getWidth();
        // User and text are applied only when the user has a non-empty screen name.
        if (messageData.user != null && !TextUtils.isEmpty(messageData.user.getScreenName())) {
            currentView.setUser(messageData.user);
            currentView.setText(messageData.msg);
        }

        if (currentView instanceof UniversalEnterEffectView) {
            ((UniversalEnterEffectView) currentView).refreshBackground();
        }

        // 设置currentView layoutParams
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is 2/7 of the screen height plus 75dp. For example, a 1400px screen at
        // density 2 gives 400 + 150 = 550px.
        layoutParams.setMargins(0, 0, 0, (int) (DisplayUtils.getScreenHeight() * 2.0 / 7.0) + DisplayUtils.dpToPx(75.0F));
        ((View) currentView).setLayoutParams(layoutParams);

        // addView throws if the view already has a parent, so an existing parent gives it up
        // first.
        if (((View) currentView).getParent() != null) {
            ((ViewGroup) ((View) currentView).getParent()).removeView((View) currentView);
        }

        // 添加view
        container.addView((View) currentView);

        // 设置动画
        ObjectAnimator slideIn = ObjectAnimator.ofFloat((View) currentView, "TranslationX", width, 50);
        // There are three phases. First it slides in for 500ms from width to 50px, then drifts
        // 50px to 0 over 2000ms, then waits 1000ms and slides out for 500ms to -width, about 4s in
        // total. With width 1080 the path is 1080 → 50 → 0 → -1080.
        ObjectAnimator slideToLeft = ObjectAnimator.ofFloat((View) currentView, "TranslationX", 50, 0);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat((View) currentView, "TranslationX", 0, -1 * width);
        slideIn.setDuration(500);
        slideIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view's own effect starts only once it reaches the resting area.
                currentView.playEnterAnimation();
            }
        });
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view's inner effect is stopped after it has slid off screen.
                currentView.stopEnterAnimation();
            }
        });
        slideToLeft.setDuration((long) 2000);
        slideOut.setDuration(500);
        // The delay holds the banner still at 0 for one second before it slides out.
        slideOut.setStartDelay(1000);

        // The new set is kept in the field so the orientation handler can cancel the banner that
        // is currently playing.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This also runs after a cancel. The null checks cover a container or view already
                // cleared by reset.
                if (container != null && currentView != null) {
                    container.removeView((View) currentView);
                }
                isPlaying = false;
                // This call is what drains the queue during normal play, one banner after another.
                playNextPending();
            }
        });
        animatorSet.playSequentially(slideIn, slideToLeft, slideOut);
        animatorSet.start();
    }

    /**
     * Returns this for chaining. The layout params built in playEffect are
     * RelativeLayout.LayoutParams aligned to the parent's bottom, and that rule only takes effect
     * in a RelativeLayout parent.
     */
    public EnterEffectManager setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public EnterEffectView createView(int effectId) {
        // Ids 11 to 13 map to built-in view classes. Any other id is looked up in the database on
        // the calling thread.
        switch (effectId) {
            case 11:
                return new AnniversaryEnterEffectView(Framework.getApp());
            case 12:
                return new FamilyEnterEffectView(Framework.getApp());
            case 13: {
                return new ChristmasEnterEffect(Framework.getApp());
            }
            default:
                EnterEffect effect = DatabaseManager.getEnterEffect(effectId);
                if (effect == null) {
                    return null;
                } else {
                    UniversalEnterEffectView view = new UniversalEnterEffectView(Framework.getApp());
                    view.setEnterEffect(effect);
                    return view;
                }
        }
    }

    /**
     * The server receives the local id/version list. On success the returned list is saved before
     * assets are processed. On failure the assets already recorded in the database are still
     * processed.
     */
    public void requestEffects() {
        DokiApi.getEnterEffect(getEffectIdVersions(), new ApiCallback<EnterEffectResponse>() {
            @Override
            public void onSuccess(EnterEffectResponse data) {
                // The save runs on an IO thread, and onComplete runs on that same thread, so
                // downloads and extraction start from there.
                Observable.create((ObservableOnSubscribe<Object>) e -> {
                    // 缓存所有有效数据
                    DatabaseManager.saveEnterEffects(data.list);
                    // 下载已缓存的数据
                    e.onComplete();
                }).subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // Missing zips are downloaded first, then zips already on disk are
                                // extracted.
                                downloadEffects();
                                loadLocalEffects();
                            }
                        });
            }

            @Override
            public void onFail(Throwable t) {
                downloadEffects();
                loadLocalEffects();
            }
        });
    }

    private void setDownloadState(final int effectId, final boolean state) {
        // This is a database write on an IO thread. The caller continues without waiting for it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DatabaseManager.setDownloaded(effectId, state);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void setUnzipState(final int effectId, final boolean state) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DatabaseManager.setUnzipped(effectId, state);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void unzipEffect(int effectId) {
        // 1. 校验数据有效性
        // 2. 检测MD5是否匹配, 匹配继续, 不匹配删除
        // 3. 检测本地是否已解压过文件夹, 若有删除
        // 4. 解压文件夹
        // 5. 进行状态回调
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // The record is read again on the IO thread, so the md5 and file names come from
                // the database as it is at that moment.
                EnterEffect effect = DatabaseManager.getEnterEffect(effectId);
                if (effect == null) {
                    e.onError(new IllegalArgumentException("no enter effect find"));
                    return;
                }

                try {
                    File zipFile = new File(enterEffectDir + File.separator + effect.getZipFileName());
                    // On any mismatch the zip is deleted and the database records it as not
                    // downloaded.
                    if (!TextUtils.equals(effect.md5, CommonUtils.fileMd5(zipFile))) {
                        // md5不匹配, 删除文件
                        //noinspection ResultOfMethodCallIgnored
                        zipFile.delete();
                        setDownloadState(effectId, false);
                        e.onError(new IllegalArgumentException("file's md5 not fit"));
                        return;
                    }

                    // Marked as downloaded only after the md5 matches.
                    setDownloadState(effectId, true);

                    // 检测文件夹是否存在
                    File targetDir = new File(enterEffectDir + File.separator + effect.getDirName());
                    if (targetDir.exists()) {
                        // The old extracted folder is removed so files from a previous version do
                        // not mix with the new ones.
                        FileUtils.deleteDirectory(targetDir.getAbsolutePath());
                    }

                    // mkdirs returns false if the folder could not be created, including when it
                    // still exists because the deletion above failed.
                    if (!targetDir.mkdirs()) {
                        e.onError(new IOException("create dir error"));
                        return;
                    }

                    try {
                        ZipUtils.UnZipFolder(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
                    } catch (Exception exception) {
                        // A broken archive is treated like a bad download: the zip is removed and
                        // the download flag is cleared.
                        zipFile.delete();
                        setDownloadState(effectId, false);
                        e.onError(exception);
                        return;
                    }

                    // The zip is passed to the observer, which deletes it once extraction has
                    // succeeded.
                    e.onNext(zipFile);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                    return;
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(File file) {
                        if (file != null && file.exists()) {
                            // Only the extracted folder stays on disk. Then the database records
                            // the effect as unzipped.
                            file.delete();
                        }
                        setUnzipState(effectId, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("error", e.getClass().getSimpleName());
                        params.put("message", e.getMessage());
                        // Every failure of unzipEffect ends here, including a missing record, an
                        // md5 mismatch and folder errors, all logged as "unzip" failures.
                        AppLog.onEvent("enter_effect", "unzip", "fail", params);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
