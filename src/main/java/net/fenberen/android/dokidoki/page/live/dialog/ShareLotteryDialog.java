/*
 * Shows a share sheet of six platform targets and, in LOTTERY mode, a roulette that spins for
 * credits. A tap on a target takes one of three paths: a video link share when the share info has
 * a videoId, a plain link share when no image path is set, or an upload of the local image, then a
 * server-made share link, then the link share. Lottery mode fetches the remaining draw count and
 * switches between a retry entry, the roulette and a plain hint. A spin posts a request, animates
 * the wheel to the returned angle and then reloads the count. The isRotating flag keeps spins from
 * overlapping, and shareType ties each tap to its click and result events.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.ShareUrl;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.item.BaseShareItem;
import net.fenberen.android.dokidoki.item.ItemFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.GlobalLayoutListenerWrapper;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 转发抽奖 dialog
 *
 */
public class ShareLotteryDialog extends BaseDialog2 {
    /**
     * 分享抽奖配置
     */
    public enum ShareMode {
        COMMON,
        LOTTERY,
    }
    /**
     * Parallel to shareLabelRes: index i in both arrays is the same target, and the clicked
     * position indexes shareLabelRes, so the order and length of the two arrays must match.
     */
    private final static int[] shareIconRes = {
            R.drawable.share_twitter,
            R.drawable.share_facebook,
            R.drawable.share_line,
            R.drawable.share_messenger,
            R.drawable.share_mail,
            R.drawable.share_clipboard,
    };
    private final static int[] shareLabelRes = {
            R.string.Common_Twitter,
            R.string.Common_Facebook,
            R.string.Common_Line,
            R.string.liveonline_SMS,
            R.string.Common_Mail,
            R.string.Common_CopyLink,
    };

    private RecyclerView shareRecyclerView;
    private BaseRecyclerAdapter shareAdapter;
    private ShareHelper.ShareInfo shareInfo;
    /**
     * Code of the last tapped target (0 Facebook, 1 Twitter, 2 Line, 3 Mail, 4 SMS, 5 copy link),
     * set before each share call and read later by logShareEvent and by ShareCallback through
     * logShareResult.
     */
    private int shareType;

    private TextView commonHintText;
    /**
     * Local image; when non-empty and no videoId is set, a tap uploads it before sharing.
     */
    private String shareImagePath;
    /**
     * 分享抽奖Views
     */
    private RelativeLayout lotteryContainer;
    private TextView lotteryCountText;
    private TextView rouletteHintText;
    private SimpleDraweeView rouletteImage;
    private ImageView lotteryButton;
    private RelativeLayout lotteryEntry;
    private View ruleButtonLeft, ruleButtonRight;
    private TextView lotteryRuleText;
    /**
     * Set from the spin request until the request fails or the animation ends;
     * requestRotaryLottery ignores taps while it is true.
     */
    private boolean isRotating = false;
    /**
     * Rebuilt on each successful spin and shown at animation end only when credits were won.
     */
    private GoldDialog rewardDialog;

    private ShareMode shareMode;

    /**
     * Defaults to COMMON, which also leaves shareInfo.lottery false.
     */
    public ShareLotteryDialog(Activity activity, ShareHelper.ShareInfo shareInfo) {
        this(activity, shareInfo, ShareMode.COMMON);
        this.shareInfo = shareInfo;
    }

    public ShareLotteryDialog(Activity activity, ShareHelper.ShareInfo shareInfo, ShareMode shareMode) {
        super(activity);
        this.shareInfo = shareInfo;
        // Writes the mode onto the ShareInfo object passed in, so the caller's object changes too;
        // shareInfo must be non-null here.
        this.shareInfo.lottery = shareMode == ShareMode.LOTTERY;
        this.shareMode = shareMode;
    }

    public ShareLotteryDialog(Activity activity, ShareHelper.ShareInfo shareInfo,
                              String shareImagePath, ShareMode shareMode) {
        this(activity, shareInfo, shareMode);
        this.shareImagePath = shareImagePath;
    }

