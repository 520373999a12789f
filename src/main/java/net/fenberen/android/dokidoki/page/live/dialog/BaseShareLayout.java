/*
 * A popup that shows a horizontal row of six share targets and, in lottery mode, a roulette above
 * them that the user can spin. A tap on a target picks one of three paths. Video shares and plain
 * shares go straight to shareToPlatform or shareVideoToPlatform. When a picture path is set, the
 * picture is uploaded, then a share link is requested, and only then does the share run. The share
 * writes the target and a ShareResultListener into the shared shareInfo, records selectedPlatform
 * for the analytics events, and dismisses the popup. The lottery path fetches the remaining spins,
 * spins the roulette to the angle the server returns, then fetches the count again.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.drawable.Animatable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.app.AppHelper;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.ShareLinkBean;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import logging.log.Logger2;

public class BaseShareLayout extends BasePopupLayout {

    /**
     * COMMON hides the top lottery area. LOTTERY shows it and loads the spin count.
     */
    public enum ShareMode {
        COMMON,
        LOTTERY
    }

    /**
     * Parallel to SHARE_TITLES: entry i of both arrays describes the same share target, in adapter
     * order.
     */
    private static final int[] SHARE_ICONS = new int[]{
            R.drawable.share_tw,
            R.drawable.share_fb,
            R.drawable.share_line2,
            R.drawable.share_message2,
            R.drawable.share_email,
            R.drawable.share_link2
    };

    /**
     * The adapter position indexes this array, and the share methods switch on the string id found
     * there. Position 1, for example, gives Common_Facebook, which maps to Facebook.
     */
    private static final int[] SHARE_TITLES = new int[]{
            R.string.Common_Twitter,
            R.string.Common_Facebook,
            R.string.Common_Line,
            R.string.Common_Message,
            R.string.Common_Mail,
            R.string.Common_CopyLink
    };

    private Activity activity;
    /**
     * Chosen at construction and read once in initContent to decide whether the lottery views are
     * set up.
     */
    private ShareMode shareMode = ShareMode.COMMON;

    private BaseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private Button cancelButton;

    // 抽奖分享快捷方式
    private RelativeLayout topContainer;
    private RelativeLayout lotteryContainer;
    private TextView lotteryCountText;
    private TextView lotteryText;
    private SimpleDraweeView rouletteImage; // 转盘
    private ImageView lotteryButton;
    private View lotteryTableContainer;
    private RelativeLayout lotteryEmptyContainer;
    private View lotteryInstructionButton;

    /**
     * Changed in place before each share: target platform, listener, lottery flag, and after an
     * upload also the cover, screenshot and link URLs.
     */
    private ShareHelper.ShareInfo shareInfo;
    /**
     * When non-empty and no videoId is set, a tap uploads this picture before sharing.
     */
    private String picturePath;

    // 用于logger
    private int selectedPlatform;

    // 正在抽奖标记
    private boolean lotteryInProgress = false;

    // 抽奖结果, 抽奖完成后显示
    private GoldDialog lotteryResultDialog;

    public BaseShareLayout(@NonNull Activity activity, ShareHelper.ShareInfo shareInfo) {
        this(activity, shareInfo, ShareMode.COMMON);
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    /**
     * Used when a local picture should be uploaded and linked before sharing.
     */
    public BaseShareLayout(@NonNull Activity activity, ShareHelper.ShareInfo shareInfo, String picturePath, ShareMode shareMode) {
        this(activity, shareInfo, shareMode);
        this.picturePath = picturePath;
    }

    /**
     * shareInfo must be non-null, since its lottery flag is written here to match the mode.
     */
    public BaseShareLayout(@NonNull Activity activity, ShareHelper.ShareInfo shareInfo, ShareMode shareMode) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareInfo.lottery = shareMode == ShareMode.LOTTERY;
        this.shareMode = shareMode;
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.layout_live_lottery_share;
    }

    @Override
    public void initContent() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_share);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        topContainer = (RelativeLayout) findViewById(R.id.rl_top_container);


        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initRecyclerView();

        // The lottery views are only looked up in LOTTERY mode, so lotteryContainer and its
        // siblings stay null in COMMON mode.
        switch (shareMode) {
            case COMMON:
                topContainer.setVisibility(View.GONE);
                break;
            case LOTTERY:
                topContainer.setVisibility(View.VISIBLE);
                initLotteryViews();
                break;
            default:
                break;
        }
        // Reads contentView's bounds into contentRect after a 300 ms delay, giving the layout time
        // to be measured first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.getHitRect(contentRect);
            }
        }, 300);

    }

    private void initRecyclerView() {
        // The third argument tells the item builder whether lottery mode is active. The click
        // handler always returns true, whatever branch it takes.
        adapter = new BaseRecyclerAdapter(AnchorItemBuilder.build(SHARE_ICONS, SHARE_TITLES, shareMode == ShareMode.LOTTERY), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // A null shareInfo makes the tap do nothing. A videoId takes priority over
                // picturePath.
                if (shareInfo != null) {
                    if (!TextUtils.isEmpty(shareInfo.videoId)) {
                        shareVideoToPlatform(position);
                    } else {
                        if (TextUtils.isEmpty(picturePath)) {
                            shareToPlatform(position);
                        } else {
                            uploadPictureAndShare(position);
                        }
                    }
                }

                return true;
            }
        });
        // Horizontal, not reversed, so the targets run left to right in array order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    private void shareToPlatform(int position) {
        // selectedPlatform codes are 0 Facebook, 1 Twitter, 2 Line, 3 Mail, 4 Message and 5 copy
        // link. The two logging methods below read these codes.
        switch (SHARE_TITLES[position]) {
            case R.string.Common_Line:
                selectedPlatform = 2;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Facebook:
                selectedPlatform = 0;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                selectedPlatform = 1;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Message:
                selectedPlatform = 4;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                selectedPlatform = 3;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_CopyLink:
                selectedPlatform = 5;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
        }
        // These steps run after the share has been started: the popup closes, the activity
        // reference is dropped, and the click event is logged with the code just set.
        dismiss();
        activity = null;
        logShareClick();
    }

    /**
     * Uses the same title-to-platform mapping and the same closing steps as shareToPlatform. It is
     * reached when shareInfo carries a videoId.
     */
    private void shareVideoToPlatform(int position) {
        switch (SHARE_TITLES[position]) {
            case R.string.Common_Line:
                selectedPlatform = 2;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Facebook:
                selectedPlatform = 0;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                selectedPlatform = 1;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Message:
                selectedPlatform = 4;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                selectedPlatform = 3;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_CopyLink:
                selectedPlatform = 5;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                shareInfo.listener = new ShareResultListener();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
        }
        dismiss();
        activity = null;
        logShareClick();
    }


    // ---- 抽奖相关 -----------------------------------------------------------------------------

    private void initLotteryViews() {
        // All of these views must exist in the layout, because requestLotteryCount and
        // setLotteryEmptyVisible use them without null checks.
        lotteryContainer = (RelativeLayout) findViewById(R.id.rl_lottery_container);
        lotteryCountText = (TextView) findViewById(R.id.tv_lottery_count);
        lotteryText = (TextView) findViewById(R.id.tv_lottery);
        rouletteImage = (SimpleDraweeView) findViewById(R.id.iv_lottery_rotary_table);
        lotteryButton = (ImageView) findViewById(R.id.btn_lottery);
        lotteryEmptyContainer = (RelativeLayout) findViewById(R.id.rl_lottery_empty_container);
        lotteryInstructionButton = findViewById(R.id.btn_lottery_instruction);
        lotteryTableContainer = findViewById(R.id.rl_lottery_table_container);

        lotteryEmptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty state doubles as a retry button, but only while it is visible.
                if (lotteryEmptyContainer.getVisibility() == VISIBLE) {
                    requestLotteryCount();
                }
            }
        });

        lotteryInstructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event fires only for audience or recorded-show sessions. The
                // dialog opens in every case, as long as an Activity can be resolved from the
                // context.
                if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
                    Logger.onEvent("audience_page", "click_audience_share_lottery_description");
                }
                Activity activity = ActivityUtils.getActivity(getContext());
                if (activity != null) {
                    LotteryInstructionDialog lotteryInstructionDialog = new LotteryInstructionDialog(activity);
                    lotteryInstructionDialog.show();
                }
            }
        });

        requestLotteryCount();
    }

    /**
     * 请求可以抽奖次数
     */
    private void requestLotteryCount() {
        // Nothing happens when the user is logged out, so neither the empty state nor the count
        // view changes.
        if (AccountManager.getInstance().isLogin()) {
            Logger2.debug("request lottery share count");
            // Cancels any request still pending under the same tag. This way a retry or a count
            // refresh after a spin leaves only one request in flight.
            HttpManager.cancelRequest("/api/lottery/share/");
            ApiService.FamilyApi.getLotteryShareCount("/api/lottery/share/", new ResponseListener<ShareLotteryCountBean>() {
                @Override
                public void onSuccess(ShareLotteryCountBean shareLotteryCountBean) {

                    // An invalid bean shows the retry state. The checks after this point rely on
                    // isValid having confirmed that the count and the first roulette image URL can
                    // be read.
                    if (!ShareLotteryCountBean.isValid(shareLotteryCountBean)) {
                        setLotteryEmptyVisible(true);
                        return;
                    }
                    Logger2.debug("request lottery share count success, availableLotteryTimes:" + shareLotteryCountBean.availableLotteryTimes + " rouletteImgUrl:" + shareLotteryCountBean.rouletteImgUrl.urls.get(0));
                    setLotteryEmptyVisible(false);
                    lotteryCountText.setText(String.valueOf(shareLotteryCountBean.availableLotteryTimes));
                    // Loads the first roulette URL at 193 dp square. The pointer button and its
                    // label become visible only in onFinalImageSet, so they never appear over a
                    // blank wheel.
                    ImageManager.loadImageToView(shareLotteryCountBean.rouletteImgUrl.urls.get(0), rouletteImage, DisplayUtils.dpToPx(193), DisplayUtils.dpToPx(193), new ControllerListener<Object>() {

                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            lotteryButton.setVisibility(View.VISIBLE);
                            lotteryText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    });
                    // With spins left, a click starts the lottery and the pointer shows the
                    // "chance" image. With zero, a click only shows a no-chance toast. The
                    // listener is replaced on every refresh.
                    if (shareLotteryCountBean.availableLotteryTimes > 0) {
                        lotteryButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLottery();
                            }
                        });
                        lotteryButton.setImageResource(R.drawable.share_lottery_pointer_chance);
                    } else {
                        lotteryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Live_ShareNoChance));
                            }
                        });
                        lotteryButton.setImageResource(R.drawable.share_lottery_pointer_no_chance);
                    }
                    // The lottery views have just changed size and visibility, so contentRect is
                    // read again from contentView.
                    contentView.getHitRect(contentRect);
                }

                @Override
                public void onFailure(VolleyError error) {
                    Logger2.debug("request lottery share count failed, info:" + error.getMessage());
                    // A network failure shows the same tap-to-retry state as an invalid response.
                    setLotteryEmptyVisible(true);
                }
            });
        }
    }

    /**
     * true shows the retry area and hides the lottery area while keeping its space (INVISIBLE).
     * false removes the retry area entirely (GONE).
     */
    private void setLotteryEmptyVisible(boolean isVisible) {
        if (isVisible) {
            lotteryEmptyContainer.setVisibility(VISIBLE);
            lotteryContainer.setVisibility(INVISIBLE);
        } else {
            lotteryEmptyContainer.setVisibility(GONE);
            lotteryContainer.setVisibility(VISIBLE);

        }
    }

    /**
     * Needs a logged-in user with a non-empty uid. lotteryInProgress blocks a second spin request
     * until the animation ends, the 2000 ms timeout runs, or the request fails.
     */
    private void startLottery() {
        if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
            Logger.onEvent("audience_page", "click_audience_share_lottery");
        }
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().uid)) {
            if (lotteryInProgress) {
                return;
            }
            lotteryInProgress = true;
            // On success, the result dialog is built before the spin starts so that onAnimationEnd
            // can show it. The credits won are also added to the cached user right away.
            ApiService.FamilyApi.spinLottery("/api/lottery/share/", AccountManager.getInstance().getCurrentUser().uid, new ResponseListener<ShareLotteryRotaryBean>() {
                @Override
                public void onSuccess(ShareLotteryRotaryBean shareLotteryRotaryBean) {
                    Logger2.debug("lottery success angle:" + shareLotteryRotaryBean.angle + " credits:" + shareLotteryRotaryBean.credits);
                    lotteryResultDialog = new GoldDialog(getContext(), shareLotteryRotaryBean.credits);
                    // Zero credits counts as a miss and gets a toast instead of the dialog.
                    spinRoulette(shareLotteryRotaryBean.angle, shareLotteryRotaryBean.credits != 0);
                    if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null) {
                        AccountManager.getInstance().getCurrentUser().credits += shareLotteryRotaryBean.credits;
                    }

                    if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
                        Logger.onEvent("audience_page", "click_audience_share_lottery_success");
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Failure clears the in-progress flag at once and shows the retry state, so
                    // the user can try again.
                    Logger2.debug("lottery failed, info:" + error.getMessage());
                    lotteryInProgress = false;
                    setLotteryEmptyVisible(true);

                    if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
                        Logger.onEvent("audience_page", "click_audience_share_lottery_fail");
                    }
                }
            });
        }
    }

    /**
     * Turns five full turns plus the server angle. With angle 90, for example, the wheel rotates 0
     * to 1890 degrees and rests at 90. The pivot is the image centre.
     */
    private void spinRoulette(int angle, final boolean success) {

        RotateAnimation rotateAnimation = new RotateAnimation(
                0f,
                1800 + angle,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The animation is wrapped in a set only to attach the listener and timing. The true
        // argument shares the set's interpolator with the rotation.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(rotateAnimation);

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The outcome is held back until the wheel stops. The count is then fetched again,
                // which also resets the pointer button to match the new number of spins.
                if (!success) {
                    ToastHelper.ToastUtils2.show(R.string.Live_ShareNoGift);
                } else {
                    if (lotteryResultDialog != null) {
                        lotteryResultDialog.show();
                    }
                }
                requestLotteryCount();
                lotteryInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // fillAfter keeps the wheel at its final angle. Each new spin still starts its rotation
        // from 0 degrees.
        as.setFillAfter(true);
        as.setDuration(2000);
        rouletteImage.startAnimation(as);

        // Posted with the same 2000 ms as the animation, so the flag is cleared even if
        // onAnimationEnd never runs. If the end callback already cleared it, this only skips.
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lotteryInProgress) {
                    lotteryInProgress = false;
                    Logger2.debug("lottery lock protection mechanism effective");
                }
            }
        }, 2000);
    }

    /**
     * A new instance is attached to shareInfo for each share. Its callbacks log the result under
     * the selectedPlatform current at that moment.
     */
    public class ShareResultListener implements IShareListener {

        @Override
        public void onSuccess() {
            ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            AppHelper.onShareSuccess();
            logShareResult(true);
            ActivityUtils.onShareEnd();
        }

        @Override
        public void onCancel() {
            logShareResult(false);
            ActivityUtils.onShareEnd();
        }

        @Override
        public void onError(Exception e) {

            logShareResult(false);
            // ActivityNotFoundException gets a Line-specific message. The device details are
            // reported only when ShareHelper finds Line installed.
            if (e instanceof ActivityNotFoundException) {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_LineShareError));
                if (ShareHelper.hasLine()) {
                    EventTracker.getInstance().putParam("Make", Build.MANUFACTURER).putParam("Model", Build.MODEL)
                            .putParam("Release", Build.VERSION.RELEASE)
                            .reportEvent("share_error", "line", "activity_not_found");
                }
            } else {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_ShareFail));
                ActivityUtils.onShareEnd();
            }
        }
    }

    /**
     * The loading dialog is shown on the most recently created activity, not on this popup, and it
     * stays up until the upload or the link request finishes.
     */
    private void uploadPictureAndShare(final int position) {
        LoadingDialogUtils.show(Framework.getApp().getLastCreatedActivity());

        ApiService.FamilyApi.uploadPicture(this, picturePath, new ResponseListener<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload imageUpload) {
                handleUpload(imageUpload);
            }

            // Reports whether this popup is still showing, which ties the upload callback to the
            // popup's visibility.
            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            // Both the cover and the screenshot take the first returned URL, and the uploaded
            // image's URI goes to the link request. A missing image info or an empty URL list only
            // shows an error toast.
            public void handleUpload(ImageUpload imageUpload) {
                ImageInfo imageInfo = imageUpload.getImageInfo();
                if (imageInfo == null) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_UnknownError));
                } else if (CollectionUtils.isEmpty(imageInfo.urls)) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_UnknownError));
                } else {
                    // 获得分享缩略图
                    shareInfo.coverLinkUrl = imageInfo.urls.get(0);
                    // 获得分享图片链接
                    shareInfo.screenshotUri = imageInfo.urls.get(0);
                    // 上传服务器
                    submitShareLink(position, imageUpload.getImageUri());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Logger2.debug("upload picture fail. %s", error.getMessage());
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Requests a share link for the room and show, with the uploaded image attached. The share
     * itself runs only after this succeeds.
     */
    private void submitShareLink(final int position, final String imageUri) {
        ApiService.FamilyApi.shareLink(this, shareInfo.roomId, shareInfo.showId, imageUri, new ResponseListener<ShareLinkBean>() {
            @Override
            public void onSuccess(ShareLinkBean shareLinkBean) {
                handleLinkBean(shareLinkBean);
            }

            public void handleLinkBean(ShareLinkBean shareLinkBean) {
                LoadingDialogUtils.dismiss();
                // An empty URL leaves the existing linkUrl in place, so the share still goes ahead
                // with the earlier link.
                if (!TextUtils.isEmpty(shareLinkBean.url)) {
                    shareInfo.linkUrl = shareLinkBean.url;
                }
                shareToPlatform(position);
            }

            @Override
            public void onFailure(VolleyError error) {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Maps the code from the last share to a click event. The page name depends on whether the
     * current user is broadcasting.
     */
    private void logShareClick() {
        String eventName = null;
        String pageName = LiveManager.getInstance().isBroadcaster() ? "broadcaster_page" : "audience_page";
        switch (selectedPlatform) {
            case 0:
                eventName = "share_facebook_click";
                break;
            case 1:
                eventName = "share_twitter_click";
                break;
            case 2:
                eventName = "share_line_click";
                break;
            case 3:
                eventName = "share_click_mail";
                break;
            case 4:
                eventName = "share_message_click";
                break;
            case 5:
                eventName = "share_copylink_click";
                break;
        }
        Logger.onEvent(pageName, eventName);
    }

    /**
     * Result events exist only for Facebook, Twitter and Line (codes 0 to 2). For the other codes
     * eventName stays null, and the isEmpty check below skips logging.
     */
    private void logShareResult(boolean isSuccess) {
        String eventName = null;
        String pageName = LiveManager.getInstance().isBroadcaster() ? "broadcaster_page" : "audience_page";
        switch (selectedPlatform) {
            case 0:
                eventName = isSuccess ? "share_facebook_success" : "share_facebook_fail";
                break;
            case 1:
                eventName = isSuccess ? "share_twitter_success" : "share_twitter_fail";
                break;
            case 2:
                eventName = isSuccess ? "share_line_success" : "share_line_fail";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            Logger.onEvent(pageName, eventName);
        }
    }
}
