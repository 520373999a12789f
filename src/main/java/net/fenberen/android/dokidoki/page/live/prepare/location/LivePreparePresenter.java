/*
 * Drives the screen where a host sets up a live show before going on air. It reads the current
 * show and prestart settings from LiveManager, fills the view, and writes the host's choices back
 * into the show. Location runs as a chain: after the enter animation, a permission request starts
 * a one-fix lookup on a worker thread. The fix is reverse-geocoded on another thread, and the
 * place name comes back as a UrlEvent, handled on the main thread and kept for finishSetup. Cover
 * changes go picker, then upload, then share-link request, with one loading dialog spanning all
 * three. Event subscriptions last from onViewCreated to onDestroy.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.google.android.gms.location.DetectedActivity;
import com.luck.picture.lib.entity.LocalMedia;

import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.List;
import java.util.Locale;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.ShareUrl;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.UrlEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.Chocolate;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.ChocolateList;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeSuccessEvent;
import net.fenberen.android.dokidoki.page.live.LiveBgDialog;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePreparePresenter extends AppPresenter<LivePrepareView> {

    /**
     * Set to true only when the day's Valentine chocolate entry reports url 1. It stays false
     * until that request answers, and nothing here resets it.
     */
    public boolean chocolateAvailable = false;
    /**
     * Created lazily by LocationStartThread and kept for reuse, so onActivityResult can hand it
     * the result of a location-settings prompt it may open.
     */
    private LocationGooglePlayServicesProvider locationHelper;
    private PreNoticeItem preNoticeItem;
    /**
     * Raw place text from the last UrlEvent. It is null before any event arrives, and may be empty
     * or the string "null" when geocoding found no locality.
     */
    private String location;
    private Show show;
    private LivePrestart livePrestart;
    private List<String> topics;
    private String channelName;

    /**
     * Local file path of the last picked cover, passed to showShareLink once the upload and the
     * share-link request both succeed.
     */
    private String uploadPath;
    /**
     * One listener instance is passed to every location start, so a fix from any start reaches
     * locateAndGeocode.
     */
    private LocationCallback locationCallback = new LocationCallback();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so the @Subscribe handlers below only run
        // while the page exists.
        EventManager.registerDefaultEvent(this);

        LiveManager liveManager = LiveManager.getInstance();
        show = liveManager.getCurrentShow();
        livePrestart = liveManager.getPrestart();

        if (show != null && show.coverUrl != null && !CollectionUtils.isEmpty(show.coverUrl.urls)) {
            mView.showCover(show.coverUrl);
        }

        mView.setLastSharePlatform(Preference.getInt("LiveLastSharePlatform", -1));

        // Only refreshes the pre-notice status text. The item shown just below comes from the
        // launch extras, not from this request.
        loadPreNotice();

        if (preNoticeItem != null) {
            mView.showPreNotice(preNoticeItem);
        }
        showCoverReviewMessage();
        showWelcomeMessage();
        showPrepareHint(); // 显示准备页面的引导
        // The chocolate query runs only while the client config flag equals 1.
        if (ClientConfigManager.getInstance().getConfig().is_2019_valentine_active == 1) {
            loadValentineChocolate();
        }

        Logger.onEvent("start_live", "page_enter");
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Location starts after the enter animation rather than at creation, so the permission
        // prompt appears once the page is on screen.
        startLocation();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before stopping location means a UrlEvent posted later by a still-running
        // geocode thread finds no subscriber here.
        EventManager.unregisterDefaultEvent(this);
        stopLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.onEvent("start_live", "page_enter");
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if (extras != null) {
            preNoticeItem = extras.getParcelable("pre_notice_item");
        }
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        super.onNewExtras(extras);
        if (extras != null) {
            // A new intent replaces the pre-notice item and shows it at once. A bundle without the
            // key sets the field to null and leaves the view unchanged.
            preNoticeItem = extras.getParcelable("pre_notice_item");

            if (preNoticeItem != null) {
                mView.showPreNotice(preNoticeItem);
            }
        }
    }

    /**
     * Shows the voice-room background whose id matches and records it as default_id in the
     * prestart config; an unknown id falls back to the first entry. Example: with entries 5 and 7,
     * id 7 shows entry 7, while id 9 shows and stores 5. Does nothing without a view, prestart
     * data or an image list, or when the list is empty.
     */
    private void setVoiceBackground(int id) {
        if (mView == null) {
            return;
        }

        if (livePrestart == null) {
            return;
        }

        if (livePrestart.voice_bg_conf == null) {
            return;
        }

        if (livePrestart.voice_bg_conf.image_conf == null) {
            return;
        }

        for (LiveBg pic : livePrestart.voice_bg_conf.image_conf) {
            if (pic.id == id) {
                livePrestart.voice_bg_conf.default_id = id;
                mView.showVoiceBg(pic.image_url);
                return;
            }
        }

        // 如果都找不到,就选第一张
        if (livePrestart.voice_bg_conf.image_conf.size() > 0) {
            LiveBg pic = livePrestart.voice_bg_conf.image_conf.get(0);
            livePrestart.voice_bg_conf.default_id = pic.id;
            mView.showVoiceBg(pic.image_url);
        }
    }

    /**
     * 显示准备页面的引导
     */
    private void showPrepareHint() {

        // The flag is written right after the dialog shows, so the guide appears once and later
        // visits read true and skip it.
        boolean hasShowPrepareHint = Preference.getBoolean("has_show_live_prepare_hint", false);
        if (!hasShowPrepareHint) {
            mView.showPrepareHintDialog();
            Preference.putBoolean("has_show_live_prepare_hint", true);
        }
    }

    private void loadPreNotice() {
        if (AccountManager.getInstance().getCurrentUser() == null) {
            return;
        }

        // Sets the status text according to whether any pre-notice of the current user is
        // available (see hasAvailableNotice). The response is dropped if the view is gone.
        DokiApi.getProfilePreNotice(AccountManager.getInstance().getCurrentUser().uid, new ApiCallback<PreNoticeInfo>() {
            @Override
            public void onSuccess(PreNoticeInfo preNoticeInfo) {
                if (hasAvailableNotice(preNoticeInfo)) {
                    mView.showPreNoticeStatus(ResUtils.getString(R.string.live_set_20));
                } else {
                    mView.showPreNoticeStatus(ResUtils.getString(R.string.set_4_41));
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * 查询巧克力活动
     */
    private void loadValentineChocolate() {
        if (null != show && null != show.user) {
            DokiApi.getValentine2019("valentines_day_2019", show.user.uid, new ApiCallback<ChocolateList>() {
                @Override
                public void onSuccess(ChocolateList model) {
                    if (null != model && null != model.results && model.results.size() > 0) {
                        // this_day is read as a 1-based day, and zero or a negative value falls
                        // back to the first entry. Example: this_day 3 reads index 2 and needs at
                        // least three results; otherwise nothing changes.
                        int index = model.this_day > 0 ? model.this_day - 1 : 0;
                        if (model.results.size() > index) {
                            Chocolate chocolate = model.results.get(index);
                            if (null != chocolate && 1 == chocolate.url) {
                                chocolateAvailable = true;
                            }
                        }
                    }
                }

                @Override
                public boolean allowResponse() {
                    return null != mView;
                }
            });
        }

    }

    private void requestLocationPermission() {
        try {
            // mContext must be an Activity for RxPermissions. A failed cast or request is caught
            // and only logged.
            RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
            rxPermissions.request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean b) throws Exception {
                            try {
                                if (mView == null) {
                                    return;
                                }

                                if (!b) {
                                    mView.setLocationPermissionState(false);
                                    return;
                                }

                                // 允许权限后定位
                                mView.setLocationPermissionState(true);
                                // The location provider is set up on a separate thread, so the
                                // grant callback only updates the view state and hands off.
                                LocationStartThread locationStartThread = new LocationStartThread();
                                locationStartThread.start();

                            } catch (Exception ex) {
                                timber.log.Timber.d("Location Exception : %s", ex);
                            }
                        }
                    });
        } catch (Exception e) {
            timber.log.Timber.d("Location Exception : %s", e);
        }
    }

    private void startLocation() {
        requestLocationPermission();
    }

    private void stopLocation() {
        io.nlopez.smartlocation.SmartLocation.with(mContext).location().stop();
    }

    protected void showCoverReviewMessage() {
        // 如果cover_uri_review_message不为空，需要显示提示文案，用详细的文案替换原来的
        if (livePrestart != null && !TextUtils.isEmpty(livePrestart.cover_uri_review_message)) {
            mView.showCoverReviewText(livePrestart.cover_uri_review_message);
        }
    }

    public void showWelcomeMessage() {
        Show prestartShow;
        prestartShow = LiveManager.getInstance().getPrestart();
        if (prestartShow != null) {
            mView.setWelcomeMessage(prestartShow.welcome_msg);
        }
    }

    /**
     * Builds a category from the last topics and channel passed to setTopicsAndChannel; both are
     * null until that call.
     */
    public ChannelCategory buildChannelCategory() {
        ChannelCategory category = new ChannelCategory();
        category.name = channelName;
        category.topics = topics;
        return category;
    }

    public void showTopicPicker() {
        mView.showTopicPickerUi();
    }

    public void showVoiceBgDialog() {
        if (livePrestart == null || livePrestart.voice_bg_conf == null) {
            return;
        }
        // Selecting or dismissing only changes the local preview and default_id through
        // setVoiceBackground. Only a confirm sends the background id to the server.
        LiveBgDialog picDialog = new LiveBgDialog(mContext, livePrestart.voice_bg_conf, new LiveBgDialog.OnBgSelectListener() {
            @Override
            public void onBgSelected(LiveBg liveBg) {
                if (liveBg == null) {
                    return;
                }
                setVoiceBackground(liveBg.id);
            }

            @Override
            public void onBgConfirmed(LiveBg liveBg) {
                if (liveBg == null) {
                    return;
                }
                DokiApi.changeLiveBackground(liveBg.id, null, new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });
            }

            @Override
            public void onBgDismissed(LiveBg liveBg) {
                if (liveBg == null) {
                    return;
                }
                setVoiceBackground(liveBg.id);
            }
        });

        picDialog.show();
    }

    /**
     * Opens the beauty settings over the camera preview. The beauty button hides while the dialog
     * is up; BeautifyDialog posts a PrepareEvent on close, which shows it again.
     */
    public void showPrepareView() {
        if (mView == null) return;
        mView.setBeautyVisible(false);
        new net.fenberen.android.dokidoki.dialog.live.BeautifyDialog(mContext).show();
    }

    public void showCoverPicker() {
        mView.showCoverPicker();
    }

    public void openCoverPicker() {
        Activity lastActivity = Framework.getApp().getLastCreatedActivity();
        MediaPicker.showPhotoPicker(lastActivity, new MediaPicker.PickerCallback() {
            @Override
            public void onResult(List<LocalMedia> selectList) {
                if (selectList != null && !selectList.isEmpty()) {
                    LocalMedia localMedia = selectList.get(0);
                    // Picks the file to upload. A cropped but uncompressed image uses the crop
                    // path, any compressed image uses the compressed path, and an image neither
                    // cropped nor compressed uses the original path. Example: isCut true and
                    // isCompressed false fail the first test and return getCutPath.
                    String uri = !localMedia.isCut() || localMedia.isCompressed() ? localMedia.isCompressed() || localMedia.isCut() && localMedia.isCompressed() ?
                            localMedia.getCompressPath() : localMedia.getPath() : localMedia.getCutPath();
                    uploadPath = uri;
                    // This dialog is closed by hideLoading, either in uploadCover's failure
                    // callback or in either callback of sendShareLink.
                    LoadingDialogHelper.showWithMessage(Framework.getApp().getLastCreatedBaseActivity(), ResUtils.getString(R.string.Common_Uploading));
                    uploadCover(uri);
                } else {
                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void finishPreparing() {
        // Posts the completion event for other listeners and hides the beauty button; the page
        // itself stays open until finishSetup.
        EventManager.postDefaultEvent(new PrepareCompleteEvent());
        mView.setBeautyVisible(false);
    }

    public void showLoading() {
        mView.showLoadingDialog();
    }

    private void sendShareLink(String coverUrl) {
        if (show == null) {
            return;
        }
        // Second step after uploadCover: requests a share URL for the new cover and stores a
        // non-empty short URL on the show. The view receives the local uploadPath, not that URL.
        DokiApi.getLiveScreenshotShareUrl(show.roomId, show.showId, coverUrl, new ApiCallback<ShareUrl>() {
            @Override
            public void onSuccess(ShareUrl info) {
                if (!TextUtils.isEmpty(info.shortUrl)) {
                    show.shareRoomLink = info.shortUrl;
                }
                mView.hideLoading();
                mView.showShareLink(uploadPath);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                mView.hideLoading();
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    private void uploadCover(String uri) {
        // Signed or guild anchors get a notice that the cover will be reviewed. Every successful
        // upload then stores the returned URI as the current cover in LiveManager before
        // sendShareLink runs.
        DokiApi.uploadImage2(uri, new ApiCallback<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload uploadResult) {
                if (AccountManager.getInstance().isLogin()) {
                    User user = AccountManager.getInstance().getCurrentUser();
                    if (user != null) {
                        if (user.isSignedAnchor == 1 || user.is_guild_anchor == 1) {
                            ToastUtils2.ToastHelper.show(R.string.toast_cover_review);
                        }
                    }

                }
                ImageInfo info = new ImageInfo();
                info.uri = uploadResult.getImageUri();
                LiveManager.getInstance().setCoverUrl(info);
                sendShareLink(info.uri);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                mView.hideLoading();
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });

    }

    public void setShowType(int showType) {
        mView.setShowTypeUi(showType);
        if (livePrestart != null) {
            // Stored on the prestart object as well as in the view, but only when prestart data
            // exists.
            livePrestart.show_type = showType;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the provider so it can handle the location-settings check turned on
        // in LocationStartThread.
        if (locationHelper != null) {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by the view after its own prompt. A yes runs the system permission request again,
     * which starts location when granted; a no just marks the view as denied.
     */
    public void onLocationPermissionResult(boolean isAllow) {
        if (mView == null) {
            return;
        }

        if (isAllow) {
            requestLocationPermission();
        } else {
            mView.setLocationPermissionState(false);
        }
    }

    private void locateAndGeocode(Location geoLocation) {
        // Geocoding can block, so it runs on its own thread. The result travels back as a
        // UrlEvent, which the subscriber handles on the main thread.
        Thread geocodeThread = new Thread() {
            @Override
            public void run() {
                String currentLocation = "";
                try {
                    // These early returns leave run before the post at its end, so no UrlEvent is
                    // sent when there is no view, no fix or no Geocoder.
                    if (mView == null) {
                        return;
                    }

                    if (geoLocation == null) {
                        return;
                    }

                    if (!Geocoder.isPresent()) {
                        return;
                    }

                    // 获得reverse geocoding 地址后回调
                    double latitude = geoLocation.getLatitude();
                    double longitude = geoLocation.getLongitude();
                    Geocoder geocoder = new Geocoder(Framework.getApp());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            // String concatenation turns a null locality into the text "null",
                            // which is why onLocationEvent and finishSetup test for it. With the
                            // single requested result, the text is just that one locality.
                            currentLocation += addresses.get(i).getLocality();
                        }
                    }
                    LiveManager liveManager = LiveManager.getInstance();

                    // A second lookup in English stores the full Address on LiveManager, while the
                    // text posted below stays in the default locale.
                    geocoder = new Geocoder(Framework.getApp(), Locale.ENGLISH);
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        liveManager.location = addresses.get(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or after a caught exception. An exception posts whatever
                // text was built so far, possibly empty.
                EventManager.postDefaultEvent(new UrlEvent(currentLocation));
            }
        };
        geocodeThread.start();
    }

    /**
     * True when at least one non-null item has mIsAvailable equal to 1. A null info, a null list
     * or an empty list all count as none.
     */
    private boolean hasAvailableNotice(PreNoticeInfo preNoticeInfo) {
        if (preNoticeInfo == null || preNoticeInfo.mPreNoticeItemList == null || preNoticeInfo.mPreNoticeItemList.isEmpty()) {
            return false;
        }
        for (PreNoticeItem item : preNoticeInfo.mPreNoticeItemList) {
            if (item != null && item.mIsAvailable == 1) {
                return true;
            }
        }
        return false;
    }

    /*===================================================
     *
     * EventBus 事件响应方法
     *
     *==================================================*/

    /**
     * 美颜Dialog隐藏事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideBeautyDialogEvent(PrepareEvent event) {
        // An invalid event is ignored, which leaves the beauty button hidden.
        if (event == null || !event.isValid()) {
            return;
        }

        // 美颜界面关闭后恢复美颜按钮的显示状态
        mView.setBeautyVisible(true);
    }

    /**
     * 定位结果的回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(UrlEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }
        // The raw tag is kept even when it is empty or "null"; finishSetup treats both as not
        // located.
        location = event.tag;

        mView.setLocation(TextUtils.isEmpty(location) || "null".equalsIgnoreCase(location) ?
                ResUtils.getString(R.string.live_set_1) :
                location);
    }

    /**
     * 更新预告成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePreNoticeEvent(PreNoticeSuccessEvent event) {
        if (mView == null) {
            return;
        }

        // Reloads the status text only while the page is still valid.
        if (!mView.isPageValid()) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        loadPreNotice();
    }

    public void setTopicsAndChannel(List<String> topics, String channelName) {
        this.topics = topics;
        this.channelName = channelName;
    }

    public void finishSetup(int sharePlatform, String title, boolean isLocationSelected) {
        // Saved so that onViewCreated can preselect this platform next time through
        // setLastSharePlatform; -1 is read when nothing was saved.
        Preference.putInt("LiveLastSharePlatform", sharePlatform);
        // Works on LiveManager's current show rather than the field read at creation. Fields are
        // written only when Show.isValid passes, yet the show is stored back and the page closes
        // either way.
        Show show = LiveManager.getInstance().getCurrentShow();
        if (Show.isValid(show)) {
            show.name = title;
            show.topics = this.topics;
            show.channel = this.channelName;

            String welcome_message = mView.getWelcomeInput();
            // An empty welcome input falls back to the default welcome string.
            if (TextUtils.isEmpty(welcome_message)) {
                show.welcome_msg = ResUtils.getString(R.string.set_5_19);
            } else {
                show.welcome_msg = welcome_message;
            }
        }
        // Location rules: when selected and located, the geocoded text is used. When selected but
        // the text is empty or "null", the default unlocated text is used. When not selected, that
        // default is used and LiveManager's English Address is also cleared.
        if (isLocationSelected) {
            if (!TextUtils.isEmpty(location) && !"null".equalsIgnoreCase(location)) {
                if (Show.isValid(show)) {
                    show.location = location;
                }
            } else {
                if (Show.isValid(show)) {
                    show.location = ResUtils.getString(R.string.live_set_1); // 未定位时使用默认文案
                }
            }
        } else {
            if (Show.isValid(show)) {
                show.location = ResUtils.getString(R.string.live_set_1);
            }
            LiveManager.getInstance().location = null;
        }

        LiveManager.getInstance().setCurrentShow(show);
        // The platform choice goes out as an event before the page finishes.
        EventManager.postDefaultEvent(new PlatformSelectedEvent(sharePlatform));

        mView.finish();
    }

    /**
     * A single listener handed to SmartLocation; each location fix goes to locateAndGeocode.
     */
    private class LocationCallback implements OnLocationUpdatedListener, io.nlopez.smartlocation.OnActivityUpdatedListener, OnGeofencingTransitionListener {
        @Override
        public void onActivityUpdated(DetectedActivity detectedActivity) {
            if (mView == null) {
            }
        }

        @Override
        public void onLocationUpdated(Location location) {
            locateAndGeocode(location);
        }

        @Override
        public void onGeofenceTransition(io.nlopez.smartlocation.geofencing.utils.TransitionGeofence activityReport) {
            if (mView == null) {
            }
        }
    }

    private class LocationStartThread extends Thread {
        @Override
        public void run() {
            try {
                if (mView == null) {
                    return;
                }

                // The provider is reused across starts. The settings check lets it prompt the user
                // to turn location on, and that prompt's result returns through onActivityResult.
                if (locationHelper == null) {
                    locationHelper = new LocationGooglePlayServicesProvider();
                }
                locationHelper.setCheckLocationSettings(true);
                io.nlopez.smartlocation.SmartLocation.Builder builder = new io.nlopez.smartlocation.SmartLocation.Builder(mContext);
                builder.logging(Framework.isDebug());
                // oneFix asks for a single fix, so locationCallback gets at most one update per
                // start; stopLocation ends the request if the page closes first.
                builder.build()
                        .location(locationHelper)
                        .oneFix()
                        .start(locationCallback);
            } catch (Exception e) {
                timber.log.Timber.d("Location Exception : %s", e);
            }
        }
    }
}
