/*
 * Backs a screen that creates or edits a scheduled pre-notice. onExtras builds the item from the
 * launch extras. onViewCreated fills in a default cover and start time and renders the item, and
 * the view's edits come back through updateDetails, setStartTime, setTopics and uploadCover. After
 * the enter animation, a location permission request starts a one-fix location lookup on a worker
 * thread. That fix is reverse-geocoded on another thread and returned on the main thread as a
 * UrlEvent. sharePreNotice saves the chosen platform and sends a create or update request
 * depending on isNew; on success it either shares to that platform or closes the screen.
 */
package net.fenberen.android.dokidoki.prenotice.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.location.DetectedActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.UrlEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreNoticePresenter extends AppPresenter<PreNoticeView> {
    /**
     * Stays true unless onExtras receives a prenotice_item, and decides whether sharePreNotice
     * creates or updates.
     */
    private boolean isNew = true;
    /**
     * Stays null until initStartTime finds a nonzero mStartTime or setStartTime is called;
     * updateDetails copies it into the item.
     */
    private Date startDate;
    private PreNoticeItem preNoticeItem;
    /**
     * Built in initStartTime, so setStartTime works only after onViewCreated has run.
     */
    private SimpleDateFormat dateFormat;
    private LocationCallbackAdapter locationCallback = new LocationCallbackAdapter();
    /**
     * Created lazily in LocationThread and kept so onActivityResult can forward results from the
     * settings check enabled there.
     */
    private io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider locationManager;
    /**
     * Last locality received in onLocationEvent.
     */
    private String location;
    /**
     * Topic names and category name, seeded from an edited item or set by setTopics, and returned
     * through getChannelCategory.
     */
    private List<String> topics;
    private String categoryName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // locationManager exists only after a LocationThread has run, so results that arrive
        // earlier are not forwarded.
        if (locationManager != null) {
            locationManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; stopLocation then stops any pending
        // location fix.
        EventManager.unregisterDefaultEvent(this);
        stopLocation();
    }


    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Location is requested only after the enter animation, which brings up the permission
        // prompt.
        startLocationRequest();
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // A fresh item is made first, so with no extras the screen starts as a new, empty
        // pre-notice.
        preNoticeItem = new PreNoticeItem();
        if (extras == null) {
            return;
        }

        // getLong returns 0 when the key is missing, so 0 means no id was passed.
        long newPrenoticeId = extras.getLong("prenotice_id");

        // An id alone still counts as new; if prenotice_item is also present, the item below
        // replaces this one and the id is dropped.
        if (newPrenoticeId != 0) {
            isNew = true;
            preNoticeItem.mId = newPrenoticeId;
        }
        ImageInfo imageInfo = extras.getParcelable("prenotice_avatar_url");

        // An existing item switches to edit mode; its category name and a copy of its topics seed
        // the fields that getChannelCategory returns.
        if (extras.getParcelable("prenotice_item") != null) {
            isNew = false;
            preNoticeItem = extras.getParcelable("prenotice_item");
            if (preNoticeItem.channelCategory != null) {
                categoryName = preNoticeItem.channelCategory.name;
            }
            if (preNoticeItem.topics != null) {
                topics = new ArrayList<>(preNoticeItem.topics);
            }
        }
        // Applied after any replacement, so a passed avatar overrides the cover even on an edited
        // item.
        if (imageInfo != null) {
            preNoticeItem.mCoverUrl = imageInfo;
        }

        if (preNoticeItem == null) {
            mView.finish();
            return;
        }

    }

    /**
     * Runs on the main thread with the locality posted by resolveAddress; an empty result or the
     * text "null" shows the empty placeholder instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(UrlEvent event) {
        if (mView == null) return;
        if (!event.isValid()) return;

        location = event.tag;
        mView.showLocation(!TextUtils.isEmpty(location) && !"null".equalsIgnoreCase(location) ? location : ResUtils.getString(R.string.Common_SendEmpty));
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onViewCreated(Bundle savedViewState) {
        super.onViewCreated(savedViewState);
        // Registered here and unregistered in onDestroy.
        EventManager.registerDefaultEvent(this);
        // Without a valid cover, the current user's avatar is used.
        if (!ImageInfo.isValid(preNoticeItem.mCoverUrl)) {
            preNoticeItem.mCoverUrl = AccountManager.getInstance().getCurrentUser().avatarUrl;
        }
        // Sets dateFormat and startDate before the item is shown.
        initStartTime();
        mView.showPreNotice(preNoticeItem);
        // Edit mode shows an exit tip.
        if (!isNew) {
            mView.showMessage(R.string.Tip_PreNotice_Exit);
        }
        // Reads -1 until sharePreNotice has saved a platform.
        mView.showSharePlatform(Preference.getInt("PrenoticeLastSharePlatform", -1));
    }

    /**
     * Sends the item as a new pre-notice; requestCode is the share platform, or -1 to just close
     * on success. Nothing is sent when loginIfNeeded returns true.
     */
    private void createPreNotice(final int requestCode) {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        DokiApi.createPrenotice2(preNoticeItem, new ApiCallback<PreNoticeItem>() {
            @Override
            public boolean allowResponse() {
                // Callbacks are tied to a live view; this turns false once mView is null.
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                // Any time placeholder in the server message is filled in before the toast; an
                // empty message shows nothing.
                String msg = PreNoticeHelper.replaceTimePlaceholder(t.getMessage());
                if (!StringUtils.isEmpty(msg)) {
                    ToastHelper.show(msg);
                }
            }

            @Override
            public void onSuccess(PreNoticeItem preNoticeItem) {
                // 发送添加成功事件,
                EventManager.postDefaultEvent(new PreNoticeSuccessEvent());
                ToastHelper.show(ResUtils.getString(R.string.Tip_PreNotice_Success));

                // -1 closes at once; any other code shares first, and the share listener closes
                // the screen.
                if (requestCode != -1) {
                    shareToPlatform(requestCode, preNoticeItem);
                } else {
                    mView.finish();
                }

            }

        });

    }

    /**
     * Same flow as createPreNotice, but updates the existing item instead of creating one.
     */
    private void editPreNotice(final int requestCode) {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        DokiApi.updatePrenotice2(preNoticeItem, new ApiCallback<PreNoticeItem>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                String msg = PreNoticeHelper.replaceTimePlaceholder(t.getMessage());
                if (!StringUtils.isEmpty(msg)) {
                    ToastHelper.show(msg);
                }
            }

            @Override
            public void onSuccess(PreNoticeItem preNoticeItem) {
                EventManager.postDefaultEvent(new PreNoticeSuccessEvent());
                ToastHelper.show(ResUtils.getString(R.string.Tip_PreNotice_Success));
                if (requestCode != -1) {
                    shareToPlatform(requestCode, preNoticeItem);
                } else {
                    mView.finish();
                }
            }


        });
    }

    /**
     * mStartTime is in seconds, so it is multiplied by 1000 for Date; for example 3600 becomes
     * 3600000 ms. A zero start time leaves startDate null.
     */
    private void initStartTime() {
        // Without an explicit locale, SimpleDateFormat uses the default locale.
        dateFormat = new SimpleDateFormat(ResUtils.getString(R.string.PreNotice_FormatTime));
        long startTime = preNoticeItem.mStartTime;
        if (startTime != 0) {
            startDate = new Date(startTime * 1000);
        }
    }

    /**
     * Asks for fine location through RxPermissions on the hosting Activity; if mContext is not an
     * Activity the cast throws, and the outer catch logs it. On grant the location toggle is
     * enabled and a LocationThread starts; on denial the toggle is disabled.
     */
    private void requestLocationPermission() {
        // 先请求定位权限
        try {
            //检查权限
            final com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions((Activity) mContext);
            rxPermissions.request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    try {
                        if (mView == null) {
                            return;
                        }
                        if (!granted) {
                            mView.setLocationEnabled(false);
                        } else {
                            mView.setLocationEnabled(true);
                            new LocationThread().start();
                        }
                    } catch (Exception e) {
                        timber.log.Timber.d("Location Exception : %s", e);
                    }

                }
            });

        } catch (Exception e) {
            timber.log.Timber.d("Location Exception : %s", e);
        }
    }


    private void startLocationRequest() {
        requestLocationPermission();
    }


    private void stopLocation() {
        io.nlopez.smartlocation.SmartLocation.with(mContext).location().stop();
    }

    /**
     * pickImage shows the loading dialog, and both outcomes here hide it. On success, a valid
     * returned ImageInfo gets its uri set and becomes the cover, while the view shows the local
     * file even if the returned info is invalid.
     */
    public void uploadCover(final String localPath) {
        DokiApi.uploadImage2(localPath, new ApiCallback<ImageUpload>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                LoadingDialogHelper.hide();
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onSuccess(ImageUpload upload) {
                LoadingDialogHelper.hide();
                ImageInfo imageInfo = upload.getImageInfo();
                if (ImageInfo.isValid(imageInfo)) {
                    imageInfo.uri = upload.getImageUri();
                    preNoticeItem.mCoverUrl = imageInfo;
                }
                mView.showCover(localPath);
            }
        });
    }

    /**
     * platform doubles as the requestCode passed on to shareToPlatform: 0, 1 and 2 pick a
     * platform, and -1 submits without sharing. It is saved before the request so that
     * onViewCreated can preselect it next time.
     */
    public void sharePreNotice(int platform) {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        Preference.putInt("PrenoticeLastSharePlatform", platform);
        if (!isNew) {
            editPreNotice(platform);
        } else {
            createPreNotice(platform);
        }
    }

    /**
     * Runs a single location fix off the main thread, reusing locationManager across runs; results
     * arrive in locationCallback.
     */
    private class LocationThread extends Thread {
        @Override
        public void run() {
            try {
                if (mView == null) return;
                if (locationManager == null) {
                    locationManager = new io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider();
                }
                // The provider may check location settings; any activity result from that check
                // comes back through onActivityResult.
                locationManager.setCheckLocationSettings(true);
                io.nlopez.smartlocation.SmartLocation.Builder builder = new io.nlopez.smartlocation.SmartLocation.Builder(mContext);
                builder.logging(Framework.isDebug());
                builder.build().location(locationManager).oneFix().start(locationCallback);
            } catch (Exception e) {
                timber.log.Timber.d("Location Exception : %s", e);
            }

        }
    }

    /**
     * Only onLocationUpdated does any work, handing the fix to resolveAddress; the other two
     * callbacks only check the view.
     */
    private class LocationCallbackAdapter implements io.nlopez.smartlocation.OnLocationUpdatedListener, io.nlopez.smartlocation.OnActivityUpdatedListener, io.nlopez.smartlocation.OnGeofencingTransitionListener {

        @Override
        public void onLocationUpdated(Location location) {
            resolveAddress(location);
        }

        @Override
        public void onActivityUpdated(DetectedActivity detectedActivity) {
            if (mView == null) return;
        }

        @Override
        public void onGeofenceTransition(io.nlopez.smartlocation.geofencing.utils.TransitionGeofence geofence) {
            if (mView == null) return;
        }

    }

    /**
     * Returns a new category built from the current name and topics; both may be null when nothing
     * was chosen.
     */
    public ChannelCategory getChannelCategory() {
        ChannelCategory category = new ChannelCategory();
        category.name = categoryName;
        category.topics = topics;
        return category;
    }

    public void openDatePicker() {
        mView.showDatePicker();
    }

    public void showExitDialog() {
        DialogHelper.showPreNoticeExitDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button closes the screen.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mView.finish();
                }
            }
        });
    }

    /**
     * Only the first picked item is used. A cropped, uncompressed image uses the crop path, one
     * neither cropped nor compressed uses the original path, and any compressed result uses the
     * compressed path. An empty result or an error shows the upload-fail toast, and a cancel does
     * nothing.
     */
    public void pickImage() {
        MediaPicker.showPhotoPicker(Framework.getApp().getLastCreatedActivity(), new MediaPicker.PickerCallback() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result == null || result.isEmpty()) {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
                    return;
                }

                LocalMedia media = result.get(0);
                String coverPath;
                if (media.isCut() && !media.isCompressed()) {
                    coverPath = media.getCutPath();
                } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
                    coverPath = media.getPath();
                } else {
                    coverPath = media.getCompressPath();
                }
                // uploadCover's callbacks hide this dialog.
                LoadingDialogHelper.showWithMessage(Framework.getApp().getLastCreatedBaseActivity(), ResUtils.getString(R.string.Common_Uploading));
                uploadCover(coverPath);
            }

            @Override
            public void onError(Exception exception) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
            }

            @Override
            public void onCancel() {
            }
        });


    }

    public void onLocationPermissionResult(boolean granted) {
        if (mView == null) return;
        // On grant, requestLocationPermission runs again, and its grant branch starts the location
        // lookup.
        if (granted) {
            requestLocationPermission();
        } else {
            mView.setLocationEnabled(false);
        }
    }

    /**
     * Geocoding blocks, so it runs on its own thread and reports back through the event bus, where
     * onLocationEvent picks it up on the main thread. At most one address is requested. An early
     * return (no view, no location, no geocoder) posts nothing, while an exception still posts
     * whatever was collected, often an empty string.
     */
    private void resolveAddress(final Location location) {
        new Thread() {
            @Override
            public void run() {
                String currentAddress = "";
                try {
                    if (mView == null) return;
                    if (location == null) return;
                    Geocoder geocoder;
                    List<Address> addresses = null;

                    if (!Geocoder.isPresent()) {
                        return;
                    }
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    geocoder = new Geocoder(Framework.getApp());
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Address address = addresses.get(i);
                            // getLocality can be null, and concatenation turns that into "null",
                            // which onLocationEvent treats as empty.
                            currentAddress += address.getLocality();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventManager.postDefaultEvent(new UrlEvent(currentAddress));
            }
        }.start();
    }

    /**
     * Rejects an empty name, and a category still equal to the Common_WhatIStream string; only the
     * first failure shows a toast.
     */
    public boolean validateInput(String name, String category) {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(ResUtils.getString(R.string.NameIsEmpty));
            return false;
        }

        if (StringUtils.equal(category, ResUtils.getString(R.string.Common_WhatIStream))) {
            ToastHelper.show(ResUtils.getString(R.string.Channel_PleasePickTopic));
            return false;
        }

        return true;
    }

    public void updateDetails(String name, String location, String detail) {
        // Copies the form fields into the item before it is submitted; does nothing when the item
        // is null.
        if (preNoticeItem == null) {
            return;
        }
        preNoticeItem.mPreNoticeDescription = name;
        preNoticeItem.mLocation = location;
        preNoticeItem.mPreNoticeDetail = detail;
        // Converts ms back to the seconds unit used by mStartTime. Without a date from
        // initStartTime or setStartTime, mStartTime stays as it is (0: no start time is sent).
        if (startDate != null) {
            preNoticeItem.mStartTime = startDate.getTime() / 1000;
        }
    }

    public void setStartTime(Date date) {
        startDate = date;
        // Needs dateFormat from initStartTime.
        mView.showStartTime(dateFormat.format(date));
    }

    /**
     * Keeps the fields and the item in step; the item gets a new category built from categoryName,
     * with null and zero for the other arguments.
     */
    public void setTopics(List<String> topicsNames, String categoryName) {
        topics = topicsNames;
        this.categoryName = categoryName;
        preNoticeItem.topics = topicsNames;
        preNoticeItem.channelCategory = new ChannelCategory(categoryName, null, null, 0, 0);
    }

    /**
     * Maps requestCode 0, 1 and 2 to Facebook, Twitter and LINE, and any other code keeps the
     * Twitter default. -1 or a null item returns without sharing and leaves the screen open.
     */
    private void shareToPlatform(int requestCode, PreNoticeItem item) {
        if (requestCode == -1) {
            return;
        }

        if (item == null) {
            return;
        }

        ImageInfo iconImageInfo = item.mCoverUrl;
        String coverUrl = null;
        if (ImageInfo.isValid(iconImageInfo)) {
            coverUrl = iconImageInfo.urls.get(0);
        }

        // Every outcome closes the screen; error and success also show a toast.
        IShareListener listener = new IShareListener() {
            @Override
            public void onCancel() {
                if (mView == null) return;
                mView.finish();
            }

            @Override
            public void onError(Exception e) {
                if (mView == null) return;
                mView.finish();
                ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));
            }

            @Override
            public void onSuccess() {
                if (mView == null) return;
                mView.finish();
                ToastHelper.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            }
        };


        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.CALENDAR, ShareHelper.SharePlatform.TWITTER);
        switch (requestCode) {
            case 0:
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                break;
            case 1:
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                break;
            case 2:
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                break;
        }
        // The share refers to the item by its id as text.
        shareInfo.calendarId = item.mId + "";

        shareInfo.listener = listener;

        ShareHelper.shareWithSubmitActions(shareInfo);

    }
}
