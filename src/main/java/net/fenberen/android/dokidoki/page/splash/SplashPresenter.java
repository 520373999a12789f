/*
 * Drives the splash sequence through SplashHandler messages. Once the view exists, it refreshes
 * cookies and global request params, asks for a device id, and either starts at once or, with no
 * stored UDID, waits 800 ms (message 1). The start step fetches client config and after another
 * 800 ms (message 2) picks and shows a cached splash image, then schedules message 0, whose
 * handler calls gotoMain. onStop records and drops queued steps, and onStart replays them or
 * schedules a short timeout. Alongside this it preloads home banners on each resume and refreshes
 * chat-background and avatar-border config files on IO threads.
 */
package net.fenberen.android.dokidoki.page.splash;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.AnchorAvatarInfo;
import net.fenberen.android.dokidoki.bean.ChatItemUiInfo;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.page.main.preload.HomePreloader;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.widget.ChatItemView2;
import net.fenberen.android.dokidoki.widget.enter.EnterEffectManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.DeviceIdEvent;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.greenrobot.eventbus.Subscribe;

public class SplashPresenter extends AppPresenter<SplashView> {

    /**
     * Reset to false in onCreate; the timeout message does nothing while it is true.
     */
    private volatile boolean stopped;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private SplashHandler splashHandler;
    private List<SplashImageInfo> imageList;
    /**
     * Assigned only inside chooseBestImage and never cleared, so it keeps the last pick.
     */
    private SplashImageInfo bestImage;
    private String udid;
    /**
     * Records that onStop removed a queued start (1) or show (2) message, so onStart can resend
     * it.
     */
    private boolean startStepPending;
    private boolean showStepPending;

    /**
     * Holds the presenter through a WeakReference so delayed messages do not keep it reachable.
     */
    private static class SplashHandler extends Handler {
        /**
         * True after cancelTimeout and false after scheduleTimeout; isCancelled reports it.
         */
        private boolean pending;
        private WeakReference<SplashPresenter> presenterRef;

        public SplashHandler(SplashPresenter presenter) {
            super();
            presenterRef = new WeakReference<>(presenter);
        }

        public void scheduleTimeout(int duration) {
            pending = false;
            sendEmptyMessageDelayed(0, duration);
        }

        public void cancelTimeout() {
            pending = true;
            removeMessages(0);
        }

        public boolean isCancelled() {
            return pending;
        }

        @Override
        public void handleMessage(Message msg) {
            SplashPresenter presenter = presenterRef.get();
            // 0 is the timeout that leaves the splash, 1 is the delayed start step, and 2 shows
            // the splash image.
            switch (msg.what) {
                case 0:
                    if (presenter.stopped) return;
                    presenter.mView.gotoMain(null);
                    break;
                case 1:
                    if (presenter != null) {
                        presenter.startMainDelayed();
                        RuntimePromptManager.getInstance().init();
                        EnterEffectManager.getInstance().requestEffects();
                    }
                    break;
                case 2:
                    if (presenter != null) {
                        presenter.showSplashImage();
                    }
                    break;
                default:
                    presenter.mView.gotoMain(null);
                    break;
            }
        }

