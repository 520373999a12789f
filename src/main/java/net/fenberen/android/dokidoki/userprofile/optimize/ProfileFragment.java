/*
 * Base screen for viewing a user's profile. Static factories pick the own-profile or other-profile
 * subclass and put the user (or user id) and an in-video-detail flag into the arguments. bindViews
 * finds the collapsing app bar, the pager and the header item, and asks subclasses for optional
 * title and bottom views. initViews gives the header the presenter's user and one shared click
 * listener, which sends each header tap by view id to a helper that opens a child screen from the
 * root. The presenter drives the screen through ProfileView callbacks such as initPager,
 * showHeaderUser and setCurrentPage, and app bar scrolling fades the title through
 * updateTitleAlpha.
 */
package net.fenberen.android.dokidoki.userprofile.optimize;

import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyListFragment;
import net.fenberen.android.dokidoki.family.main.FamilyMainFragment;
import net.fenberen.android.dokidoki.page.child.contribution.NewContributionFragment;
import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerFragment;
import net.fenberen.android.dokidoki.page.child.follow.following.FollowingRootFragment;
import net.fenberen.android.dokidoki.page.child.level.LevelFragment;
import net.fenberen.android.dokidoki.page.child.profile.ProfileEditFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.userprofile.DynamicFragmentV2;
import net.fenberen.android.dokidoki.userprofile.optimize.event.TopFanEvent;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileHeaderItem;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.widget.NoScrollViewPager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public abstract class ProfileFragment<P extends ProfilePresenter> extends DokiBaseFragment<P>
        implements AppBarLayout.OnOffsetChangedListener, ProfileView {
    NoScrollViewPager viewPager;
    protected FrameLayout titleContainer;
    protected FrameLayout bottomContainer;
    View titleView;
    View bottomView;
    protected ImageButton backButton;
    protected TextView titleText;
    protected ImageView titleBackground;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;

    protected ProfileHeaderItem headerItem;

    /**
     * Stores the currently logged-in account under "USER", so an own-profile screen always shows
     * the session user rather than a passed-in one.
     */
    public static MyProfileFragment newMyProfileFragment(boolean inVideoDetail) {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", AccountManager.getInstance().getCurrentUser());
        bundle.putBoolean("in_video_detail", inVideoDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MyProfileFragment newDefaultMyProfileFragment() {
           return newMyProfileFragment(false);
    }

    /**
     * A null user falls through to an other-profile fragment with a null id. Otherwise the self
     * check picks the own-profile screen. Both paths pass inVideoDetail as false.
     */
    public static ProfileFragment newProfileFragment(User user) {
        if (user == null) {
            return newOtherProfileFragment(null, false);
        }
        return ActivityUtils.isSelf(user) ? newDefaultMyProfileFragment() :
                newOtherProfileFragment(user.uid, false);

    }

    /**
     * Id-based twin of newProfileFragment. It has no null branch, so a null id goes straight to
     * ActivityUtils.isSelf.
     */
    public static ProfileFragment newProfileFragmentById(String userId) {
        return ActivityUtils.isSelf(userId) ? newDefaultMyProfileFragment() :
                newOtherProfileFragment(userId, false);
    }

    public static OtherProfileFragment newOtherProfileFragment(String userId, boolean inVideoDetail) {
        OtherProfileFragment fragment = new OtherProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        bundle.putBoolean("in_video_detail", inVideoDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Header taps are routed by view id, and ids not listed are ignored. The three level badges
     * pass 0, 1 and 2 to startLevel, which picks which level page LevelFragment opens. Both notice
     * views share one branch.
     */
    public View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.custom_user_level:
                startLevel(0);
                break;
            case R.id.custom_wealth_level:
                startLevel(1);
                break;
            case R.id.custom_anchor_level:
                startLevel(2);
                break;
            case R.id.layout_click_left:
                startFamily();
                break;
            case R.id.layout_click_center:
                startFans();
                break;
            case R.id.layout_click_right:
                startFollow();
                break;
            case R.id.tv_user_notice:
            case R.id.rl_user_notice:
                startPreNotice();
                break;
            case R.id.btn_back:
                handleBack();
                break;
            case R.id.bar_user_family:
                startMyFamily();
                break;
            case R.id.rl_user_contribution:
                startContribution();
                break;
        }
    };


    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.fragment_profile_optimize;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The containers are looked up before createTitleView and createBottomView run, because a
        // subclass may inflate its views into them (MyProfileFragment inflates into
        // titleContainer).
        titleContainer = findViewById(R.id.fl_title_container);
        bottomContainer = findViewById(R.id.fl_bottom_container);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        titleView = createTitleView();
        bottomView = createBottomView();

        backButton = findViewById(R.id.btn_back);
        appBarLayout = findViewById(R.id.appbar_layout);
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.profile_toolbar);
        headerItem = findViewById(R.id.profileHeadItem);
        // The cast requires the host activity to be a BaseActivity, or binding throws
        // ClassCastException.
        headerItem.setActivity((BaseActivity) _mActivity);
        headerItem.setFragment(this);
    }

    @Override
    protected void bindListeners(Bundle bundle) {
        // The back button calls the subclass's goBack directly. The header's btn_back case instead
        // goes through handleBack and onBackPressedSupport.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Registering here makes every app bar scroll call onOffsetChanged, which drives the title
        // fade.
        appBarLayout.addOnOffsetChangedListener(this);
        // Page changes are made in code through setCurrentPage.
        viewPager.setNoScroll(true);

        // The presenter must already hold its user when initViews runs, because the header is
        // filled from it here.
        headerItem.setUser(mPresenter.getUser());
        headerItem.setListener(clickListener);
    }

    /**
     * Returns null by default, meaning no title view; subclasses override it and may inflate into
     * titleContainer.
     */
    protected View createTitleView() {
        return null;
    }

    protected View createBottomView() {
        return null;
    }

    /**
     * offset is the collapse fraction from onOffsetChanged, where 0 means fully expanded. The
     * background stays transparent up to 0.75 and then ramps linearly. For example, 0.875 gives
     * (0.125)*4 = 0.5 and 1.0 gives 1. The text alpha follows offset directly. Nothing happens
     * unless a subclass has set both title views.
     */
    public void updateTitleAlpha(float offset) {
        if (titleBackground != null && titleText != null) {
            if (offset > 0.75f) {
                titleBackground.setAlpha((offset - 0.75f) * 4);
            } else {
                titleBackground.setAlpha(0f);
            }
            titleText.setAlpha(offset);
        }
    }

    public void startFamily() {
        Logger2.log("ProfileFragment startFamily");
        // Every navigation helper passes the presenter's current user, or its uid, to the new
        // screen and opens it with startFromRoot.
        startFromRoot(FamilyListFragment.newInstance(mPresenter.getUser()));
    }

    public void startMyFamily() {
        Logger2.log("ProfileFragment startMyFamily");
        // Passes only the uid, whereas startFamily passes the whole User to the list screen.
        startFromRoot(FamilyMainFragment.newInstance(mPresenter.getUser().uid));
    }

    public void startFans() {
        Logger2.log("ProfileFragment startFans");
        startFromRoot(FollowerFragment.newInstance(mPresenter.getUser()));
    }

    public void startFollow() {
        Logger2.log("ProfileFragment startFollow");
        startFromRoot(FollowingRootFragment.newInstance(mPresenter.getUser()));
    }

    public void startContribution() {
        // Passes 1 as the second argument, whereas ProfileInfoFragment.startContribution passes 0.
        startFromRoot(NewContributionFragment.newInstance(mPresenter.getUser(), 1));
    }

    public void startPersonal() {
        Logger2.log("ProfileFragment startPersonal");
        startFromRoot(ProfileEditFragment.newInstance());
    }

    @Override
    public void setTopFans(List<Contribution.ContributionUser> topFans) {
        Logger2.log("ProfileFragment setTopFan");
        // The fans list is not drawn here. It is posted as a TopFanEvent on the default event bus
        // for whatever subscribes to it.
        EventManager.postDefaultEvent(new TopFanEvent(topFans));
    }

    @Override
    public void showHeaderUser(User user) {
        headerItem.updateItem(user);
    }

    /**
     * A fixed two-page adapter. Position 0 is the dynamic feed and position 1 is the info page.
     * Each page reads the presenter's user when FragmentPagerAdapter first asks for that position.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DynamicFragmentV2.newInstance(mPresenter.getUser(), false);
            } else {
                return ProfileInfoFragment.newProfileInfoFragment(mPresenter.getUser());
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void initPager(User user) {

        // The child fragment manager nests the pages inside this fragment. The pages take the user
        // from the presenter, not from the user argument.
        viewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));

    }

    @Override
    public void updateHeaderUser(User user) {
        headerItem.updateItem(user);
    }


    /**
     * For the logged-in user this opens the own-profile notice. Otherwise it opens the notice for
     * the presenter user's uid.
     */
    public void startPreNotice() {
        if (ActivityUtils.isSelf(mPresenter.getUser())) {
            Logger2.log("ProfileFragment startPreNotice My");
            PreNoticeHelper.openOwnProfile();
        } else {
            Logger2.log("ProfileFragment startPreNotice Other:" + mPresenter.getUser().uid);
            PreNoticeHelper.openProfile(mPresenter.getUser().uid);
        }
    }

    public void startLevel(int args) {
        startFromRoot(LevelFragment.newInstanceForLevel(args));
    }

    /**
     * Goes through onBackPressedSupport, which MyProfileFragment overrides to call goBack.
     */
    public void handleBack() {
        onBackPressedSupport();
    }

    /**
     * Each subclass decides how leaving the profile works, for example by dismissing dialogs or
     * closing the host's layouts.
     */
    protected abstract void goBack();


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports offsets of zero or below while collapsing, so the absolute value is
        // divided by the scroll span of the bar height minus 100dp. For example, a 500px bar with
        // 100dp = 300px gives a span of 200, and offset -150 gives 0.75.
        updateTitleAlpha(Math.abs(offset) / (float) (appBarLayout.getHeight() - DisplayUtils.dpToPx(100)));
    }

    @Override
    public void setCurrentPage(int page) {
        // Page 0 is the dynamic feed and page 1 is the info list, as ProfilePagerAdapter defines
        // them.
        viewPager.setCurrentItem(page);
    }
}
