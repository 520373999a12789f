/*
 * An overlay that presents a lucky bag and lets the user open it. Construction inflates the
 * layout, binds the views and starts a timed intro; callers then chain setParentGroup, setBagId
 * and setSocketMessage. Tapping open asks DokiApi for the bag's result. It then shows a
 * LuckyBagResultDialog, or tells LuckyBagManager it may show and resume. Either way it removes the
 * view through dismiss, which needs parentGroup to be set.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.LuckyBagResult;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LuckyBagOpenView extends RelativeLayout {

    ImageView bagImage;
    ImageView openingImage;
    ImageView glowImage;
    ImageView openButton;
    ImageView closeButton;
    ViewGroup parentGroup;

    /**
     * Sent to getLuckyBagEvents and logged when the open button is tapped.
     */
    long bagId;

    /**
     * Supplies the optional style image and the isPk flag, which selects PK logging and the
     * failure dialog.
     */
    private SocketMessageData socketMessage;

    public LuckyBagOpenView(Context context) {
        this(context, null);
    }

    public LuckyBagOpenView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * defStyleAttr is -1 when this is reached from the two-argument constructor. Field
     * initializers, including the step runnables and click listeners, have already run at this
     * point, so bindViews and startIntroAnimation see them non-null.
     */
    public LuckyBagOpenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_lucky_bag_open, this);
        bindViews();
        startIntroAnimation();
    }

    /**
     * Intro timeline: the bag fades and scales in over 500 ms right away, the opening image fades
     * in at 400 ms, the glow starts pulsing at 700 ms, and the open button appears at 1000 ms.
     */
    private void startIntroAnimation() {
        animateBagIn();
        postDelayed(showFirstStep, 400);
        postDelayed(showThirdStep, 700);
        postDelayed(showSecondStep, 1000);
    }

    private void bindViews() {
        bagImage = (ImageView) findViewById(R.id.image_bag);
        openingImage = (ImageView) findViewById(R.id.image_opening);
        glowImage = (ImageView) findViewById(R.id.image_glow);
        openButton = (ImageView) findViewById(R.id.button_open);
        closeButton = (ImageView) findViewById(R.id.button_close);
        openButton.setOnClickListener(openClickListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Alpha 0 to 1 and scale 0.5 to 1 on both axes run together for 500 ms with no delay.
     */
    private void animateBagIn() {
        Animator alphaAnimator = AnimatorFactory.createAlphaAnimator(bagImage, 500L, 0L, 0.0F, 1.0F);
        ObjectAnimator scaleXAnimator =
                (ObjectAnimator)
                        AnimatorFactory.createFloatAnimator(
                                bagImage, "scaleX", 500L, 0L, new float[]{0.5F, 1.0F});
        ObjectAnimator scaleYAnimator =
                (ObjectAnimator)
                        AnimatorFactory.createFloatAnimator(
                                bagImage, "scaleY", 500L, 0L, new float[]{0.5F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        bagImage.setVisibility(VISIBLE);
        animatorSet.start();
    }

    private void fadeInOpening() {
        openingImage.setVisibility(VISIBLE);
        Animator animator = AnimatorFactory.createAlphaAnimator(openingImage, 300L, 0L, 0.0F, 1.0F);
        animator.start();
    }

    private void showOpenButton() {
        openButton.setVisibility(VISIBLE);
    }

    /**
     * Fades the glow in and out over 1 s each way, reversing forever.
     */
    private void pulseGlow() {
        glowImage.setVisibility(VISIBLE);
        ObjectAnimator animator =
                (ObjectAnimator) AnimatorFactory.createAlphaAnimator(glowImage, 1000L, 0L, 0.0F, 1.0F);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private Runnable showFirstStep =
            new Runnable() {
                @Override
                public void run() {
                    fadeInOpening();
                }
            };

    private Runnable showSecondStep =
            new Runnable() {
                @Override
                public void run() {
                    showOpenButton();
                }
            };

    private Runnable showThirdStep =
            new Runnable() {
                @Override
                public void run() {
                    pulseGlow();
                }
            };

    /**
     * Removing and adding again moves this view to the end of the parent's children, so it draws
     * above siblings added since. Without a parent it does nothing.
     */
    public void reattachToParent() {
        if (parentGroup == null) {
            return;
        }

        parentGroup.removeView(this);
        parentGroup.addView(this);
    }

    /**
     * Children still get the event, but returning true claims every touch, so nothing beneath the
     * overlay reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    private OnClickListener openClickListener =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If loginIfNeeded returns true, a login was needed, so the tap stops here.
                    if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                        return;
                    }
                    AppLog.onEvent("lucky_bag", "open", bagId + "");
                    // The button is disabled while the request runs, so repeated taps send one
                    // request; both callbacks enable it again.
                    openButton.setEnabled(false);
                    DokiApi.getLuckyBagEvents(
                            bagId,
                            new ApiCallback<LuckyBagResult>() {
                                @Override
                                public void onSuccess(LuckyBagResult result) {
                                    openButton.setEnabled(true);
                                    // An invalid result closes the overlay and lets
                                    // LuckyBagManager show again and resume.
                                    if (!LuckyBagResult.isValid(result)) {
                                        dismiss();
                                        LuckyBagManager.getInstance().setCanShow(true);
                                        LuckyBagManager.getInstance().resume();
                                        return;
                                    }
                                    if (socketMessage != null
                                            && socketMessage.extra != null
                                            && socketMessage.extra.isPk == 1) {
                                        Logger.onEvent("pk", "click_package_open");
                                    }
                                    // The dialog is attached to the most recently created
                                    // activity, not to this view's context.
                                    LuckyBagResultDialog dialog =
                                            new LuckyBagResultDialog(
                                                    Framework.getApp().getLastCreatedBaseActivity(),
                                                    result);
                                    dialog.show();
                                    dismiss();
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    openButton.setEnabled(true);
                                    if (socketMessage != null
                                            && socketMessage.extra != null
                                            && socketMessage.extra.isPk == 1) {
                                        LuckyBagResultDialog dialog =
                                                new LuckyBagResultDialog(
                                                        Framework.getApp()
                                                                .getLastCreatedBaseActivity(),
                                                        null);
                                        dialog.show();
                                    } else {
                                        LuckyBagManager.getInstance().setCanShow(true);
                                        LuckyBagManager.getInstance().resume();
                                    }
                                    Logger.onEvent("pk", "click_package_cant");
                                    dismiss();
                                }

                                @Override
                                public boolean allowResponse() {
                                    return openButton != null;
                                }
                            });
                }
            };

    /**
     * Closing without opening resumes LuckyBagManager but, unlike the failure paths, does not call
     * setCanShow.
     */
    private OnClickListener closeClickListener =
            v -> {
                dismiss();
                LuckyBagManager.getInstance().resume();
            };

    public static LuckyBagOpenView create(Context context) {
        return new LuckyBagOpenView(context);
    }

    /**
     * Setters return this for chaining; dismiss and reattachToParent do nothing until a parent is
     * set.
     */
    public LuckyBagOpenView setParentGroup(ViewGroup parent) {
        parentGroup = parent;
        return this;
    }

    public LuckyBagOpenView setBagId(long bagId) {
        this.bagId = bagId;
        return this;
    }

    /**
     * A non-empty style_image_url replaces the bag image through Glide, decoded at 250 x 185 dp.
     */
    public LuckyBagOpenView setSocketMessage(SocketMessageData msgData) {
        this.socketMessage = msgData;
        if (msgData != null && msgData.extra != null) {
            if (!TextUtils.isEmpty(msgData.extra.style_image_url)) {
                AppRequestBuilder<Drawable> requestBuilder =
                        GlideHelper.with(bagImage).load(msgData.extra.style_image_url);
                requestBuilder.override(DisplayUtils.dpToPx(250.0F), DisplayUtils.dpToPx(185.0F));
                requestBuilder.into(bagImage);
            }
        }
        return this;
    }

    /**
     * Clearing parentGroup after removal makes a second dismiss, and any later reattachToParent,
     * do nothing.
     */
    public void dismiss() {
        if (parentGroup == null) {
            return;
        }
        parentGroup.removeView(this);
        parentGroup = null;
    }
}
