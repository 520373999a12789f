/*
 * Base fragment for a profile screen: a collapsing app bar with a ProfileHeaderItem header above a
 * two-page view pager. Static factories pick the subclass, so the logged-in user gets a
 * ProfileSelfFragment carrying the current account's User and anyone else an OtherProfileFragment
 * carrying only a uid. bindViews has to run before initViews, which gives the header the
 * presenter's user and the shared click listener; header taps then open family, fans, follow or
 * level screens from the root. The presenter drives the fragment through ProfileView, and setUser
 * installs the pager adapter whose pages are the user's grid and the personal fragment.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyListFragment;
import net.fenberen.android.dokidoki.level.LevelFragment;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditFragment;
import net.fenberen.android.dokidoki.followlist.ui.FollowListFragment;
import net.fenberen.android.dokidoki.relation.RelationTabFragment;
import net.fenberen.android.dokidoki.userprofile.UserGridFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileHeaderItem;
import net.fenberen.android.dokidoki.userprofile.event.ContributionListEvent;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.dokidoki.userprofile.profile.self.ProfileSelfFragment;
import net.fenberen.android.dokidoki.widget.NoScrollViewPager;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.util.CommonUtils;

public abstract class BaseProfileFragment<P extends BaseProfilePresenter> extends AppFragment<P> implements ProfileView, AppBarLayout.OnOffsetChangedListener {

    protected FrameLayout topContainer;
    protected FrameLayout bottomContainer;
    protected ImageButton backButton;
    protected TextView titleText;
    protected ImageView titleImage;
    protected AppBarLayout appBarLayout;
    NoScrollViewPager viewPager;
    protected ProfileHeaderItem headerItem;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.a_layout_profile;
    }

    /**
     * A uid that CommonUtils recognises as the logged-in user opens the self profile; any other
     * uid opens an OtherProfileFragment outside video detail.
     */
    public static BaseProfileFragment newInstanceByUserId(String uId) {
        if (CommonUtils.isLoginUserId(uId)) {
            return newDefaultProfile();
        } else {
            return newUserInstance(uId, false);
        }
    }

    /**
     * The current account's User goes in as "USER", so the presenter's onExtras takes that user
     * and derives userId from it.
     */
    public static ProfileSelfFragment newProfileForCurrentUser(boolean inVideoDetail) {
        ProfileSelfFragment f = new ProfileSelfFragment();
        Bundle b = new Bundle();
        b.putParcelable("USER", AccountManager.getInstance().getCurrentUser());
        b.putBoolean("in_video_detail", inVideoDetail);
        f.setArguments(b);
        return f;
    }

    public static ProfileSelfFragment newDefaultProfile() {
        return newProfileForCurrentUser(false);
    }

    /**
     * A null user still gives an OtherProfileFragment, with a null "USER_ID".
     */
    public static BaseProfileFragment newInstanceForUser(User user) {
        if (user == null) {
            return newUserInstance(null, false);
        }
        if (CommonUtils.isLoginUser(user)) {
            return newDefaultProfile();
        } else {
            return newUserInstance(user.uid, false);
        }
    }

    protected View createFooterView() {
        return null;
    }

    public void openFamily() {
        Logger2.log("ProfileFragment startFamily");
        // Each open* method reads the user from the presenter at tap time and starts the new
        // screen from the root.
        startFromRoot(FamilyListFragment.newInstance(mPresenter.getUser()));
    }

    public void openTab(int index) {
        startFromRoot(LevelFragment.newInstanceForLevel(index));
    }

    protected View createHeaderView() {
        return null;
    }

    public void onBackClick() {
        onBackPressedSupport();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Back button taps go to the subclass hook onExtraButtonClick.
        backButton.setOnClickListener(v -> onExtraButtonClick());
    }

    protected abstract void onExtraButtonClick();

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Every later step uses these fields, so bindViews must run before bindListeners and
        // initViews; the header also receives the hosting activity and this fragment.
        topContainer = (FrameLayout) findViewById(R.id.top_container);
        bottomContainer = (FrameLayout) findViewById(R.id.bottom_container);
        createHeaderView();
        createFooterView();
        backButton = (ImageButton) findViewById(R.id.button_back);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        headerItem = (ProfileHeaderItem) findViewById(R.id.header_container);
        headerItem.setActivity((BaseActivity) _mActivity);
        headerItem.setFragment(this);
    }

    public void onScrollProgress(float progress) {
        if (titleImage == null || titleText == null) {
            return;
        }

        // Title text alpha follows progress directly, while the image stays hidden up to 0.75 and
        // then ramps to full at 1.0: progress 0.875 gives (0.875 - 0.75) * 4 = 0.5. Nothing
        // changes while either view is null.
        titleImage.setAlpha(progress > 0.75f ? ((progress - 0.75f) * 4f) : 0f);
        titleText.setAlpha(progress);
    }

    public void openFans() {
        Logger2.log("ProfileFragment startFans");
        startFromRoot(FollowListFragment.newInstance(mPresenter.getUser()));
    }

    public void openFollow() {
        Logger2.log("ProfileFragment startFollow");
        startFromRoot(RelationTabFragment.newInstance(mPresenter.getUser()));
    }

    public void openPersonal() {
        Logger2.log("ProfileFragment startPersonal");
        startFromRoot(ProfileEditFragment.newInstance());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        appBarLayout.addOnOffsetChangedListener(this);
        viewPager.setNoScroll(true);
        // The header gets the presenter's user and the shared clickListener here, after bindViews
        // has found it.
        headerItem.setUser(mPresenter.getUser());
        headerItem.setListener(clickListener);
    }

    @Override
    public void refreshUserInfo(User user) {
        headerItem.updateItem(user);
    }

    public View.OnClickListener clickListener = v -> {
        // The header's count areas: the left opens family, the centre fans, the right follows;
        // the tabs map to level indices 1, 2 and 0.
        switch (v.getId()) {
            case R.id.layout_click_left:
                openFamily();
                break;
            case R.id.layout_click_right:
                openFollow();
                break;
            case R.id.layout_click_center:
                openFans();
                break;
            case R.id.tab_one:
                openTab(1);
                break;
            case R.id.interactive_count_text:
                openTab(2);
                break;
            case R.id.tab_three:
                openTab(0);
                break;
            case R.id.button_back:
                onBackClick();
                break;
        }
    };

    @Override
    public void refreshHeader(User user) {
        headerItem.updateItem(user);
    }

    @Override
    public void showTopFans(List<Contribution.ContributionUser> fans) {
        Logger2.log("ProfileFragment setTopFan");

        ContributionListEvent contributionListEvent = new ContributionListEvent(fans);
        EventManager.postDefaultEvent(contributionListEvent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Progress is the scrolled distance over the bar height minus 130dp. With a 400px bar and
        // 130dp at 260px, the range is 140px, so an offset of -70 gives 0.5; results above 1 are
        // passed on unclamped.
        float progress = Math.abs(i) / (float) (appBarLayout.getHeight() - DisplayUtils.dpToPx(130));
        onScrollProgress(progress);
    }

    class ProfilePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page 0 is the user's grid and any other index the personal fragment; each reads the
         * presenter's user when it is created.
         */
        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return UserGridFragment.newInstance(mPresenter.getUser());
            } else {
                return ProfilePersonalFragment.newInstance(mPresenter.getUser());
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void setUser(User user) {
        // Pages read mPresenter.getUser() when created rather than this argument; each call
        // installs a fresh adapter.
        viewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
    }

    /**
     * Only the uid travels, under "USER_ID" with no "USER" parcel, so the presenter starts with a
     * null user and takes userId from the string.
     */
    public static OtherProfileFragment newUserInstance(String uId,
                                                       boolean inVideoDetail) {
        OtherProfileFragment f = new OtherProfileFragment();
        Bundle b = new Bundle();
        b.putString("USER_ID", uId);
        b.putBoolean("in_video_detail", inVideoDetail);
        f.setArguments(b);
        return f;
    }

    @Override
    public void setCurrentTab(int id) {
        // id is a pager position, 0 for the grid and 1 for the personal page, as
        // BaseProfilePresenter.switchTab passes it.
        viewPager.setCurrentItem(id);
    }
}
