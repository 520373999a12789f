/*
 * Shows another user's profile page. Its views are inflated into the base class's top and bottom
 * containers, and taps on follow, message, live and more are passed to OtherProfilePresenter. The
 * presenter answers through the UserProfileView methods here to update follow state, block state,
 * family data and the header. The more menu and block-confirm dialogs are kept in fields for two
 * reasons: later presenter callbacks reach them only while they are showing, and back presses
 * close them before the page itself closes. How back closes the page depends on whether the
 * profile was opened from video detail.
 */
package net.fenberen.android.dokidoki.userprofile.family;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import logging.log.Logger2;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.userprofile.ProfileSettings;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.widget.GiftDialog;
import net.fenberen.android.dokidoki.widget.MoreMenuDialog;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class OtherProfileFragment extends BaseProfileFragment<OtherProfilePresenter> implements UserProfileView {

    private ViewGroup loadingView;
    private ViewGroup followButton;
    private TextView followText;
    private ImageView followIcon;
    private ViewGroup messageButton;
    private LottieAnimationView animationView;
    private ProImageButton moreButton;

    /**
     * A new dialog is built on each tap of the more button, and this stays null until the first
     * tap. setBlocked, setFamilyType and setFamilyInfo update it only while it is showing.
     */
    private MoreMenuDialog moreDialog;
    /**
     * Set by showBlockConfirm. onExtraButtonClick checks it so that an open confirm dialog is
     * dismissed before any navigation happens.
     */
    private GiftDialog blockDialog;

    @Override
    protected View createHeaderView() {
        // Because a non-null root is passed, the layout is attached to topContainer, and the
        // container is what gets returned, not the inflated child.
        return LayoutInflater.from(getActivity()).inflate(2131493332, topContainer);
    }

    @Override
    protected View createFooterView() {
        return LayoutInflater.from(getActivity()).inflate(2131493333, bottomContainer);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The base views are bound first. titleText and titleImage are base-class fields that are
        // assigned here from this screen's layout.
        super.bindViews(savedInstanceState);

        loadingView = findViewById(R.id.view_loading);
        followButton = findViewById(R.id.btn_follow);
        followText = findViewById(R.id.tv_follow);
        followIcon = findViewById(R.id.iv_follow);
        messageButton = findViewById(R.id.btn_message);
        animationView = findViewById(R.id.lottie_view_live);
        titleText = findViewById(R.id.tv_title);
        titleImage = findViewById(R.id.iv_title);
        moreButton = findViewById(R.id.btn_more);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        followButton.setOnClickListener(v -> {
            // The button stays disabled until setFollowed makes it clickable again, which happens
            // when the follow result reaches the view. Repeated taps therefore cannot start
            // overlapping follow and unfollow requests.
            followButton.setClickable(false);
            mPresenter.toggleFollow();
        });

        messageButton.setOnClickListener(v -> {
            mPresenter.sendMail();
        });

        animationView.setOnClickListener(v -> {
            mPresenter.openLive();
        });

        moreButton.setOnClickListener(v -> {
            Logger.onEvent("profile_others", "click_more");
            // The menu opens only once the presenter holds a valid user, because setup needs that
            // user.
            if (!User.isValid(mPresenter.getUser())) {
                return;
            }
            moreDialog = MoreMenuDialog.create();
            // familyInfo is still null if loadFamilyInfo has not returned yet. setFamilyInfo
            // passes it in later, as long as the dialog is still showing.
            moreDialog.setup(_mActivity, mPresenter.getUser(), mPresenter.familyInfo);
            moreDialog.show();
            moreDialog.setOnToggleBlock(() -> {
                mPresenter.toggleBlock();
            });
            moreDialog.setListener(new MoreMenuListener(this));
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

    }

    @Override
    public void updateLevelBadges(User user) {
        // A level below 1 hides the matching header badge. Nothing here makes a badge visible
        // again.
        if (user.anchorLevel < 1) {
            headerItem.setFirstViewVisible(false);
        }

        if (user.richLevel < 1) {
            headerItem.setSecondViewVisible(false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always consumes back. onExtraButtonClick then closes one thing per press: a dialog, the
        // detail layout, a fragment or the page.
        onExtraButtonClick();
        return true;
    }

    @Override
    protected void onExtraButtonClick() {
        // The order matters: the more menu closes first, then the block dialog, and only after
        // that does navigation run. Each step returns, so one back press undoes one layer.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            return;
        }

        if (blockDialog != null && blockDialog.isShowing()) {
            blockDialog.dismiss();
            return;
        }

        // Video Detail
        if (mPresenter.isFromVideoDetail()) {
            // Inside VideoDetailActivity, an open detail layout is closed first. Otherwise the
            // current fragment is closed, and the activity finishes only if closeCurrentFragment
            // returns false.
            if (getActivity() instanceof VideoDetailActivity) {
                VideoDetailActivity detailActivity = (VideoDetailActivity) getActivity();
                boolean detailLayoutOpen = detailActivity.isDetailLayoutOpen();
                if (detailLayoutOpen) {
                    ((VideoDetailActivity) getActivity()).closeDetailLayout();
                } else {
                    if (!detailActivity.closeCurrentFragment()) {
                        detailActivity.finish();
                    }
                }
            } else {
                finish();
            }
        } else {
            // 其它，普通模式
            finish();
        }
    }

    @Override
    public void finish() {
        // ProfileSettings values are restored before the base finish runs, on every path that
        // closes this page.
        ProfileSettings.getInstance().restoreValue();
        super.finish();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void startMail(User user) {
        Logger2.info("OtherProfileFragment startMail");
        startFromRoot(ChatFragment.newInstance(user));
    }

    @Override
    public void setFollowed(boolean isFollow) {
        Logger2.info("OtherProfileFragment setIsFollow");
        if (isFollow) {
            followIcon.setImageResource(2131231521);
            followText.setText(ResUtils.getString(2131820712));
            followText.setTextColor(Color.parseColor("#888888"));
            followButton.setBackgroundResource(2131231024);
        } else {
            followIcon.setImageResource(2131231520);
            followText.setText(ResUtils.getString(2131820709));
            followText.setTextColor(Color.WHITE);
            followButton.setBackgroundResource(2131231023);
        }
        // Re-enables the button that the follow click disabled, for both the followed and the
        // unfollowed outcome.
        followButton.setClickable(true);
    }

    @Override
    public void setBlocked(boolean isBlocked) {
        Logger2.info("OtherProfileFragment setIsBlock");
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.setBlocked(isBlocked);
        }
    }

    @Override
    public void setUser(User user) {
        // A result is ignored if it is invalid or is not equal to the presenter's current user.
        // This keeps a reply for another profile from overwriting this screen.
        if (!User.isValid(user)) {
            return;
        }
        Logger2.info("OtherProfileFragment setUser:" + user.uid);
        if (!user.equals(mPresenter.getUser())) {
            return;
        }
        super.setUser(user);
        setBlocked(user.isBlocked);

        int relation = user.relation;
        // Relation 1 or 3 counts as followed, the same test the presenter uses when it seeds
        // isFollowing.
        if (relation == 1 || relation == 3) {
            setFollowed(true);
        } else {
            setFollowed(false);
        }
    }

    @Override
    public void setFamilyType(int familyType) {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.setFamilyType(familyType);
        }
    }

    @Override
    public void setFamilyInfo(FamilyInfo familyInfo) {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.setFamilyInfo(familyInfo);
        }
    }

    @Override
    public void setMoreVisible(int isOpenShare) {
        // The value comes from the client config's is_profile_share_enabled. 0 hides the more
        // button, and any other value shows it.
        if (isOpenShare == 0) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserInfo(User user) {
        animationView.setVisibility(user.isLive() ? View.VISIBLE : View.GONE);
        if (user.isLive()) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation("title_live.json");
            animationView.setImageAssetsFolder("title_live");
            animationView.loop(true);
            animationView.playAnimation();
            // The title gets 115dp margins on each side while the live animation shows, and 60dp
            // when it is hidden. Its width shrinks or grows to match.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dpToPx(115.0F);
            layoutParams.rightMargin = DisplayUtils.dpToPx(115.0F);
        } else {
            animationView.setVisibility(View.GONE);
            animationView.clearAnimation();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dpToPx(60.0F);
            layoutParams.rightMargin = DisplayUtils.dpToPx(60.0F);
        }

        // The avatar is loaded at 55dp square with a BlurTransformation(25, 3) transform applied.
        AppRequestBuilder builder = ImageLoadUtils.loadImage(user.avatarUrl, titleImage);
        builder.transform(new BlurTransformation(25, 3));
        builder.override(DisplayUtils.dpToPx(55.0F), DisplayUtils.dpToPx(55.0F));
        builder.into(titleImage);

        titleText.setText(user.getScreenName());

        // The same badge rule as updateLevelBadges: levels below 1 hide the badge, and nothing
        // re-shows it.
        if (user.anchorLevel < 1) {
            headerItem.setFirstViewVisible(false);
        }

        if (user.richLevel < 1) {
            headerItem.setSecondViewVisible(false);
        }
    }

    @Override
    public void showTopFans(List<Contribution.ContributionUser> topFans) {
    }

    @Override
    protected OtherProfilePresenter createPresenter(Bundle savedInstanceState) {
        return new OtherProfilePresenter();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showBlockConfirm() {
        Logger2.info("OtherProfileFragment showBlockConfirm");
        // A new dialog is built for each request. Confirm hands it to the presenter's
        // confirmBlock. Cancel leaves the block state as it was.
        blockDialog = new GiftDialog();
        blockDialog.setActivity(_mActivity);
        blockDialog.show();
        blockDialog.setOnConfirm(() -> {
            mPresenter.confirmBlock(blockDialog);
            return null;
        });
        blockDialog.setOnCancel(() -> {
            // After a cancel, the more menu's selection is put back, but only if the menu is still
            // showing.
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.restoreSelection();
            }
            return null;
        });
    }
}
