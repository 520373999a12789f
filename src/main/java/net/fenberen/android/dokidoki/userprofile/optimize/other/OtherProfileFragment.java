/*
 * Extends the shared profile screen with controls for acting on another user: follow, message,
 * watch live, block and a share dialog. Clicks go to OtherProfilePresenter. While a follow or
 * block request is pending, its button is dimmed and made unclickable until the presenter's later
 * setIsFollow or setIsBlock call, or the block dialog's cancel, restores it. The share and block
 * dialogs are kept in fields so that presenter callbacks can update an open share dialog and back
 * presses close an open dialog before the page is left. Leaving through finish also pops
 * ProfileStackManager.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.page.child.message.MessageFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileFragment;
import net.fenberen.android.dokidoki.userprofile.ProfileStackManager;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.widget.BlockDialog;
import net.fenberen.android.dokidoki.widget.ShareDialog2;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class OtherProfileFragment extends ProfileFragment implements OtherProfileView {
    private TextView followText;
    private ViewGroup bottomLayout;
    private ViewGroup followLayout;
    private ViewGroup messageLayout;
    private LottieAnimationView liveButton;
    private ViewGroup blockLayout;
    private TextView blockText;
    private ProImageButton shareButton;

    /**
     * A new dialog is created on each share click and stays null until the first one, so each use
     * checks for null and isShowing.
     */
    private ShareDialog2 shareDialog;
    private BlockDialog blockDialog;


    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return buildPresenter(savedInstanceState);
    }

    /**
     * The concrete return type lets the casts of mPresenter to OtherProfilePresenter below hold.
     */
    protected OtherProfilePresenter buildPresenter(Bundle savedInstanceState) {
        return new OtherProfilePresenter();
    }

    /**
     * The profile of another user, loaded by the user's id.
     */
    public static OtherProfileFragment newInstance(User user) {
        // A null user passes a null id on rather than failing here.
        return newOtherProfileFragment(user == null ? null : user.uid, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        bottomLayout = (ViewGroup) findViewById(R.id.layout_bottom);
        followLayout = (ViewGroup) findViewById(R.id.layout_btn_follow);
        followText = (TextView) findViewById(R.id.txt_follow);
        messageLayout = (ViewGroup) findViewById(R.id.layout_btn_message);
        blockLayout = (ViewGroup) findViewById(R.id.layout_btn_block);
        blockText = (TextView) findViewById(R.id.txt_block);
        liveButton = (LottieAnimationView) findViewById(R.id.btn_live);
        // titleText and titleBackground are not declared in this class. They are bound from the
        // title layout that createTitleView inflates.
        titleText = (TextView) findViewById(R.id.tv_title_screen_name);
        titleBackground = (ImageView) findViewById(R.id.sdv_title_background);
        shareButton = (ProImageButton) findViewById(R.id.btn_share);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        followLayout.setOnClickListener(v -> {
            // Disabling the button blocks a second toggle while the first is pending. setIsFollow
            // makes it clickable again and restores the alpha.
            followLayout.setClickable(false);
            followText.setAlpha(0.5f);
            ((OtherProfilePresenter) mPresenter).toggleFollow();
        });

        messageLayout.setOnClickListener(v -> ((OtherProfilePresenter) mPresenter).openMessage());

        liveButton.setOnClickListener(v -> ((OtherProfilePresenter) mPresenter).openLive());

        // The click is logged as an event whatever the outcome, but the dialog opens only for a
        // valid user.
        shareButton.setOnClickListener(view -> {
            Logger.onEvent("profile_others", "click_more");
            if (User.isValid(((OtherProfilePresenter) mPresenter).getUser())) {
                shareDialog = ShareDialog2.newInstance();
                shareDialog.setup(_mActivity, ((OtherProfilePresenter) mPresenter).getUser(), ((OtherProfilePresenter) mPresenter).shareSource);
                shareDialog.show();
                // Blocking from the dialog calls the same toggleBlock as the block button, but
                // without dimming that button.
                shareDialog.setOnBlockListener(() -> {
                    ((OtherProfilePresenter) mPresenter).toggleBlock();
                });
                shareDialog.setShareActionListener(new ShareDialog2.ShareActionListener() {
                    @Override
                    public void onExtraAction() {
                        ((OtherProfilePresenter) mPresenter).handleExtraAction();
                    }

                    // The dialog's share slots map to presenter indices as follows: first to 0,
                    // second to 2, third to 1.
                    @Override
                    public void onFirstShare() {
                        ((OtherProfilePresenter) mPresenter).share(0);
                    }

                    @Override
                    public void onSecondShare() {
                        ((OtherProfilePresenter) mPresenter).share(2);
                    }

                    @Override
                    public void onThirdShare() {
                        ((OtherProfilePresenter) mPresenter).share(1);
                    }
                });
            }
        });

        // Follows the same pattern as follow. setIsBlock, or cancelling the confirm dialog,
        // re-enables the button.
        blockLayout.setOnClickListener(v -> {
            blockLayout.setClickable(false);
            blockText.setAlpha(0.5f);
            ((OtherProfilePresenter) mPresenter).toggleBlock();
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
    }

    @Override
    public void hideLevelBadges(final User user) {
        // Badges are only ever hidden in this class, never set visible again. showUserInfo repeats
        // the same two checks.
        if (user.anchorLevel < 1) {
            headerItem.setFirstViewVisible(false);
        }

        if (user.richLevel < 1) {
            headerItem.setSecondViewVisible(false);
        }
    }

    @Override
    public void setMoreDialogIndex(int index) {
        // If the dialog is not showing, the index is dropped rather than stored for later.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.setIndex(index);
        }
    }

    @Override
    public void setFamilyInfo(FamilyInfo info) {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.setFamilyInfo(info);
        }
    }

    @Override
    protected View createTitleView() {
        // With a non-null root, inflate attaches the layout to titleContainer and returns that
        // container rather than the inflated layout.
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_other_title, titleContainer);
    }

    @Override
    protected View createBottomView() {
        // As with the title, this returns bottomContainer with the layout attached.
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_other_bottom, bottomContainer);
    }

    @Override
    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void goBack() {
        // Back closes things in this order: the share dialog, then the block dialog, then the page
        // itself. Inside a VideoDetailActivity, an embedded page first closes the detail layout,
        // then the current fragment, and finishes the activity only when neither applies.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else if (blockDialog != null && blockDialog.isShowing()) {
            blockDialog.dismiss();
        } else if (!((OtherProfilePresenter) mPresenter).isEmbedded()) {
            finish();
        } else if (getActivity() instanceof VideoDetailActivity) {
            VideoDetailActivity activity = (VideoDetailActivity) getActivity();
            if (activity.isDetailLayoutOpen()) {
                ((VideoDetailActivity) getActivity()).closeDetailLayout();
            } else if (!activity.closeCurrentFragment()) {
                activity.finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void setIsFollow(boolean isFollow) {
        Logger2.log("OtherProfileFragment setIsFollow");
        FamilyUtils.setFollowState(isFollow, followText);
        followText.setAlpha(1.0f);
        followLayout.setClickable(true);
    }

    @Override
    public void setIsBlock(boolean isBlocked) {
        Logger2.log("OtherProfileFragment setIsBlock");
        // Keeps an open share dialog's block option in step with the real block state.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.setBlocked(isBlocked);
        }

        // The label switches between the Blocked and Block strings.
        if (isBlocked) {
            blockText.setText(ResUtils.getString(R.string.Profile_Blocked));
        } else {
            blockText.setText(ResUtils.getString(R.string.Profile_Block));
        }

        blockText.setAlpha(1.0f);
        blockLayout.setClickable(true);
    }

    @Override
    public void startMail(User mUser) {
        Logger2.log("OtherProfileFragment startMail");
        startFromRoot(MessageFragment.newInstance(mUser));
    }

    @Override
    public void showBlockConfirm() {
        Logger2.log("OtherProfileFragment showBlockConfirm");
        // A new dialog is created on each request and kept in the field so that goBack can dismiss
        // it.
        blockDialog = new BlockDialog();
        blockDialog.create(_mActivity);
        blockDialog.show();
        // The dialog itself is passed to the presenter on confirm. Both callbacks return null as
        // their result.
        blockDialog.setOnConfirm(() -> {
            ((OtherProfilePresenter) mPresenter).confirmBlock(blockDialog);
            return null;
        });
        // On cancel no setIsBlock follows, so the share dialog's block state and the dimmed block
        // button are reset here.
        blockDialog.setOnCancel(() -> {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.resetBlockState();
            }

            blockText.setAlpha(1.0f);
            blockLayout.setClickable(true);

            return null;
        });
    }

    @Override
    public void showUserInfo(User user) {
        // The live button is shown only while the user is live.
        liveButton.setVisibility(user.isLive() ? View.VISIBLE : View.GONE);

        // The blurred avatar serves as the title background, blurred with radius 25 at sampling 3
        // and decoded at 55dp square.
        ImageLoader.load(user.avatarUrl, titleBackground)
                .transform(new BlurTransformation(25, 3))
                .override(DisplayUtils.dpToPx(55.0F), DisplayUtils.dpToPx(55.0F))
                .into(titleBackground);

        titleText.setText(user.screenName);

        if (user.anchorLevel < 1) {
            headerItem.setFirstViewVisible(false);
        }

        if (user.richLevel < 1) {
            headerItem.setSecondViewVisible(false);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void setTopFans(List lstTopFans) {
    }

    @Override
    public void finish() {
        // The stack is popped before the base class finishes, so each finish through this method
        // removes one entry.
        ProfileStackManager.getInstance().pop();
        super.finish();
    }


    @Override
    public boolean onBackPressedSupport() {
        goBack();
        // Returning true consumes every back press, so all back handling goes through goBack.
        return true;
    }

    @Override
    public void initPager(User mUser) {
        if (User.isValid(mUser)) {
            Logger2.log("OtherProfileFragment setUser:" + mUser.uid);
            // Data for a user not equal to the presenter's current user is skipped entirely,
            // including the block and follow state.
            if (!mUser.equals(((OtherProfilePresenter) mPresenter).getUser())) {
                return;
            }

            super.initPager(mUser);

            setIsBlock(mUser.isBlocked);

            // Relation values 1 and 3 show the page as followed. Every other value, including
            // unknown ones, shows it as not followed.
            switch (mUser.relation) {
                case 1:
                case 3:
                    setIsFollow(true);
                    break;
                default:
                    setIsFollow(false);
                    break;
            }
        }
    }

    @Override
    public void updateButtonsForMode(int mode) {
        // Mode 0 shows the block button and hides share. Any other mode does the reverse.
        if (mode == 0) {
            shareButton.setVisibility(View.GONE);
            blockLayout.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.GONE);
        }
    }
}
