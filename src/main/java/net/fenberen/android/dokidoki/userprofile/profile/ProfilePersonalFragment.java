/*
 * Shows the personal section of a profile, used as the second page of BaseProfileFragment's pager.
 * Its presenter reads the User from the "USER" argument set by newInstance, and initViews hands
 * that User and a click listener to ProfileBottomPersonalItem. Taps on the contribution, family
 * and notice bars are routed by view id to a contribution rank screen, a family home screen or a
 * profile screen.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.contribution.rank.ContributionRankFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileBottomPersonalItem;
import net.fenberen.android.lib_core.util.DisplayUtils;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.util.CommonUtils;

public class ProfilePersonalFragment extends AppFragment<ProfilePersonalPresenter> implements ProfilePersonalView {

    private ProfileBottomPersonalItem personalItem;


    public static ProfilePersonalFragment newInstance(User user) {
        ProfilePersonalFragment fragment = new ProfilePersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.a_layout_other_profile_personal;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        personalItem = (ProfileBottomPersonalItem) findViewById(R.id.personal_container);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        personalItem.setItemClickListener(clickListener);
        personalItem.setUser(mPresenter.getUser());
        // Bottom padding is 10dp when the shown user is the logged-in user and 143dp otherwise,
        // including when the user is null.
        if(mPresenter.getUser() != null && AccountManager.getInstance().getCurrentUser().uid.equals(mPresenter.getUser().uid)) {
            personalItem.setPadding(0,0,0,DisplayUtils.dpToPx(10));
        } else {
            personalItem.setPadding(0,0,0, DisplayUtils.dpToPx(143));
        }
    }

    @Override
    protected ProfilePersonalPresenter createPresenter(Bundle savedInstanceState) {
        return new ProfilePersonalPresenter();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    /**
     * Opens a profile through PreNoticeHelper: the own-profile route when the shown user is the
     * logged-in user, otherwise the route for that user's uid.
     */
    public void toggleFollow() {
        if (CommonUtils.isLoginUser(mPresenter.getUser())) {
            PreNoticeHelper.openOwnProfile();
        } else {
            PreNoticeHelper.openProfile(mPresenter.getUser().uid);
        }
    }

    public void openOrders() {
        startFromRoot(ContributionRankFragment.newInstance(mPresenter.getUser(), 0));
    }

    public void openUserDetail() {
        startFromRoot(FamilyHomeFragment.newInstance(mPresenter.getUser().uid));
    }

    /**
     * Contribution opens the rank list at index 0, family opens the family home for the user's
     * uid, and notice calls toggleFollow; any other id does nothing.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.llBarUserContribution:
                openOrders();
                break;
            case R.id.llBarUserFamily:
                openUserDetail();
                break;
            case R.id.llBarUserNotice:
                toggleFollow();
                break;
        }
    };
}