    @Override
    protected int createContentView() {
        return R.layout.layout_share_lottery_dialog;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void bindViews() {
        shareRecyclerView = findViewById(R.id.rv_share);
        commonHintText = findViewById(R.id.tv_hint);

        // Must run before initLotteryViews, because the count reply's updateLotteryVisibility
        // reads shareAdapter.getItem(0).
        initRecyclerView();

        // Only COMMON shows the hint at once; in LOTTERY mode the count reply decides among hint,
        // entry and roulette.
        switch (shareMode) {
            case COMMON:
                commonHintText.setVisibility(View.VISIBLE);
                break;
            case LOTTERY:
                initLotteryViews();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindListener() {

    }

    private void initRecyclerView() {
        shareAdapter = new BaseRecyclerAdapter(ItemFactory.ItemListFactory.toBaseShareItems(shareIconRes, shareLabelRes, shareMode == ShareMode.LOTTERY),
                new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        // Every branch returns true, so the click counts as handled even when
                        // shareInfo is null and nothing is shared.
                        if (ShareLotteryDialog.this.shareInfo == null) {
                            return true;
                        }
                        // A videoId wins over an image path; the upload path is never taken for
                        // video shares.
                        if (!TextUtils.isEmpty(ShareLotteryDialog.this.shareInfo.videoId)) {
                            shareVideoLinkTo(position);
                            return true;
                        }
                        if (TextUtils.isEmpty(ShareLotteryDialog.this.shareImagePath)) {
                            shareLinkTo(position);
                        } else {
                            // Asynchronous: the share starts only after both the upload and the
                            // share-link request succeed.
                            uploadCoverAndShare(position);
                        }
                        return true;
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        shareRecyclerView.setLayoutManager(layoutManager);
        shareRecyclerView.setAdapter(shareAdapter);
        shareRecyclerView.setItemAnimator(null);
    }

    /**
     * share live link to the chosen platform
     */
    private void shareLinkTo(int position) {
        // The label at the clicked position picks the platform; each case sets shareType, the
        // target and a fresh ShareCallback, then hands shareInfo to ShareHelper. A position whose
        // label matches none of the cases shares nothing but still dismisses and logs.
        int shareLabelId = shareLabelRes[position];
        switch (shareLabelId) {
            case R.string.Common_Facebook:
                shareType = 0;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                shareType = 1;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Line:
                shareType = 2;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.liveonline_SMS:
                shareType = 4;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                shareType = 3;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_CopyLink:
                shareType = 5;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
        }

        // Dismissal follows the share call, so results arrive through ShareCallback after the
        // dialog is gone.
        dismiss();

        logShareEvent();
    }

    /**
     * share video link to the chosen platform, used when a video_id is set
     */
    private void shareVideoLinkTo(int position) {
        // Holds the same six-case mapping as shareLinkTo; a change to one mapping must be copied
        // to the other.
        int shareLabelId = shareLabelRes[position];

        switch (shareLabelId) {
            case R.string.Common_Facebook:
                shareType = 0;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                shareType = 1;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Line:
                shareType = 2;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.liveonline_SMS:
                shareType = 4;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                shareType = 3;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_CopyLink:
                shareType = 5;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                shareInfo.listener = new ShareCallback();
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
        }

        dismiss();

        logShareEvent();
    }

    private void logShareEvent() {
        // The page name follows the user's role; type stays null when shareType is outside 0 to 5.
        String page = LiveManager.getInstance().isBroadcaster() ? "broadcaster_page" : "audience_page";
        String type = null;

        switch (shareType) {
            case 0:
                type = "share_facebook_click";
                break;
            case 1:
                type = "share_twitter_click";
                break;
            case 2:
                type = "share_line_click";
                break;
            case 3:
                type = "share_click_mail";
                break;
            case 4:
                type = "share_message_click";
                break;
            case 5:
                type = "share_copylink_click";
                break;
            default:
                break;
        }

        Logger.onEvent(page, type);
    }

    private void logShareResult(boolean isSuccess) {
        String page = LiveManager.getInstance().isBroadcaster() ? "broadcaster_page" : "audience_page";
        String type = null;

        // Only codes 0, 1 and 2 produce a type; for mail, SMS and copy link it stays null and the
        // check below skips logging.
        switch (shareType) {
            case 0:
                type = isSuccess ? "share_facebook_success" : "share_facebook_fail";
                break;
            case 1:
                type = "share_twitter_success";
                break;
            case 2:
                type = isSuccess ? "share_line_success" : "share_line_fail";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(type)) {
            Logger.onEvent(page, type);
        }
    }

    private void generateShareLink(int position, String uri) {
        // Sends the uploaded image's URI along with room and show ids; both callbacks hide the
        // loading dialog that uploadCoverAndShare opened.
        DokiApi.getLiveScreenshotShareUrl(shareInfo.roomId, shareInfo.showId, uri, new ApiCallback<ShareUrl>() {
            @Override
            public void onSuccess(ShareUrl shareUrl) {
                LoadingDialogHelper.hide();
                // An empty shortUrl leaves the earlier linkUrl in place and the share still goes
                // ahead.
                if (!TextUtils.isEmpty(shareUrl.shortUrl)) {
                    ShareLotteryDialog.this.shareInfo.linkUrl = shareUrl.shortUrl;
                }
                // Reuses the original click position, so the platform chosen before the upload is
                // kept.
                shareLinkTo(position);
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }

    private void uploadCoverAndShare(int pos) {
        // The loading dialog is hidden in every callback path below, including both early returns.
        LoadingDialogHelper.show(Framework.getApp().getLastCreatedActivity());
        DokiApi.uploadImage2(shareImagePath, new ApiCallback<ImageUpload>() {
            @Override
            public boolean allowResponse() {
                // Ties the reply to isShowing(), the same gate the lottery requests use.
                return isShowing();
            }

            @Override
            public void onSuccess(ImageUpload imageUpload) {
                ImageInfo imageInfo = imageUpload.getImageInfo();
                // Both early returns show an error and hide the loading dialog.
                if (imageInfo == null) {
                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }
                if (CollectionUtils.isEmpty(imageInfo.urls)) {
                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }

                // The first uploaded URL serves as both cover and screenshot link, while the
                // upload URI, not the URL, goes to the share-link request.
                shareInfo.coverLinkUrl = imageInfo.urls.get(0);
                shareInfo.screenshotUri = imageInfo.urls.get(0);
                generateShareLink(pos, imageUpload.getImageUri());
            }

            @Override
            public void onFail(Throwable e) {
                timber.log.Timber.d("upload picture fail. %s", e.getMessage());
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }

    private void initLotteryViews() {
        lotteryContainer = (RelativeLayout) findViewById(R.id.ll_share_lottery_container);
        lotteryCountText = (TextView) findViewById(R.id.tv_times_remain);
        rouletteHintText = (TextView) findViewById(R.id.tv_click_rotate);
        rouletteImage = (SimpleDraweeView) findViewById(R.id.iv_roulette_bg);
        lotteryButton = (ImageView) findViewById(R.id.iv_live_close);
        lotteryEntry = (RelativeLayout) findViewById(R.id.ll_share_lottery_entry);
        ruleButtonLeft = findViewById(R.id.iv_info_left);
        ruleButtonRight = findViewById(R.id.iv_info_right);
        lotteryRuleText = (TextView) findViewById(R.id.lottery_rule_text);

        // The entry works as a retry: it appears after a failed or invalid count reply, and a tap
        // refetches.
        lotteryEntry.setOnClickListener(v -> {
            if (lotteryEntry.getVisibility() == View.VISIBLE) {
                loadShareLotteryCount();
            }
        });

        // Both rule buttons behave alike: they log for audience or recorded shows, then open the
        // instructions on the activity behind this context, doing nothing if none is found.
        ruleButtonLeft.setOnClickListener(v -> {
            if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
                Logger.onEvent("audience_page", "click_audience_share_lottery_description");
            }
            Activity activity = CommonUtils.getActivity(getContext());
            if (activity != null) {
                new LotteryInstructionDialog(activity).show();
            }
        });
        ruleButtonRight.setOnClickListener(v -> {
            if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()) {
                Logger.onEvent("audience_page", "click_audience_share_lottery_description");
            }
            Activity activity = CommonUtils.getActivity(getContext());
            if (activity != null) {
                new LotteryInstructionDialog(activity).show();
            }
        });

        // The rule text refetches the count rather than opening instructions.
        lotteryRuleText.setOnClickListener(v -> loadShareLotteryCount());

        loadShareLotteryCount();
    }

    private void loadShareLotteryCount() {
        // Logged-out users send no request, so the lottery views stay in their inflated state.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        DokiApi.getLotteryShareCount(new ApiCallback<ShareLotteryCountBean>() {
            @Override
            public void onSuccess(final ShareLotteryCountBean bean) {
                // isShareOn 0 gives the plain hint only, and the validity check is skipped.
                if (bean.isShareOn == 0) {
                    updateLotteryVisibility(false, false);
                    return;
                }
                // An invalid reply shows the retry entry, with the roulette INVISIBLE so it keeps
                // its space.
                if (!ShareLotteryCountBean.isValid(bean)) {
                    updateLotteryVisibility(true, bean.isShareOn == 1);
                    return;
                }
                // For a valid reply the roulette shows only when isShareOn is 1; for example,
                // isShareOn 2 passes both flags false and falls back to the hint with the first
                // label hidden.
                updateLotteryVisibility(false, bean.isShareOn == 1);
                lotteryCountText.setText(String.valueOf(bean.availableLotteryTimes));
                // Loads the wheel at 193 dp square; the spin button and hint appear only once the
                // final image is set, so a failed image load leaves the wheel without them.
                ImageManager.loadImageToView(bean.rouletteImgUrl.urls.get(0), rouletteImage,
                        DisplayUtils.dpToPx(193.0F), DisplayUtils.dpToPx(193.0F),
                        new ControllerListener() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {}

                            @Override
                            public void onFinalImageSet(String id,
                                                        Object imageInfo,
                                                        Animatable anim) {
                                lotteryButton.setVisibility(View.VISIBLE);
                                rouletteHintText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onIntermediateImageSet(String id, Object imageInfo) {}

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {}

                            @Override
                            public void onFailure(String id, Throwable throwable) {}

                            @Override
                            public void onRelease(String id) {}
                        });
                // With draws left the button starts a spin; at zero it only shows a warning toast.
                if (bean.availableLotteryTimes > 0) {
                    lotteryButton.setOnClickListener(v -> requestRotaryLottery());
                    lotteryButton.setImageResource(R.drawable.share_countdown_zero_times);
                } else {
                    lotteryButton.setOnClickListener(v -> ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Live_ShareRecord_WarningText_5)));
                    lotteryButton.setImageResource(R.drawable.share_countdown_one_times);
                }
            }

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onFail(Throwable e) {
                // A failed request shows the retry entry and hides the roulette.
                updateLotteryVisibility(true, true);
            }
        });
    }

    private void updateLotteryVisibility(boolean showEntrance, boolean showShareLottery) {
        // The first item's label is made visible first, so each call starts from the same state;
        // viewHolder is null until the item is bound.
        BaseShareItem shareItem = (BaseShareItem) shareAdapter.getItem(0);
        if ((shareItem != null) && (shareItem.viewHolder != null)) {
            shareItem.viewHolder.label.setVisibility(View.VISIBLE);
        }
        // Three layouts: the entry alone, the roulette alone, or the hint alone, with the first
        // share label hidden in the last case.
        if (showEntrance) {
            lotteryEntry.setVisibility(View.VISIBLE);
            lotteryContainer.setVisibility(View.INVISIBLE);
            commonHintText.setVisibility(View.GONE);
        } else {
            lotteryEntry.setVisibility(View.GONE);
            if (showShareLottery) {
                lotteryContainer.setVisibility(View.VISIBLE);
                commonHintText.setVisibility(View.GONE);
            } else {
                lotteryContainer.setVisibility(View.GONE);
                commonHintText.setVisibility(View.VISIBLE);
                if ((shareItem != null) && (shareItem.viewHolder != null)) {
                    shareItem.viewHolder.label.setVisibility(View.GONE);
                }
            }
        }
    }


    private void requestRotaryLottery() {
        if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()){
            Logger.onEvent("audience_page","click_audience_share_lottery");
        }
        // Needs a logged-in user with a non-empty uid and no spin in progress; otherwise the tap
        // is only logged.
        if (AccountManager.getInstance().isLogin()
                && AccountManager.getInstance().getCurrentUser() != null
                && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().uid)
                && !isRotating) {
            // Set before the request, so a second tap during the network wait is ignored.
            isRotating = true;
            DokiApi.postLotteryShare2(AccountManager.getInstance().getCurrentUser().uid, new ApiCallback<ShareLotteryRotaryBean>() {
                @Override
                public void onSuccess(ShareLotteryRotaryBean bean) {
                    // Built here but shown only at animation end, and only if credits are
                    // non-zero.
                    rewardDialog = new GoldDialog(ShareLotteryDialog.this.getContext(), bean.credits);
                    playRotaryAnimation(bean.angle, bean.credits != 0);
                    if (AccountManager.getInstance().isLogin()
                            && AccountManager.getInstance().getCurrentUser() != null) {
                        // Credits are added to the local user at once, before the wheel stops.
                        AccountManager.getInstance().getCurrentUser().credits += bean.credits;
                    }
                    if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()){
                        Logger.onEvent("audience_page","click_audience_share_lottery_success");
                    }
                }

                @Override
                public boolean allowResponse() {
                    return isShowing();
                }

                @Override
                public void onFail(Throwable e) {
                    // Clearing the flag lets the next tap try again.
                    isRotating = false;
                    if (LiveManager.getInstance().isAudience() || LiveManager.getInstance().isRecordShow()){
                        Logger.onEvent("audience_page","click_audience_share_lottery_fail");
                    }
                }
            });
        }
    }

    private void playRotaryAnimation(int angle, boolean drawLuck) {
        // five full turns, then stop at the prize angle
        RotateAnimation animation = new RotateAnimation(0, 1800 + angle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The rotation pivots on the wheel's centre; for example, angle 90 turns from 0 to 1890
        // degrees and ends in the same pose as 90.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        // Used here as an animation listener; only onAnimationEnd is overridden.
        animationSet.setAnimationListener(new GlobalLayoutListenerWrapper() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // A zero-credit spin shows a toast instead of the reward dialog.
                if (!drawLuck) {
                    ToastUtils2.ToastHelper.show(R.string.Live_ShareRecord_WarningText_6);
                } else if (rewardDialog != null) {
                    rewardDialog.show();
                }
                // Refetches the count, so the button text and its action match the new number of
                // draws.
                loadShareLotteryCount();
                isRotating = false;
            }
        });
        // Keeps the wheel at its final angle after the 2000 ms run.
        animationSet.setFillAfter(true);
        animationSet.setDuration(2000);
        rouletteImage.startAnimation(animationSet);
        // Clears the flag after the same 2000 ms whether or not onAnimationEnd has fired yet.
        Framework.getMainHandler().postDelayed(() -> {
            if (isRotating) {
                isRotating = false;
            }
        }, 2000);
    }

