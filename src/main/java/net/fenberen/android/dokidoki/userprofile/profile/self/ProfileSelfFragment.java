/*
 * Profile page a signed-in user sees for their own account, built on BaseProfileFragment with a
 * settings button, a share button and a one-time guide hint. The presenter supplies the user, and
 * setUser2 fills the title avatar, blurred at 55dp, and the screen name, both at initViews and
 * when the presenter refreshes. Back presses and the extra button share one path. That path first
 * closes an open share dialog, then steps back inside a video detail activity or finishes the
 * page.
 */
package net.fenberen.android.dokidoki.userprofile.profile.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.widget.ShareDialog;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

/**
 * 自己查看自己的资料页面
 */
public class ProfileSelfFragment extends BaseProfileFragment<ProfileSelfPresenter> implements ProfileSelfView {

    /**
     * Made visible by every setUser2 call and opens the personal page when clicked; it also
     * anchors the guide hint.
     */
    private ProImageButton settingsButton;
    private ProImageButton shareButton;
    /**
     * Kept so that back handling can dismiss it; a new dialog replaces it on each share click that
     * passes the checks.
     */
    private ShareDialog shareDialog;

    @Override
    protected ProfileSelfPresenter createPresenter(Bundle savedInstanceState) {
        return new ProfileSelfPresenter();
    }


    private void showGuideHint() {
        NewGuideHintView hintView = new NewGuideHintView(getActivity());
        // The hint appears below the settings button.
        hintView.showAt(settingsButton, NewGuideHintView.Placement.BOTTOM);
        hintView.setHintText(ResUtils.getString(R.string.widget_guide_my_profile));
        hintView.show();
    }


    @Override
    public void setUser2(User user) {
        // The settings button is shown even when user is null; only the avatar and name are
        // skipped.
        settingsButton.setVisibility(View.VISIBLE);
        if (user != null) {
            AppRequestBuilder builder = ImageLoadUtils.loadImage(user.avatarUrl, titleImage);
            // The avatar is loaded at a fixed 55dp square with the BlurTransformation applied.
            builder.transform(new BlurTransformation(25, 3));
            builder.override(DisplayUtils.dpToPx(55.0F), DisplayUtils.dpToPx(55.0F));
            builder.into(titleImage);
            titleText.setText(user.getScreenName());
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        settingsButton.setOnClickListener(v -> {
            openPersonal();
        });

        shareButton.setOnClickListener(v -> {
            // The click is logged before either check, so clicks that end up sharing nothing are
            // counted too.
            Logger.onEvent("profile_self", "click_share");
            User user;
            // Traced through both checks, the dialog opens only when the presenter's user is
            // valid, and it then shares the account's current user, which must also be valid.
            if (!User.isValid(mPresenter.getUser())) {
                user = mPresenter.getUser();
            } else {
                user = AccountManager.getInstance().getCurrentUser();
            }
            if (!User.isValid(user)) {
                return;
            }
            shareDialog = ShareDialog.newInstance();
            shareDialog.setData(_mActivity, user, null);
            shareDialog.show();

        });

    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed here, so the default back behaviour never runs;
        // onExtraButtonClick decides what closes.
        onExtraButtonClick();
        return true;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // super binds the base views first. titleText and titleImage are inherited fields that
        // this page points at its own title and avatar views.
        super.bindViews(savedInstanceState);
        settingsButton = (ProImageButton) findViewById(R.id.settings);
        shareButton = (ProImageButton) findViewById(R.id.share);
        titleText = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.avatar);
    }


    @Override
    public void showGuide() {
        showGuideHint();
    }

    @Override
    protected View createHeaderView() {
        // With topContainer as the parent, inflate attaches the header to it and returns
        // topContainer itself rather than the header's root view.
        return LayoutInflater.from(getActivity()).inflate(R.layout.profile_self_header_item, topContainer);
    }

    @Override
    protected void onExtraButtonClick() {
        // An open share dialog takes the back press, and nothing else closes.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            return;
        }
        if (getActivity() instanceof VideoDetailActivity) {
            VideoDetailActivity videoDetailActivity = (VideoDetailActivity) getActivity();
            // Inside a video detail activity, an open detail layout is closed first. Otherwise the
            // current fragment is closed, and the activity finishes when closeCurrentFragment
            // returns false.
            if (videoDetailActivity.isDetailLayoutOpen()) {
                ((VideoDetailActivity) getActivity()).closeDetailLayout();
            } else {
                if (!videoDetailActivity.closeCurrentFragment()) {
                    videoDetailActivity.finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Fills the title from the presenter's user before any event arrives; this presenter
        // re-reads the account on each getUser call.
        setUser2(mPresenter.getUser());
    }

    @Override
    public void setShareVisible(int is_profile_share_enabled) {
        // Only 0 hides the share button; any other config value, including negative ones, shows
        // it.
        if (is_profile_share_enabled == 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }
}
