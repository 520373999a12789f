/*
 * Shows a profile page as a vertical list of items supplied by a presenter, under a title bar with
 * a name and avatar that fades in as the list scrolls. createPresenter delegates to
 * buildPresenter, and the presenter then calls back through the MySelfView methods: setupAdapter
 * installs the list, showUser fills the title bar, and the open methods push other screens from
 * the root. Most open methods read the user from the presenter, so they depend on it having loaded
 * one.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.myself;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyListFragment;
import net.fenberen.android.dokidoki.family.main.FamilyMainFragment;
import net.fenberen.android.dokidoki.page.child.contribution.NewContributionFragment;
import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerFragment;
import net.fenberen.android.dokidoki.page.child.follow.following.FollowingRootFragment;
import net.fenberen.android.dokidoki.page.child.level.LevelFragment;
import net.fenberen.android.dokidoki.page.child.profile.ProfileEditFragment;
import net.fenberen.android.dokidoki.userprofile.DynamicFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class MySelfFragment extends DokiBaseFragment implements MySelfView {

    private RecyclerView recyclerView;
    private View titleLayout;
    private TextView screenNameView;
    private SimpleDraweeView avatarView;
    /**
     * Stays null until setupAdapter creates it, and the scroll listener reads it, so setupAdapter
     * has to run before the list can scroll.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Returns the concrete presenter type, so every cast of mPresenter to MySelfPresenter below
     * holds even when a subclass overrides this method.
     */
    protected MySelfPresenter buildPresenter(Bundle savedInstanceState) {
        return new MySelfPresenter();
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return buildPresenter(savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_my_self;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        titleLayout = findViewById(R.id.title_layout);
        screenNameView = (TextView) findViewById(R.id.tv_title_screen_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_title_avatar);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fade the title bar in as the header item scrolls out of view
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    View view = layoutManager.findViewByPosition(0);
                    float top = Math.abs(view.getTop());
                    // Because top is the absolute scroll offset, bottom plus top is the header's
                    // full height, less 140dp. At a density where 140dp is 280px, a 600px header
                    // scrolled up 50px gives height 550 + 50 - 280 = 320 and alpha 100 / 320,
                    // about 0.31. Alpha is 0 with the header at rest and reaches 1 once the header
                    // is scrolled up 160px.
                    float height = view.getBottom() + top - DisplayUtils.dpToPx(140.0F);
                    setTitleAlpha(top*2 / height);
                } else {
                    // Once the header item is no longer the first visible item, the title bar is
                    // fully opaque.
                    setTitleAlpha(1);
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public BaseRecyclerAdapter setupAdapter(List<BaseItem> items) {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
        // With no item animator, item changes are redrawn in place without animation.
        recyclerView.setItemAnimator(null);
        return adapter;
    }

    @Override
    public void openJoinedFamily() {
        startFromRoot(FamilyListFragment.newInstance(((MySelfPresenter) mPresenter).getUser()));
    }

    @Override
    public void openFollowers() {
        startFromRoot(FollowerFragment.newInstance(((MySelfPresenter) mPresenter).getUser()));
    }

    @Override
    public void openFollowing() {
        startFromRoot(FollowingRootFragment.newInstance(((MySelfPresenter) mPresenter).getUser()));
    }

    @Override
    public void openProfileEdit() {
        startFromRoot(ProfileEditFragment.newInstance());
    }

    @Override
    public void openFamily() {
        // Unlike its neighbours, this passes only the uid, so it dereferences the presenter's user
        // directly.
        startFromRoot(FamilyMainFragment.newInstance(((MySelfPresenter) mPresenter).getUser().uid));
    }

    @Override
    public void openDynamic() {
        startFromRoot(DynamicFragment.newInstance(((MySelfPresenter) mPresenter).getUser()));
    }

    @Override
    public void openContribution() {
        startFromRoot(NewContributionFragment.newInstance(((MySelfPresenter) mPresenter).getUser(), 1));
    }

    @Override
    public void openMyProfile() {
        startFromRoot(MyProfileFragment.newDefaultMyProfileFragment());
    }

    @Override
    public void openLevel(int type) {
        startFromRoot(LevelFragment.newInstanceForLevel(type));
    }

    @Override
    public void showUser(User user) {
        // An invalid user is ignored, which leaves whatever name and avatar were shown before.
        if (User.isValid(user)) {
            screenNameView.setText(user.screenName);
            // The avatar is requested at 30dp by 30dp.
            ImageManager.loadImageToView(user.avatarUrl, avatarView, DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
        }
    }

    private void setTitleAlpha(float alpha) {
        titleLayout.setAlpha(alpha);
    }
}