    /**
     * Inner class, so each callback reads the dialog's current shareType when the result arrives.
     */
    public class ShareCallback implements IShareListener {

        /**
         * A success shows a toast, records the first-share event, logs the result and clears the
         * clipboard.
         */
        @Override
        public void onSuccess() {
            ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            EventTracker.trackFirstShare();

            logShareResult(true);

            CommonUtils.clearClipboard();
        }

        @Override
        public void onError(Exception e) {
            logShareResult(false);

            // A missing target app gets its own toast instead of the generic failure toast.
            if (e instanceof ActivityNotFoundException) {
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Common_LowVerWarn));

                // The extra report with device make, model and OS release is sent only when
                // ShareHelper.hasLine() is true.
                if (ShareHelper.hasLine()) {
                    EventTracker2 tracker = EventTracker2.getInstance();
                    tracker.putParam("Make", Build.MANUFACTURER);
                    tracker.putParam("Model", Build.MODEL);
                    tracker.putParam("Release", Build.VERSION.RELEASE);
                    tracker.reportEvent("share_error", "line", "activity_not_found");
                }

            } else {
                ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));

                CommonUtils.clearClipboard();
            }
        }

        /**
         * A cancel is logged the same way as a failure.
         */
        @Override
        public void onCancel() {
            logShareResult(false);

            CommonUtils.clearClipboard();
        }
    }
}