        /**
         * Drops only the step messages; the timeout message is removed by cancelTimeout.
         */
        public void removePendingMessages() {
            removeMessages(1);
            removeMessages(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopped = false;
        splashHandler = new SplashHandler(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (splashHandler != null) {
            splashHandler.cancelTimeout();
            splashHandler.removePendingMessages();
            splashHandler = null;
        }
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Receives the device id over the default event bus, registered in onViewCreated and
     * unregistered in onDestroy.
     */
    @Subscribe
    public void onDeviceIdEvent(DeviceIdEvent event) {
        udid = event.deviceId;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("start preload home banners");
        HomePreloader.getInstance().loadBanners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back after onStop cancelled the timeout, the app leaves the splash 255 ms later
        // instead of waiting out the full image time again.
        // A start or show step dropped by onStop runs again now and schedules its own timeout.
        if (startStepPending || showStepPending) {
            // The start step wins because it queues the show step itself through startMainDelayed.
            splashHandler.sendEmptyMessage(startStepPending ? 1 : 2);
            startStepPending = false;
            showStepPending = false;
        } else if (splashHandler.isCancelled()) {
            splashHandler.scheduleTimeout(255);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each flag keeps an earlier record, so an onStop without an onStart in between cannot
        // lose a step.
        startStepPending = startStepPending || splashHandler.hasMessages(1);
        showStepPending = showStepPending || splashHandler.hasMessages(2);
        // This marks the timeout as cancelled, which leads onStart to schedule the short 255 ms
        // exit.
        splashHandler.cancelTimeout();
        splashHandler.removePendingMessages();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Registration happens before initServices calls requestUdid, so a device id event posted
        // in response can reach onDeviceIdEvent.
        EventManager.registerDefaultEvent(this);

        initServices();

        loadChatBackgrounds();
        fetchAnchorAvatar();
    }

    private void initServices() {
        MMCookieManager.refreshCookie();

        putGlobalParams();

        requestUdid();

        if (Framework.isDebug()) {
            DebugConfig.loadSettings();
            Timber.i("DebugTool inited");
        }

        initUdidAndStart();
    }

    /**
     * Builds a "type_version," key from the chat background map, loading the map once when it is
     * null. For example, entries of type 3 version 2 and type 5 version 1 give "3_2,5_1,", in
     * HashMap order. JSON found in the preference is moved into the config file and the preference
     * is cleared; otherwise the JSON is read from the file.
     */
    private String buildChatBgKey() {
        StringBuilder builder = new StringBuilder();
        if (ChatItemView2.bgInfoMap == null) {
            // SharedPreferences 换成文件存储
            String chatBgInfoJson = Preference.getString("chat_bg_type", "");
            if (TextUtils.isEmpty(chatBgInfoJson)) {
                chatBgInfoJson = ConfigFileUtil.getFromFile("chat_bg_type");
            } else {
                ConfigFileUtil.saveToFile("chat_bg_type", chatBgInfoJson);
                Preference.putString("chat_bg_type", null);
            }
            try {
                ChatItemView2.bgInfoMap = JacksonUtils.readValue(chatBgInfoJson, new TypeReference<HashMap<Integer, ChatItemUiInfo.ChatItemBgInfo>>() {
                });
            } catch (Exception e) {
            }
        }
        // A failed parse or an empty map leaves an empty map that saveChatBgInfo can fill, and the
        // key has no entries.
        if (ChatItemView2.bgInfoMap == null || ChatItemView2.bgInfoMap.size() == 0) {
            ChatItemView2.bgInfoMap = new HashMap<>();
        } else {
            for (Map.Entry<Integer, ChatItemUiInfo.ChatItemBgInfo> entry : ChatItemView2.bgInfoMap.entrySet()) {
                ChatItemUiInfo.ChatItemBgInfo bgInfo = entry.getValue();
                builder.append(bgInfo.bkg_type);
                builder.append("_");
                builder.append(bgInfo.version);
                builder.append(",");
            }
        }

        return builder.toString();
    }

    private void fetchAnchorAvatar() {
        // allowResponse returns false once mView is null, so results that arrive after the view is
        // gone are dropped.
        DokiApi.getAnchorAvatarBorder(new ApiCallback<AnchorAvatarInfo>() {
            @Override
            public void onSuccess(AnchorAvatarInfo response) {
                saveAnchorAvatar(response);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * If no cached image qualifies, clears the shown-id history and tries again, so images that
     * were already shown can be picked again.
     */
    private void loadSplashImages() {
        String json = Preference.getString("SplashImageInfoList", null);
        SplashImageListResponse response = JacksonUtils.readValue(json, SplashImageListResponse.class);
        imageList = response != null ? response.splashImageInfoList : null;
        chooseBestImage();
        if (bestImage == null) {
            // 本地无满足条件数据，从头开始过滤展示历史
            Set<String> ids = Preference.getStringSet("splash_image_shown_ids", null);
            if (ids != null && !ids.isEmpty()) {
                Preference.putStringSet("splash_image_shown_ids", null);
                chooseBestImage();
            }
        }
    }

    /**
     * Candidates must be valid, have start ≤ now ≤ end in epoch milliseconds, and either fall
     * inside their special hours or not be in the shown set; entries with unparseable timestamps
     * are skipped. A candidate with special hours beats one without, and otherwise the strictly
     * higher priority wins, so ties keep the earlier entry. For example, A with priority 5 and no
     * special hours loses to B with priority 1 and special hours.
     */
    private void chooseBestImage() {
        if (imageList == null) return;
        Set<String> shown = Preference.getStringSet("splash_image_shown_ids", null);
        if (shown == null) {
            shown = new HashSet<>();
        }
        for (SplashImageInfo imageInfo : imageList) {
            if (!SplashImageInfo.isValid(imageInfo)) continue;
            long now = System.currentTimeMillis();
            Timber.d("chooseBestImage, now %s, start %s, end %s", now, imageInfo.startTimeStamp, imageInfo.endTimeStamp);
            try {
                if (Long.valueOf(imageInfo.startTimeStamp) > now || Long.valueOf(imageInfo.endTimeStamp) < now) {
                    continue;
                }
                // An empty branch keeps the entry as a candidate.
                if (imageInfo.isInSpecialTime() || !shown.contains(String.valueOf(imageInfo.id))) {

                } else {
                    continue;
                }
            } catch (NumberFormatException e) {
                continue;
            }

            if (bestImage == null) {
                bestImage = imageInfo;
            } else {
                if (!bestImage.hasSpecialTime() && imageInfo.hasSpecialTime()) {
                    bestImage = imageInfo;
                } else if (bestImage.hasSpecialTime() && !imageInfo.hasSpecialTime()) {

                } else if (bestImage.priority < imageInfo.priority) {
                    bestImage = imageInfo;
                }
            }
        }
    }

    private void putGlobalParams() {
        HttpURLCreator.putGlobalParam("unique_device_id", ServerConfig.unique_device_id);
        HttpURLCreator.putGlobalParam("client_id", AppConfig.client_id);
    }

    /**
     * With no stored UDID, message 1 after 800 ms runs the same three calls from handleMessage.
     */
    private void initUdidAndStart() {
        udid = Preference.getString("UDID", "");
        if (TextUtils.isEmpty(udid)) {
            splashHandler.sendEmptyMessageDelayed(1, 800);
        } else {
            startMainDelayed();

            RuntimePromptManager.getInstance().init();

            EnterEffectManager.getInstance().requestEffects();
        }
    }

    /**
     * The show step, message 2, runs 800 ms after the config fetch starts.
     */
    private void startMainDelayed() {
        ClientConfigManager.getInstance().fetchConfig(true);
        // 延迟进入Main，展示品牌图片
        splashHandler.sendEmptyMessageDelayed(2, 800);
    }

    private void requestUdid() {
         ServerConfig.requestUDID();
    }

    /**
     * Stays on screen for 255 ms by default. A valid best image is shown only if the "SplashPath"
     * preference is non-empty and files/splash/splash_<id>.jpg exists; its duration is raised to
     * at least 255, e.g. 3000 stays 3000 and 100 becomes 255. The shown image's id is added to the
     * history as a new set.
     */
    private void showSplashImage() {
        loadSplashImages();
        int duration = 255;
        if (SplashImageInfo.isValid(bestImage)) {
            String imageUrl = bestImage.imageInfo.urls.get(0);
            String SplashPath = Framework.getApp().getFilesDir() + "/splash";
            File file = new File(SplashPath + "/splash_" + bestImage.id + ".jpg");
            if (!Preference.getString("SplashPath", "").isEmpty() && file.exists()) {
                mView.showImage(Uri.fromFile(file));
                duration = bestImage.duration > 255 ? bestImage.duration : 255;
                mView.enableSkip();
                mView.showSkipButton();
                Set<String> ids = Preference.getStringSet("splash_image_shown_ids", null);
                if (ids == null) ids = new HashSet<>();
                ids.add(String.valueOf(bestImage.id));
                Preference.putStringSet("splash_image_shown_ids", new HashSet<>(ids));
            }
        }
        splashHandler.scheduleTimeout(duration);
    }

    /**
     * Builds the key and sends the request on IO threads; errors in building the key are ignored.
     */
    public void loadChatBackgrounds() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(buildChatBgKey());
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String o) {
                DokiApi.getChatItemUi(o, new ApiCallback<ChatItemUiInfo>() {
                    @Override
                    public void onSuccess(ChatItemUiInfo response) {
                        saveChatBgInfo(response);
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * x and y are percentages from the activity. The first valid rectangle that contains the point
     * cancels the timeout and leaves with its open URL.
     */
    public void handleTouch(int x, int y) {
        Timber.d("onTouch x %s, y %s", x, y);
        if (!SplashImageInfo.isValid(bestImage)) {
            return;
        }
        if (bestImage.clickRectList == null || bestImage.clickRectList.isEmpty()) {
            return;
        }
        for (ClickRect rect : bestImage.clickRectList) {
            if (rect == null || !rect.isValid()) {
                continue;
            }
            if (rect.contains(x, y)) {
                this.splashHandler.cancelTimeout();
                mView.gotoMain(rect.openUrl);
                break;
            }
        }
    }

    /**
     * Entries overwrite map values with the same bkg_type, and the whole map is then rewritten to
     * the config file on an IO thread. A null response or an empty list changes nothing.
     */
    private void saveChatBgInfo(ChatItemUiInfo response) {
        if (response != null) {
            if (response.list == null || response.list.size() == 0) return;
            Observable.just(response).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ChatItemUiInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ChatItemUiInfo o) {
                    for (ChatItemUiInfo.ChatItemBgInfo info : o.list) {
                        ChatItemView2.bgInfoMap.put(info.bkg_type, info);
                    }
                    String json = JacksonUtils.writeValueAsString(ChatItemView2.bgInfoMap);
                    ConfigFileUtil.saveToFile("chat_bg_type", json);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Saves the whole response as JSON only when it contains at least one avatar background.
     */
    private void saveAnchorAvatar(final AnchorAvatarInfo response) {
        if (response != null) {
            if (response.avatarBgs == null || response.avatarBgs.size() == 0) return;
            Observable.just(response).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<AnchorAvatarInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(AnchorAvatarInfo o) {
                    String json = JacksonUtils.writeValueAsString(o);
                    ConfigFileUtil.saveToFile("anchor_avatar_border", json);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
