/*
 * Shows a popup over a live room for an anchor welcome (type 1) or announcement (type 2).
 * bindWelcomeMessage maps the LiveMessage type to 1 or 2, stores the user and the text, and calls
 * show. onContentReady looks up the views and applies that same state to them, and onShown starts
 * a frame animation that runs dismissTask when it ends. Each dismiss stops the animation, cancels
 * the pending dismissTask and removes the first delivered entry from LiveMessageQueue. The follow
 * button sends a follow request, and an AtomicBoolean guards it so that repeated taps do not send
 * duplicates.
 */
package net.fenberen.android.dokidoki.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallPopupLayout;
import net.fenberen.android.dokidoki.messagequeue.LiveMessageQueue;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class AnchorWelcomeDialog extends BaseBallPopupLayout {

    /**
     * Holds 1 or 2 as set by bindWelcomeMessage. Any other value plays no animation and leaves the
     * badge and the default text untouched.
     */
    private int type;
    private ImageView badgeView;
    private ImageButton followButton;
    private User anchor;
    private FrameAnimator animator;
    private TextView messageView;
    private String welcomeText;
    private View bottomView;

    /**
     * True while a follow request is in flight; it is cleared on success or failure.
     */
    private AtomicBoolean requestInProgress = new AtomicBoolean(false);

    public AnchorWelcomeDialog(Context context) {
        super(context);
    }

    /**
     * Passed to the animator as its end callback and removed in stopAnimation, so the popup closes
     * itself after the frames finish.
     */
    private Runnable dismissTask = () -> dismiss();

    private void stopAnimation() {
        removeCallbacks(dismissTask);

        if (animator != null) {
            animator.stop();
        }
        // Runs on every dismiss, including the one that dismissTask triggers.
        LiveMessageQueue.getInstance().removeFirstDelivered();
    }

    private void playAnimation() {
        // Type 1 hides the bottom view and type 2 shows it, and each builds a new FrameAnimator.
        // For any other type the animator keeps its earlier value.
        switch (type) {
            case 1:
                ViewUtils.setVisibilitySafely(bottomView, View.GONE);
                animator = new FrameAnimator();
                animator.startFrames(R.drawable.anchor_welcome_dialog_1, badgeView, null, dismissTask, true);
                break;
            case 2:
                ViewUtils.setVisibilitySafely(bottomView, View.VISIBLE);
                animator = new FrameAnimator();
                animator.startFrames(R.drawable.anchor_welcome_dialog_2, badgeView, null, dismissTask, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first, and then the animation and the queue entry are cleaned
        // up.
        super.dismiss();
        stopAnimation();
    }

    @Override
    public void inflateContent() {
        // Inflates against this view without attaching it, so that addView can apply the
        // full-width, centered params below.
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentView, params);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.anchor_welcome_dialog;
    }

    @Override
    public void onContentReady() {
        // The views are only found here, which is why bindWelcomeMessage null-checks them. The
        // state below is rebuilt from type, anchor and welcomeText rather than from the message.
        badgeView = (ImageView) findViewById(R.id.welcome_dialog_badge_view);
        followButton = (ImageButton)findViewById(R.id.ib_follow);
        messageView = (TextView) findViewById(R.id.welcome_dialog_text);
        bottomView = findViewById(R.id.session_join);

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followAnchor(followButton);
            }
        });


        // show the follow button only for an anchor not yet followed
        if (anchor != null && !anchor.isFollowing()) {
            ViewUtils.setVisibilitySafely(followButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibilitySafely(followButton, View.GONE);
        }

        // A non-empty welcomeText takes priority over the default string for each type.
        if (messageView != null) {
            if (!StringUtils.isEmpty(welcomeText)) {
                messageView.setText(welcomeText);
            } else if (type == 1) {
                messageView.setText(ResUtils.getString(R.string.Live_mid_ventures_WelcomeMsg));
            } else if (type == 2) {
                messageView.setText(ResUtils.getString(R.string.Live_mid_ventures_AnnouceMsg));
            }
        }

        if (type == 1) {
            ViewUtils.setVisibilitySafely(bottomView, View.GONE);
            badgeView.setImageResource(R.drawable.live_anchor_welcome_icon);
        } else if (type == 2) {
            ViewUtils.setVisibilitySafely(bottomView, View.VISIBLE);
            badgeView.setImageResource(R.drawable.live_anchor_congratulation);
        }
    }

    @Override
    protected int getBackgroundColor() {
        return ResUtils.getColor(R.color.transparent);
    }

    @Override
    protected void onShown() {
        super.onShown();
        playAnimation();
    }

    public void bindWelcomeMessage(ViewGroup container, LiveMessage message) {

        // A null message does nothing, and the popup is not shown.
        if (message == null) {
            return;
        }

        // An unknown type leaves type and anchor as they were from the last bind, but the text is
        // still stored and show still runs.
        switch (message.getType()) {

            case TYPE_1:
                this.type = 1;
                // The impression event is logged only for type 1.
                Logger.onEvent("audience_page", "anchor_welcom_impression");
                ViewUtils.setVisibilitySafely(bottomView, View.GONE);
                this.anchor = message.getUser();
                if (badgeView != null) {
                    this.badgeView.setImageResource(R.drawable.live_anchor_welcome_icon);
                }
                if (messageView != null) {
                    messageView.setText(ResUtils.getString(R.string.Live_mid_ventures_WelcomeMsg));
                }
                break;
            case TYPE_2:
                this.type = 2;
                this.anchor = message.getUser();
                if (badgeView != null) {
                    this.badgeView.setImageResource(R.drawable.live_anchor_congratulation);
                }
                ViewUtils.setVisibilitySafely(bottomView, View.VISIBLE);
                if (messageView != null) {
                    messageView.setText(ResUtils.getString(R.string.Live_mid_ventures_AnnouceMsg));
                }
                break;
            default:
                break;
        }

        // Stored even when empty; below, it replaces the default text only when it is non-empty.
        this.welcomeText = message.getMessage();

        // show the follow button only for an anchor not yet followed
        if (anchor != null && !anchor.isFollowing()) {
            ViewUtils.setVisibilitySafely(followButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibilitySafely(followButton, View.GONE);
        }


        if (messageView != null && !StringUtils.isEmpty(welcomeText)) {
            messageView.setText(welcomeText);
        }

        show(container);
    }

    private void followAnchor(final ImageButton anchorButton) {
        // With no anchor, or when loginIfNeeded returns true, no request is sent.
        if (anchor == null) {
            return;
        }

        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            return;
        }

        if (type == 1) {
            Logger.onEvent("audience_page", "click_anchor_welcom_impression");
        }

        // compareAndSet lets a second tap do nothing while a request is already pending.
        if (requestInProgress.compareAndSet(false, true)) {
            DokiApi.followUser(anchor.uid, anchor.showId, anchor.roomId, "app_charts", new ApiCallback<Object>() {

                @Override
                public boolean allowResponse() {
                    // Responses are accepted only while the popup is still showing.
                    return isShowing();
                }

                @Override
                public void onFail(Throwable e) {
                    requestInProgress.compareAndSet(true, false);

                    if (e != null) {
                        ToastHelper.show(e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    // Marks the shared User as followed and hides the button if it is visible.
                    anchor.relation = User.RELATION_FOLLOW_TARGET;
                    if (anchorButton != null && anchorButton.getVisibility() != View.GONE) {
                        anchorButton.setVisibility(View.GONE);
                    }
                    requestInProgress.compareAndSet(true, false);
                }
            });
        }
    }
}
