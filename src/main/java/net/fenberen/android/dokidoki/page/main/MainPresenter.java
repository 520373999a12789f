/*
 * Runs the app-wide startup work for the main screen, passes lifecycle calls on to a MainHelper
 * and tears that work down in onDestroy. onCreate registers a home-key receiver, requests splash
 * images and the new-user status, and schedules fetches to run later. onViewCreated builds the
 * MainHelper and subscribes this presenter to the default event bus, and onDestroy unsubscribes
 * it. A NotifyEvent starts a one-shot location flow: a permission prompt, then a single fix, then
 * a LocationEvent with code 0 and the location, or code 1 and null on denial or error. Splash
 * images are picked by time window, special time and priority, saved under files/splash, and files
 * for ids no longer listed are deleted.
 */
package net.fenberen.android.dokidoki.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.location.DetectedActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenberen.android.dokidoki.alert.PromptManager;
import net.fenberen.android.dokidoki.alert.PromptShowEvent;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.app.AppManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.HomeKeyReceiver;
import net.fenberen.android.dokidoki.bean.DeviceInfo;
import net.fenberen.android.dokidoki.bean.NewUserCheckBean;
import net.fenberen.android.dokidoki.billing.BillingManager;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.event.BasicEvent;
import net.fenberen.android.dokidoki.event.IntegerEvent;
import net.fenberen.android.dokidoki.event.LocationEvent;
import net.fenberen.android.dokidoki.event.NotifyEvent;
import net.fenberen.android.dokidoki.event.ResetEvent;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.live.PIRoomHelper;
import net.fenberen.android.dokidoki.live.PowerLogManager;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.monitor.MonitorManager;
import net.fenberen.android.dokidoki.page.child.message.ForbiddenWordManager;
import net.fenberen.android.dokidoki.page.live.LiveSocketHandler;
import net.fenberen.android.dokidoki.page.splash.SplashImageInfo;
import net.fenberen.android.dokidoki.page.splash.SplashImageListResponse;
import net.fenberen.android.dokidoki.skin.SkinDownloadManager;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoLoader;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.SchemaEvent;
import net.fenberen.android.lib_core.helper.MainHelper;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.okhttp.OkhttpRequestEvent;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends AppPresenter<MainView> {
    /**
     * Preference key for the URL of the last splash image that downloaded successfully. A failed
     * download resets it to empty, so the next save attempt downloads again.
     */
    private static final String KEY_SPLASH_URL = "SplashPath";
    /**
     * Manufacturer and OS-release pairs that turn on SkipNotification. It is filled in
     * onViewCreated.
     */
    private ArrayList<DeviceInfo> deviceInfoList;
    /**
     * Built in onViewCreated and set back to null in onDestroy, so every lifecycle forward checks
     * it for null first.
     */
    private MainHelper mainHelper;
    /**
     * Created on the first location request and reused by later ones.
     */
    private LocationGooglePlayServicesProvider locationProvider;
    /**
     * Built once and reused. It is stopped after a fix, when a resolution result is not OK, and in
     * onDestroy.
     */
    private SmartLocation.LocationControl locationUpdates;
    /**
     * Stays true until the quiz invite check has run once in onResume. While it is true, pending
     * prompt videos are not downloaded.
     */
    private boolean quizPending = true;

    /**
     * Set from the newbie check. When it is true, onDestroy tracks the one-day stay event.
     */
    private boolean isNewUser = false;
    /**
     * The open_url extra from the launch intent. onResume opens it once and then clears it.
     */
    private String openUrl;

    HomeKeyReceiver homeKeyReceiver;
    /**
     * Makes sure SocketChannel.connect2 runs only on the first onResume of this presenter.
     */
    private boolean websocketStarted;

    /**
     * The latest server list. chooseSplashImage and deleteStaleSplashFiles both read it.
     */
    private List<SplashImageInfo> splashImageInfoList;
    /**
     * Never reset. A second chooseSplashImage call compares its candidates against the earlier
     * pick.
     */
    private SplashImageInfo selectedSplashInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("MainPresenter, onCreate");
        super.onCreate(savedInstanceState);

        SkinManager.getInstance().init(mContext);
        SkinManager.getInstance().setLoadListener(skinLoadListener);

        ForbiddenWordManager.getInstance().requestIfNeeded();

        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for example on a
        // home press. onDestroy unregisters the receiver from the same context.
        mContext.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        EventTracker.appActiveStartTime = System.currentTimeMillis();
    	requestSplashImages();

        LocalVideoLoader.getInstance().reloadAsync(mContext);
        // Passing false to stopTracking turns AppsFlyer tracking back on if it was stopped.
        if (AppsFlyerLib.getInstance().isTrackingStopped()) {
            AppsFlyerLib.getInstance().stopTracking(false, Framework.getApp());
        }

        checkNewUser();
        DeepLinkManager.getInstance().scheduleDeferredLinkFetch();

        // Runs 2 seconds after creation, then moves to a ThreadPlus worker, so the init does not
        // run on the main thread.
        Framework.getMainHandler().postDelayed(() -> {
            ThreadPlus.submitRunnable(() -> {
                AppInitializer.getInstance().init();
                EventTracker.trackLaunchDaysOneWeek();
            });
        }, 2000);

        // The gift lists and gift resources are fetched 10 seconds after creation, also on a
        // worker thread.
        Framework.getMainHandler().postDelayed(() -> {
            ThreadPlus.submitRunnable(() -> {
                GiftManager.getInstance().fetchGifts();
                BigGiftManager.getInstance().fetchGiftResources();
            });
        }, 10000);

        PIRoomHelper.init();

        PowerLogManager.getInstance().uploadLog();

        try {
            if (Framework.isDebug()) {
                Timber.tag("push_switch").d("is notification enable " + NotificationManagerCompat.from(mContext).areNotificationsEnabled());
            }
            // Reports push_granted or push_denied. Any exception from the check is swallowed so
            // that startup continues.
            AppLog.onEvent("app", NotificationManagerCompat.from(mContext).areNotificationsEnabled() ? "push_granted" : "push_denied");
        } catch (Exception e) {

        }
        // A stored UDID leads to a login if the user is not logged in; no stored UDID leads to a
        // fresh UDID request.
        checkUdid();
        AccountManager.getInstance().refreshUserInfo();
    }

    @Override
    protected void onIntent(Intent intent) {
        // The view handles the intent right away, but the open_url extra is kept and opened later
        // in onResume.
        mView.handleIntent(intent);
        openUrl = intent.getStringExtra("open_url");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Every non-null new intent first posts a ResetEvent. Unlike onIntent, open_url is not
        // read here.
        EventManager.postDefaultEvent(new ResetEvent());
        boolean isInnerNavigationIntent = intent.getBooleanExtra("is_inner_navigation_intent", false);
        // Intents flagged is_inner_navigation_intent go to navigateToIntent. All other intents go
        // to handleIntent.
        if (isInnerNavigationIntent) {
            mView.navigateToIntent(intent);
        } else {
            mView.handleIntent(intent);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The cast assumes the presenter's context is an Activity, which MainHelper needs.
        mainHelper = new MainHelper((Activity) mContext);
        mainHelper.onCreate();

        PromptManager.getInstance().fetchPrompt(HttpURLCreator.createUrlWithGlobalParams("/api/opt/prompt/"));
        initDeviceInfoList();
        initSkipNotification();

        // Starts the sticker SDK on a separate thread, only on API 18 and above and only if it has
        // not already started.
        new ThreadPlus(() -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!SnowStickerManager.sdkStarted) {
                    SnowStickerManager.startSdk();
                }
            }
        }, "main-global-init", true).start();

        LiveSocketHandler.getInstance().startListening();

        LoopRequestManager.getInstance().start3();

        // Registering last means the @Subscribe handlers get events only after the helper and the
        // listeners are set up.
        EventManager.registerDefaultEvent(this);
    }

    @Subscribe
    public void onLocationRequestEvent(NotifyEvent e) {
        // Any valid NotifyEvent starts the location permission flow.
        if (e != null && e.isValid()) {
            requestLocationPermission();
        }
    }

    @Subscribe
    public void onExitLiveEvent(PromptShowEvent e) {
        if (e != null && e.isValid()) {
            Timber.d("on exit live event");
            // The prompt dialog is only tried when the context is a BaseActivity. It gets a fixed
            // 4 and the event payload.
            if (mContext instanceof BaseActivity) {
                RuntimePromptManager.getInstance().tryShowPromptDialog((BaseActivity)mContext, 4, e.payload);
            }
        }
    }

    /**
     * In BACKGROUND mode, events posted from the main thread are delivered on a background thread.
     * The URL is opened on whichever activity is currently on top.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSchemaEvent(SchemaEvent e) {
        if (!e.isValid()) {
            return;
        }
        Timber.d("onSchemaEvent : %s", e.mOpenUrl);
        OpenUrlHandler.openUrl(e.mOpenUrl, DokiBaseActivity.getTopActivity());
    }

    /**
     * In POSTING mode the handler runs on the thread that posted the request event. Debug builds
     * skip network monitoring entirely.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOkhttpRequestEvent(OkhttpRequestEvent e) {
        if (Framework.isDebug()) {
            return;
        }
        if (e != null && e.isValid()) {
            // Start events are ignored, so only finished requests are reported.
            if (e.isStart) {
                Timber.d("request not finish");
                return;
            }
            String url = null;
            // Stays -1 when there is no response or when reading the URL throws.
            int status = -1;
            String extraStr = e.extraStr;
            try {
                url = e.request.url().url().toString();
                if (e.response != null) {
                    status = e.response.code();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (TextUtils.isEmpty(extraStr)) {
                    extraStr = ex.getClass().getSimpleName() +"_" + ex.getMessage();
                } else {
                    extraStr = extraStr + "_" + ex.getClass().getSimpleName() +"_" + ex.getMessage();
                }
                Timber.d("exception %s", ex.getMessage());
            }
            // The success flag is inverted, so it is passed as the error flag.
            MonitorManager.reportMonitorData(url, e.startTime, e.duration, status, !e.isSuccessful, e.metricsStr, extraStr);
        } else {
            Timber.d("event invalid");
        }
    }

    private void checkNewUser() {
        // Defaults to true, so the check runs until the server reports a device as not new. Once
        // false is stored, later launches skip the request. It also needs a non-empty
        // unique_device_id.
        boolean deviceIsNew = Preference.getBoolean("device_is_new", true);
        Map<String, String> params = HttpURLCreator.getGlobalParams();
        if(deviceIsNew && !TextUtils.isEmpty(params.get("unique_device_id"))) {
            ApiCallback<NewUserCheckBean> callBack = new ApiCallback<NewUserCheckBean>() {
                @Override
                public void onSuccess(NewUserCheckBean newUserCheckBean) {
                    if (newUserCheckBean == null) {
                        return;
                    }
                    // isNew == 1 means new. The stored flag, the field and AccountManager all
                    // receive the same value.
                    Preference.putBoolean("device_is_new", newUserCheckBean.isNew == 1);

                    isNewUser = newUserCheckBean.isNew == 1;

                    AccountManager.getInstance().setDeviceNew(isNewUser);

                    if (isNewUser) {
                        EventTracker.trackUserRetained();
                    }

                }

                @Override
                public boolean allowResponse() {
                    // Responses are dropped once the view is gone.
                    return mView != null;
                }
            };
            DokiApi.checkNewbieUser(callBack);
        }
    }

    private void requestLocationPermission() {
        try {
            // RxPermissions needs an Activity. A denial, or an exception either here or in the
            // callback, posts LocationEvent(null, 1).
            RxPermissions rxPermissions = new RxPermissions((Activity)mContext);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    try {
                        if (granted) {
                            startLocationUpdates();
                        } else {
                            EventManager.postDefaultEvent(new LocationEvent(null, 1));
                        }
                    } catch (Exception e) {
                        Timber.d("Location Exception : %s", e);
                        EventManager.postDefaultEvent(new LocationEvent(null, 1));
                    }
                }
            });
        } catch (Exception e) {
            Timber.d("Location Exception : %s", e);
            EventManager.postDefaultEvent(new LocationEvent(null, 1));
        }
    }

    private void startLocationUpdates() {
        // Runs on an io thread. The emitter only ever signals errors, and onError turns them into
        // LocationEvent(null, 1). Results arrive through locationListener, not through this
        // stream.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> sub) throws Exception {
                try {
                    if (locationProvider == null) {
                        locationProvider = new LocationGooglePlayServicesProvider();
                        // With the settings check on, the provider may ask the user to change
                        // location settings. Its result comes back through onActivityResult.
                        locationProvider.setCheckLocationSettings(true);
                    }
                    if (locationUpdates == null) {
                        locationUpdates = new SmartLocation.Builder(mContext)
                                .build()
                                .location(locationProvider);
                    }
                    // oneFix asks for a single location. The listener also stops updates when the
                    // location arrives.
                    locationUpdates.oneFix().start(locationListener);
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                EventManager.postDefaultEvent(new LocationEvent(null, 1));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void checkUdid() {
        // 校验本地有没有udid
        String localUdid = Preference.getString("UDID", "");
        if (!StringUtils.isEmpty(localUdid)) {
            // 有udid，检查是否登录
            if (!AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().loginAfterUdid(false, "");
            }
        } else {
            // udid为空，重新请求
            ServerConfig.requestUDID();
        }

    }

    /**
     * Only location updates do anything here. The activity and geofence callbacks are empty.
     */
    private class LocationListener implements OnLocationUpdatedListener, OnActivityUpdatedListener, OnGeofencingTransitionListener {
        @Override
        public void onLocationUpdated(Location location) {
            // Code 0 carries the location. The failure paths post null with code 1.
            EventManager.postDefaultEvent(new LocationEvent(location, 0));
            if (locationUpdates != null) {
                locationUpdates.stop();
            }
        }

        @Override
        public void onActivityUpdated(DetectedActivity detectedActivity) {

        }

        @Override
        public void onGeofenceTransition(TransitionGeofence transitionGeofence) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The provider gets every activity result first so it can finish its settings resolution.
        // Its exceptions are ignored.
        if (locationProvider != null) {
            try {
                locationProvider.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
        // For these two request codes, RESULT_OK posts IntegerEvent(0). Any other result posts
        // IntegerEvent(1) and stops location updates.
        if (requestCode == 20001 || requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                EventManager.postDefaultEvent(new IntegerEvent(0));
            } else {
                EventManager.postDefaultEvent(new IntegerEvent(1));
                if (locationUpdates != null) {
                    locationUpdates.stop();
                }
            }
        }
    }

    /**
     * When a skin finishes loading, it is applied to this presenter's context.
     */
    SkinManager.OnLoadCompleteListener skinLoadListener = new SkinManager.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete() {
            Timber.d("MainPresenter.onLoadComplete: skin loadLocalVideoInfo complete");
            SkinManager.getInstance().applyApkSkin(mContext);
        }
    };

    /**
     * A single listener is built when the presenter is constructed, so it exists before
     * startLocationUpdates can use it.
     */
    LocationListener locationListener = new LocationListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHelper != null) {
            mainHelper.onDestroy();
            mainHelper = null;
        }
        DebugConfig.unregisterShakeDetector();
        Timber.d("onDestroy");
        // Logs the stay duration before resetActiveTime runs further down. In the other order, the
        // duration would be read after the reset.
        logStayDuration();
        SocketChannel.persistTrackSetAsync();
        ForbiddenWordManager.getInstance().release();

        SkinManager.getInstance().removeActivity(mContext);
        SkinManager.getInstance().clearLoadListener();

        // Matches the registerReceiver call in onCreate.
        mContext.unregisterReceiver(homeKeyReceiver);

        EventManager.postDefaultEvent(new BasicEvent());
        LoopRequestManager.getInstance().stop();

        QuizAnswerState.getInstance().clearDialogs();

        HomeKeyReceiver.clearHomeKeyPressed();
        HomeKeyReceiver.clearHomeKeyPressedForAf();

        AppManager.getInstance().resetActiveTime();
        AppManager.getInstance().setDokiAppActive(false);
        // Matches the registration in onViewCreated, so no bus events reach this presenter after
        // destroy.
        EventManager.unregisterDefaultEvent(this);

        if (locationUpdates != null) {
            locationUpdates.stop();
        }

        // The one-day stay is only tracked for devices that the newbie check marked as new.
        if(isNewUser) {
            EventTracker.trackTotalAppStayOneDay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mainHelper != null) {
            mainHelper.onStart();
        }
        // Registered on every start and unregistered in onDestroy.
        DebugConfig.registerShakeDetector();
        // Purchases are refreshed every time the screen starts.
        BillingManager.getInstance().refreshPurchases("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!websocketStarted) {
            websocketStarted = true;
            SocketChannel.connect2();
        }
        if (mainHelper != null) {
            mainHelper.onResume();
        }
        SkinManager.getInstance().registerActivity((Activity) mContext);
        SkinDownloadManager.getInstance(mContext).tryFetchSkinApkInfo(false);
        // 如果从后台返回到前台刷新一下config配置
        if (Preference.getBoolean("press_home_key", false)) {
            ClientConfigManager.getInstance().refreshConfig();
        }
        if (openUrl != null) {
            OpenUrlHandler.openUrl(openUrl, DokiBaseActivity.getTopActivity());
            openUrl = null;
        }
        // The quiz invite check runs once, when the config enables the quiz.
        if (quizPending && ClientConfigManager.getInstance().getConfig().is_quiz_available != 0) {
            // 如果app登录是强制的并且还没登录, 不做弹窗
            if (!AccountManager.getInstance().isLogin()
                    && ClientConfigManager.getInstance().getConfig().login_force == 1) {
                return;
            }
            quizPending = false;
            if (mContext instanceof BaseActivity) {
                QuizAnswerState.getInstance().checkPasteboardInvite((BaseActivity)mContext, true);
            }
        }
        // True once the quiz check has run, on this resume or an earlier one.
        if (!quizPending) {
            RuntimePromptManager.getInstance().downloadPendingVideos();
        }
    }

    private void deleteStaleSplashFiles() {
        // Runs on an io thread, and the emitter never signals. Nothing is deleted when the list is
        // null or empty, so cached files survive an empty server response.
        Observable.create(emitter -> {
            if (splashImageInfoList == null || splashImageInfoList.size() == 0) {
                return;
            }
            File dir = new File(Framework.getApp().getFilesDir() + "/splash");
            if (dir.exists()) {
                for (File splash : dir.listFiles()) {
                    boolean shouldDel = true;
                    for (SplashImageInfo imageInfo : splashImageInfoList) {
                        // Only files named splash_<id>.jpg for listed ids are kept. For example,
                        // with ids 7 and 9, splash_3.jpg is deleted.
                        if (TextUtils.equals(splash.getName(), "splash_" + imageInfo.id + ".jpg")) {
                            shouldDel = false;
                            break;
                        }
                    }
                    if (shouldDel) {
                        splash.delete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainHelper != null) {
            mainHelper.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mainHelper != null) {
            mainHelper.onStop();
        }
    }

    public void logStayDuration() {
        // The duration is cast to int before it is logged.
        long duration = AppManager.getInstance().getActiveDuration();
        Logger.onEventValue("app", "stay", (int)duration);
    }

    public void handleBackPressed() {
        if (mainHelper != null) {
            mainHelper.onBackPressed();
        }
    }

    private void initDeviceInfoList() {
        deviceInfoList = new ArrayList<>();
        // The one device that turns on notification skipping.
        deviceInfoList.add(new DeviceInfo("fujitsu", "4.2.2"));
    }

    private void initSkipNotification() {
        skipNotificationForDevices();
    }

    /**
     * 当前设备在列表中时跳过通知
     */
    private void skipNotificationForDevices() {
        if (deviceInfoList == null) {
            return;
        }
        for(DeviceInfo deviceInfo : deviceInfoList) {
            // The manufacturer is compared, ignoring case, with phoneModel and the OS release with
            // osVersion. The first match sets SkipNotification to true. This method never sets it
            // to false.
            if(DeviceInfo.isValid(deviceInfo)
                    && deviceInfo.phoneModel.equalsIgnoreCase(Build.MANUFACTURER)
                    && deviceInfo.osVersion.equalsIgnoreCase(Build.VERSION.RELEASE)) {
                Preference.putBoolean("SkipNotification", true);
                break;
            }
        }
    }

    private void requestSplashImages() {
        ApiCallback<SplashImageListResponse> callBack = new ApiCallback<SplashImageListResponse>() {
            @Override
            public void onSuccess(SplashImageListResponse response) {
                if (response == null) {
                    return;
                }
                // The list is kept in memory and the whole response is saved as JSON.
                splashImageInfoList = response.splashImageInfoList;

                Preference.putString("SplashImageInfoList", JacksonUtils.writeValueAsString(response));

                chooseSplashImage();

                // If nothing qualified but some ids are marked as shown, the shown set is cleared
                // and the choice runs again. This restarts the rotation once every image has been
                // shown.
                if (selectedSplashInfo == null) {
                    Set<String> shownIds = Preference.getStringSet("splash_image_shown_ids", null);
                    if (shownIds != null && !shownIds.isEmpty()) {
                        Preference.putStringSet("splash_image_shown_ids", null);
                        chooseSplashImage();
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        };
        DokiApi.getSplashImages(callBack);
    }

    /**
     * A candidate must be inside its start and end time, compared with currentTimeMillis, and must
     * be either in special time or not yet shown. Among candidates, one with special time beats
     * one without; otherwise the higher priority wins and ties keep the earlier pick. For example,
     * A (priority 5, no special) is replaced by B (priority 2, special), and C (priority 9, no
     * special) then leaves B in place.
     */
    private void chooseSplashImage() {
        if (splashImageInfoList == null) {
            return;
        }
        Set<String> shownIds = Preference.getStringSet("splash_image_shown_ids", null);
        if (shownIds == null) {
            shownIds = new HashSet<>();
        }
        for (SplashImageInfo info : splashImageInfoList) {
            if (!SplashImageInfo.isValid(info)) {
                continue;
            }
            long current = System.currentTimeMillis();
            try {
                // An entry whose timestamps cannot be parsed throws NumberFormatException, which
                // is caught, so that entry is skipped.
                long startTime = Long.valueOf(info.startTimeStamp);
                long endTime = Long.valueOf(info.endTimeStamp);
                if (startTime > current || endTime < current) {
                    continue;
                }
                if (info.isInSpecialTime() || !shownIds.contains(String.valueOf(info.id))) {
                    if (selectedSplashInfo == null) {
                        selectedSplashInfo = info;
                    } else if (!selectedSplashInfo.hasSpecialTime() && info.hasSpecialTime()) {
                        selectedSplashInfo = info;
                    } else if (selectedSplashInfo.hasSpecialTime() && !info.hasSpecialTime()) {

                    } else {
                        if (selectedSplashInfo.priority < info.priority) {
                            selectedSplashInfo = info;
                        }
                    }
                }
            } catch (NumberFormatException e) {
            }
        }
        if (SplashImageInfo.isValid(selectedSplashInfo)) {
            // The first URL of the chosen image is saved under its id.
            saveSplashImage(selectedSplashInfo.id, selectedSplashInfo.imageInfo.urls.get(0));
        }
        // Cleanup runs after every choice, whether or not an image was picked.
        deleteStaleSplashFiles();
    }

    private void saveSplashImage(long id, final String url) {
        File image = new File(Framework.getApp().getFilesDir() + "/splash/" + "splash_" + id + ".jpg");
        // Downloads when the file is missing or the URL differs from the last successful one. For
        // example, the same id with a new URL downloads again and overwrites the file.
        if (!image.exists() || (url != null && !url.equals(Preference.getString(KEY_SPLASH_URL, "")))) {
            FrescoUtils.savePicture(url, Framework.getApp().getFilesDir() + "/splash/", "splash_" + id, new FrescoUtils.DownloadListener() {
                @Override
                public void onFail() {
                    Preference.putString(KEY_SPLASH_URL, "");
                }
                @Override
                public void onProgress(float progress) {
                }
                @Override
                public void onSuccess(File file) {
                    // Recording the URL only on success makes a retry happen after a failed
                    // download.
                    Preference.putString(KEY_SPLASH_URL, url);
                }
            });
        }
    }
}
