/*
 * The logged-in user's own profile, built on ProfileFragment. It adds edit and share buttons and a
 * title bar showing a blurred avatar and the screen name, which the base class then fades in on
 * scroll. Each overridden lifecycle hook calls super first, so the base views exist before the
 * extra ones are bound. goBack closes things in order: an open share dialog first, then the host
 * VideoDetailActivity's detail layout or current fragment, and otherwise the activity or fragment
 * itself.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileFragment;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.widget.ShareDialog2;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class MyProfileFragment extends ProfileFragment implements MyProfileView {
    private ProImageButton editButton;
    private ProImageButton shareButton;
    private ShareDialog2 shareDialog;

    /**
     * Delegates to createMyPresenter so subclasses can supply another presenter.
     */
    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return createMyPresenter(bundle);
    }

    protected MyProfilePresenter createMyPresenter(Bundle bundle) {
        return new MyProfilePresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        editButton = findViewById(R.id.btn_edit);
        shareButton = findViewById(R.id.btn_share);
        // These are looked up after super.bindViews has inflated the title layout into
        // titleContainer. Setting them enables the fade in updateTitleAlpha.
        titleText = findViewById(R.id.tv_title_screen_name);
        titleBackground = findViewById(R.id.sdv_title_background);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        editButton.setOnClickListener(view -> startPersonal());
        // If neither the presenter's user nor the current account is valid, nothing opens. The
        // dialog is kept in a field so goBack can dismiss it.
        shareButton.setOnClickListener(view -> {
            Logger.onEvent("profile_self", "click_share");
            // Fall back to the logged-in account when the presenter has no valid user
            User user = User.isValid(((MyProfilePresenter) mPresenter).getUser()) ? ((MyProfilePresenter) mPresenter).getUser() :
                    AccountManager.getInstance().getCurrentUser();
            if (User.isValid(user)) {
                shareDialog = ShareDialog2.create();
                shareDialog.bind(_mActivity, user, null);
                shareDialog.show();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Runs after super.initViews, so the header is already populated when the title bar gets
        // the same user.
        showUser(((MyProfilePresenter) mPresenter).getUser());
    }

    /**
     * Anchors the hint below editButton, so this works only after bindViews.
     */
    private void showEditGuide()   {
        net.fenberen.android.dokidoki.page.guide.NewGuideHintView  mHint = new net.fenberen.android.dokidoki.page.guide.NewGuideHintView(getActivity());
        mHint.showAt(editButton, net.fenberen.android.dokidoki.page.guide.NewGuideHintView.Placement.BOTTOM);
        mHint.setHintText(ResUtils.getString(R.string.Guide_MorePictures));
        mHint.show();
    }

    /**
     * Always returns true, so the back press counts as handled and goBack alone decides what
     * closes.
     */
    @Override
    public boolean onBackPressedSupport() {
        goBack();
        return true;
    }


    @Override
    protected View createTitleView() {
        // Because a non-null root is given, LayoutInflater attaches the layout to titleContainer
        // and returns titleContainer itself, not the inflated child.
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_my_title,
                titleContainer);
    }


    @Override
    protected void goBack() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else if (getActivity() instanceof VideoDetailActivity) {
            VideoDetailActivity vdActivity = (VideoDetailActivity) getActivity();
            // Inside VideoDetailActivity an open detail layout is closed first. If it is not open
            // and closeCurrentFragment returns false, the activity finishes.
            if (vdActivity.isDetailLayoutOpen()) {
                ((VideoDetailActivity) getActivity()).closeDetailLayout();
            } else if (!vdActivity.closeCurrentFragment()) {
                vdActivity.finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void showUser(User user) {
        // The edit button is shown even when the user is null. Only the avatar and name need a
        // user.
        editButton.setVisibility(View.VISIBLE);
        if(user != null) {
            // The avatar is blurred with radius 25 and sampling 3, and decoded at 55dp square, as
            // the title background.
            ImageLoader.load(user.avatarUrl, titleBackground)
                    .transform(new BlurTransformation(25, 3))
                    .override(DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55))
                    .into(titleBackground);
            titleText.setText(user.screenName);
        }
    }

    @Override
    public void setShareVisible(int visibleFlag) {
        // Only 0 hides the share button. Any other value shows it.
        if (visibleFlag == 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGuide() {
        showEditGuide();
    }
}
