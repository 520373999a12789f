/*
 * Builds a bottom share sheet over an activity's content view for a user profile and manages its
 * whole life. setup inflates and attaches it hidden, binds the views and applies the self/other,
 * blocked and family states. showWithAnimation slides it in. Clicks either share and log, or pass
 * family, report and close actions on to listeners. hide, or a throttled overlay tap, slides the
 * sheet out and removes it. Each share click records platformIndex first, and the nested
 * ShareResultListener reads it later to log the outcome.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.browser.UIUtils;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class ProfileSharePanel implements View.OnClickListener {
    /**
     * The activity's android.R.id.content frame. rootView is added to it in setup and removed from
     * it when animateOut ends, and isShowing searches it for the overlay.
     */
    private ViewGroup contentParent;
    private View rootView;
    // 透明背景遮罩
    private View overlayView;
    // 底部面板
    private View sheetView;

    private Activity activity;
    private ViewGroup facebookButton;
    private ViewGroup twitterButton;
    private ViewGroup lineButton;
    private ViewGroup smsButton;
    private ViewGroup mailButton;
    private ViewGroup moreButton;
    private ViewGroup copyLinkButton;
    private ViewGroup familyButton;
    private ViewGroup dialogButton;
    private ViewGroup closeButton;
    private ViewGroup familyActionButton;

    private ImageView familyIcon;
    private TextView familyTitle;
    private TextView familyStatus;
    private ImageView familyStatusIcon;

    private TextView blockText;

    private User user;
    /**
     * The signed-in account at setup time; it is compared with user to decide isSelfProfile.
     */
    private User currentUser;

    /**
     * True when no one is signed in or the profile belongs to the signed-in user. It hides the
     * report, close and family controls and selects "profile_self" as the logging page.
     */
    private boolean isSelfProfile = false;

    // 底部面板消失时的回调
    private ClosedCallback closedCallback;
    private DismissListener dismissListener;

    /**
     * Reset to false in setup and passed to closedCallback once the sheet has been removed.
     */
    private boolean changed;
    // 分享平台索引
    private int platformIndex;

    /**
     * Must run after setup has found every view, because each field is dereferenced here. The
     * buttons all route to onClick on this instance, while the overlay closes the sheet directly.
     * Only the first overlay tap in each 500 ms window starts animateOut, so rapid taps do not
     * stack exit animations.
     */
    @SuppressLint("CheckResult")
    private void setupClickListeners() {
        // 防快速点按
        RxView.clicks(overlayView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> animateOut(overlayView, sheetView));

        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        familyButton.setOnClickListener(this);
        dialogButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        familyActionButton.setOnClickListener(this);
    }

    // Family Info
    private FamilyInfo familyInfo;

    /**
     * Returns an empty panel. setup must be called before the other methods, since they use the
     * views it finds.
     */
    public static ProfileSharePanel create() {
        return new ProfileSharePanel();
    }

    /**
     * Three display states. A null familyInfo or familyType 0 shows the join style and hides the
     * action button. Type 1 shows the joined style with the action button and a gray status. Any
     * other value, such as 2, shows the joined style with the manager-on icon and a different
     * status color. When the action button is hidden, the status views keep their earlier content.
     */
    private void refreshFamilyView() {
        if (familyInfo == null) {
            familyIcon.setImageResource(R.drawable.share_family_in);
            familyTitle.setText(2131821775);
            familyActionButton.setVisibility(View.GONE);
            return;
        }

        if (familyInfo.familyType == 0) {
            familyIcon.setImageResource(R.drawable.share_family_in);
            familyTitle.setText(2131821775);
            familyActionButton.setVisibility(View.GONE);
        } else if (familyInfo.familyType == 1) {
            familyIcon.setImageResource(R.drawable.share_family_out);
            familyTitle.setText(2131821748);
            familyActionButton.setVisibility(View.VISIBLE);
            familyStatusIcon.setImageResource(R.drawable.share_manager);
            familyStatus.setText(2131821806);
            familyStatus.setTextColor(activity.getResources().getColor(R.color.gray_66));
        } else {
            familyIcon.setImageResource(R.drawable.share_family_out);
            familyTitle.setText(2131821748);
            familyActionButton.setVisibility(View.VISIBLE);
            familyStatusIcon.setImageResource(R.drawable.share_manager_on);
            familyStatus.setText(2131821749);
            familyStatus.setTextColor(activity.getResources().getColor(R.color.unnamed07));
        }
    }

    private void animateSheetIn() {
        // The sheet starts one screen height down so it does not flash in its final place before
        // the first frame. Both animators below run for 200 ms with deceleration: the overlay
        // fades from 0 to 1 while the sheet slides from that offset back to 0.
        sheetView.setTranslationY(UIUtils.getScreenHeight(App.getInstance()));

        // 淡入背景蒙版
        ValueAnimator fadeInValueAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInValueAnimator.setInterpolator(new DecelerateInterpolator());
        fadeInValueAnimator.setDuration(200);
        fadeInValueAnimator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            overlayView.setAlpha(alpha);
        });
        fadeInValueAnimator.start();

        // 上移底部面板
        ValueAnimator translateInValueAnimator = ValueAnimator.ofFloat(UIUtils.getScreenHeight(App.getInstance()), 0);
        translateInValueAnimator.setInterpolator(new DecelerateInterpolator());
        translateInValueAnimator.setDuration(200);
        translateInValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            sheetView.setTranslationY(value);
        });
        translateInValueAnimator.start();
    }

    private void animateButtonsIn() {
        // Six animations are loaded, and the second row reuses them one per button. Copy link
        // pairs with Facebook, family with Twitter, report with Line, close with SMS, and family
        // action with mail, so each pair animates on the same schedule.
        Animation fbAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f010039);
        Animation twAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f01003d);
        Animation lAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f01003a);
        Animation smsAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f01003c);
        Animation mailAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f010038);
        Animation moreAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_7f01003b);

        facebookButton.startAnimation(fbAnim);
        twitterButton.startAnimation(twAnim);
        lineButton.startAnimation(lAnim);
        smsButton.startAnimation(smsAnim);
        mailButton.startAnimation(mailAnim);
        moreButton.startAnimation(moreAnim);

        copyLinkButton.startAnimation(fbAnim);
        familyButton.startAnimation(twAnim);
        dialogButton.startAnimation(lAnim);
        closeButton.startAnimation(smsAnim);
        familyActionButton.startAnimation(mailAnim);
    }

    public void showWithAnimation() {
        // Posting defers the visibility change and the animations to the view's message queue, so
        // they run after the caller returns. bringToFront keeps the panel above other children of
        // the content frame.
        rootView.post(() -> {
            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();

            animateSheetIn();
            animateButtonsIn();
        });
    }

    @Override
    public void onClick(View view) {
        // The cases match the view ids looked up in setup. Each share case sets platformIndex
        // before calling share, so the later result callback logs the right platform, and then
        // logs its click on the page chosen by isSelfProfile.
        switch (view.getId()) {
            case 2131297853: {
                platformIndex = 0;
                share(ShareHelper.SharePlatform.FACEBOOK);
                logClick("click_share_facebook");
                break;
            }
            case 2131297860: {
                platformIndex = 1;
                share(ShareHelper.SharePlatform.TWITTER);
                logClick("click_share_twitter");
                break;
            }
            case 2131297854: {
                platformIndex = 2;
                share(ShareHelper.SharePlatform.LINE);
                logClick("click_share_line");
                break;
            }
            case 2131297851: {
                platformIndex = 3;
                share(ShareHelper.SharePlatform.MAIL);
                logClick("click_share_mail");
                break;
            }
            case 2131297858: {
                platformIndex = 4;
                share(ShareHelper.SharePlatform.SMS);
                logClick("click_share_sms");
                break;
            }
            case 2131297857: {
                platformIndex = 6;
                share(ShareHelper.SharePlatform.MORE);
                logClick("click_share_more");
                break;
            }
            case 2131297855: {
                platformIndex = 5;
                share(ShareHelper.SharePlatform.CLIPBOARD);
                logClick("click_copylink");
                break;
            }
            // Guild 按钮
            case 2131297852:
                // 如果没有 guild
                if (familyInfo == null || familyInfo.familyType == 0) {
                    // No family or type 0 asks the listener to join; types 1 and 2 ask for
                    // details; any other type does nothing. Each call is skipped when no action
                    // listener is set.
                    if (actionListener != null) actionListener.onJoinFamily();
                } else if (familyInfo.familyType == 1 || familyInfo.familyType == 2) {
                    if (actionListener != null) actionListener.onFamilyDetail();
                }
                break;
            case 2131297859:
                // Requires the activity passed to setup to be a SupportActivity; otherwise the
                // cast throws ClassCastException.
                new ReportAbuseDialog((SupportActivity) activity, user, null, ClientConfigManager.getInstance().getReportAbuseChoices(), 100).show();
                break;
            case 2131297850:
                // The close control disables itself until enableCloseButton or setBlocked runs, so
                // repeated taps reach dismissListener only once.
                closeButton.setClickable(false);
                if (dismissListener != null) {
                    dismissListener.onClose();
                }
                break;
            // Guild 操作按钮
            case 2131297856:
                // Type 2 asks to manage the family and type 1 asks to leave. A null familyInfo
                // also maps to leave, although refreshFamilyView hides this button in that case.
                // Other types do nothing.
                if (familyInfo != null && familyInfo.familyType == 2) {
                    if (actionListener != null) actionListener.onManageFamily();
                } else if (familyInfo == null || familyInfo.familyType == 1) {
                    if (actionListener != null) actionListener.onLeaveFamily();
                }
                break;
            default:
                break;
        }
    }

    public void enableCloseButton() {
        closeButton.setClickable(true);
    }

    /**
     * Must run before the other methods. It stores the inputs, then inflates a fresh root view in
     * the hidden state. The root is added to the content frame only when no view with the overlay
     * id is already there, so a second panel is not attached while one is present. Views are
     * looked up on the new root in either case, and the profile state is applied before the
     * listeners are bound.
     */
    public void setup(Activity activity, User user, FamilyInfo familyInfo) {
        this.activity = activity;
        this.changed = false;
        this.currentUser = AccountManager.getInstance().getCurrentUser();
        this.user = user;
        this.familyInfo = familyInfo;

        contentParent = activity.findViewById(android.R.id.content);

        // Inflated with attachToRoot false, so the content frame's layout params apply without
        // attaching yet; the addView below decides whether it is attached.
        rootView = LayoutInflater.from(activity).inflate(2131493049, contentParent, false);
        rootView.setVisibility(View.GONE);
        if (contentParent.findViewById(2131299190) == null) {
            contentParent.addView(rootView);
        }

        overlayView = rootView.findViewById(2131299190);
        sheetView = rootView.findViewById(2131297861);

        facebookButton = rootView.findViewById(2131297853);
        twitterButton = rootView.findViewById(2131297860);
        lineButton = rootView.findViewById(2131297854);
        smsButton = rootView.findViewById(2131297858);
        mailButton = rootView.findViewById(2131297851);
        moreButton = rootView.findViewById(2131297857);

        copyLinkButton = rootView.findViewById(2131297855);
        familyButton = rootView.findViewById(2131297852);
        dialogButton = rootView.findViewById(2131297859);
        closeButton = rootView.findViewById(2131297850);
        familyActionButton = rootView.findViewById(2131297856);
        familyIcon = rootView.findViewById(2131297548);
        familyTitle = rootView.findViewById(2131298797);
        familyStatus = rootView.findViewById(2131298855);
        familyStatusIcon = rootView.findViewById(2131297573);

        ImageView blockIcon = rootView.findViewById(2131297534);

        blockText = rootView.findViewById(2131298723);


        // Worked cases: when signed out (currentUser null) the profile counts as self; when signed
        // in and viewing another user the result is false, which keeps the report, close and
        // family controls visible.
        if (currentUser == null || currentUser.equals(user)) {
            isSelfProfile = true;
        } else {
            isSelfProfile = false;
        }

        if (isSelfProfile) {
            dialogButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            familyButton.setVisibility(View.GONE);
            familyActionButton.setVisibility(View.GONE);
        }

        // Reads user.isBlocked, so user must be non-null here.
        setBlocked(user.isBlocked);

        refreshFamilyView();

        setupClickListeners();
    }

    /**
     * Returns false before setup. Otherwise it reports whether a view with the overlay id is
     * inside the content frame, which stops being true once animateOut removes the root view.
     */
    public boolean isShowing() {
        if (contentParent == null) {
            return false;
        } else {
            return contentParent.findViewById(2131299190) != null;
        }
    }

    private void logShareResult(boolean succeed) {
        // The event name comes from platformIndex. Facebook and Line log success or failure, and
        // Twitter logs its success name on every call. Mail, SMS, copy link and more leave event
        // null, so nothing is logged for them.
        String page = isSelfProfile ? "profile_self" : "profile_others";
        String event = null;
        switch (platformIndex) {
            case 0:
                event = succeed ? "share_facebook_success" : "share_facebook_fail";
                break;
            case 1:
                event = "share_twitter_success";
                break;
            case 2:
                event = succeed ? "share_line_success" : "share_line_fail";
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            Logger.onEvent(page, event);
        }
    }

    private void logClick(String event) {
        if (isSelfProfile) {
            Logger.onEvent("profile_self", event);
        } else {
            Logger.onEvent("profile_others", event);
        }
    }

    private void share(ShareHelper.SharePlatform platform) {
        // Each share gets a new listener. The uid is attached only when User.isValid accepts the
        // profile user; otherwise the share is sent without it.
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.PROFILE, platform);
        shareInfo.listener = new ShareResultListener();
        if (User.isValid(user)) {
            shareInfo.uid = user.uid;
        }
        ShareHelper.shareWithSubmitActions(shareInfo);
    }

    public void hide() {
        // Does nothing before setup, while the overlay and sheet are still null.
        if (overlayView != null && sheetView != null) {
            animateOut(overlayView, sheetView);
        }
    }

    public void setBlocked(boolean isBlocked) {
        // Also re-enables the close control that onClick disables, so a block-state update
        // restores it.
        closeButton.setClickable(true);
        if (isBlocked) {
            blockText.setText(2131822002);
        } else {
            blockText.setText(2131821955);
        }
    }

    public void setFamilyType(int type) {
        // Changes the type on the FamilyInfo object given to this panel, and anyone else holding
        // that object sees the change. It is ignored when there is no family info, so
        // setFamilyInfo is needed to go from no family to a family.
        if (familyInfo != null) {
            familyInfo.familyType = type;
            refreshFamilyView();
        }
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        // Null is accepted and shows the no-family state.
        this.familyInfo = familyInfo;

        refreshFamilyView();
    }

    public class ShareResultListener implements IShareListener {

        @Override
        public void onCancel() {
            logShareResult(false);
            // Cancel, success and any error other than ActivityNotFoundException all end by
            // clearing the clipboard.
            CommonUtils.clearClipboard();
        }

        @Override
        public void onError(Exception e) {
            logShareResult(false);
            // ActivityNotFoundException shows a toast. When ShareHelper.hasLine() is true, it also
            // reports the device maker, model and OS release with a share_error event. This branch
            // leaves the clipboard unchanged.
            if (e instanceof ActivityNotFoundException) {
                // 当 Android 系统提示没有可以匹配的 app 时候
                ToastHelper.show(ResUtils.getString(2131822179));
                if (ShareHelper.hasLine()) {
                    EventTracker2 tracker = EventTracker2.getInstance();
                    tracker.putParam("Make", Build.MANUFACTURER);
                    tracker.putParam("Model", Build.MODEL);
                    tracker.putParam("Release", Build.VERSION.RELEASE);
                    tracker.reportEvent("share_error", "line", "activity_not_found");
                }
            } else {
                CommonUtils.clearClipboard();
            }
        }

        @Override
        public void onSuccess() {
            // On success a first share is tracked before the result is logged.
            EventTracker.trackFirstShare();
            logShareResult(true);
            CommonUtils.clearClipboard();
        }
    }

    private void animateOut(View overlayView, View sheetView) {
        // 淡出背景蒙版
        ValueAnimator fadeOutValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutValueAnimator.setInterpolator(new DecelerateInterpolator());
        // Both exit animators run for 300 ms: the overlay fades from 1 to 0 while the sheet slides
        // from 0 down one screen height.
        fadeOutValueAnimator.setDuration(300);
        fadeOutValueAnimator.addUpdateListener(animation -> {
            overlayView.setAlpha((float) animation.getAnimatedValue());
        });
        fadeOutValueAnimator.start();

        // 下移底部面板
        ValueAnimator translateOutValueAnimator = ValueAnimator.ofFloat(0, UIUtils.getScreenHeight(App.getInstance()));
        translateOutValueAnimator.setInterpolator(new DecelerateInterpolator());
        translateOutValueAnimator.setDuration(300);
        translateOutValueAnimator.addUpdateListener(animation -> sheetView.setTranslationY((float) animation.getAnimatedValue()));
        translateOutValueAnimator.start();
        translateOutValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the root view makes isShowing false and lets a later setup attach a new
                // panel; closedCallback then receives changed.
                contentParent.removeView(rootView);
                if (closedCallback != null) {
                    closedCallback.onClosed(changed);
                }
            }
        });
    }

    /**
     * The listener may be null; every family action checks it before calling.
     */
    public void setActionListener(ProfileActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private ProfileActionListener actionListener;

    public interface ProfileActionListener {
        void onLeaveFamily();

        void onFamilyDetail();

        void onManageFamily();

        void onJoinFamily();
    }

    /**
     * Called from the close control's click. The panel does not hide itself there, so the listener
     * decides what happens next.
     */
    public interface DismissListener {
        void onClose();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * onClosed receives the panel's changed flag after the sheet has been removed.
     */
    public interface ClosedCallback {
        void onClosed(boolean blocked);
    }


}
