/*
 * Fragment side of a presenter/view pair that shows the signed-in user's profile menu as a
 * vertical RecyclerView list. The presenter builds the items and calls showItems, updateUserInfo
 * and loadAvatar. Each open method answers a click that the presenter routes here, and starts
 * another fragment from the root, usually passing the presenter's current user. A scroll listener
 * fades the header in as the first list item scrolls away.
 */
package net.fenberen.android.dokidoki.userprofile.profile.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.login.BindAccountFragment;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyListFragment;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.contribution.rank.ContributionRankFragment;
import net.fenberen.android.dokidoki.level.LevelFragment;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditFragment;
import net.fenberen.android.dokidoki.followlist.ui.FollowListFragment;
import net.fenberen.android.dokidoki.relation.RelationTabFragment;
import net.fenberen.android.dokidoki.userprofile.UserProfileListFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 我的-个人资料菜单
 */
public class ProfileMenuFragment extends AppFragment<ProfileMenuPresenter> implements ProfileMenuView {

    /**
     * Bound in bindViews; its scroll listener is attached in bindListeners.
     */
    private RecyclerView recyclerView;
    private View headerView;
    private TextView nameText;
    private SimpleDraweeView avatarView;
    /**
     * Assigned only in showItems, so the scroll listener depends on the presenter having shown the
     * items before the list is scrolled.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected ProfileMenuPresenter createPresenter(Bundle savedInstanceState) {
        return new ProfileMenuPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.my_fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void setHeaderAlpha(float alpha) {
        headerView.setAlpha(alpha);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // fade the header in while the first item scrolls out of view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the first item is visible, alpha grows with how far that item has scrolled
                // up: dis is its hidden height and maxDis is its full height minus 140dp. Example
                // with 1dp = 1px: top -100 and bottom 300 give dis 100, maxDis 300 + 100 - 140 =
                // 260, and alpha 200 / 260 ≈ 0.77. At top 0 the header is fully transparent.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    View view = layoutManager.findViewByPosition(0);
                    float dis = Math.abs(view.getTop());
                    float maxDis =  view.getBottom() + dis - DisplayUtils.dpToPx(140.0F);
                    setHeaderAlpha( 2.f* dis/maxDis);
                } else {
                    // Once the first item is off screen, the header stays fully opaque.
                    setHeaderAlpha(1.f);
                }
            }
        });
    }

    @Override
    public void openInfoPage() {
        // Opens the contribution rank page for the presenter's user.
        startFromRoot(ContributionRankFragment.newInstance(mPresenter.getUser(), 1));
    }

    @Override
    public void openPrivacySettings(int index) {
        // An index of -1 opens the level page with its default view. Any other value opens it for
        // that level index; the presenter's click handler sends 0 to 2.
        if (index == -1) {
            startFromRoot(LevelFragment.newInstance());
        } else {
            startFromRoot(LevelFragment.newInstanceForLevel(index));
        }
    }

    @Override
    public BaseRecyclerAdapter showItems(List<BaseItem> items) {
        // Each call builds a new layout manager and a new adapter, replacing the previous ones, so
        // a rebuilt item list is shown from scratch.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items);
        recyclerView.setAdapter(adapter);
        // A null item animator turns off RecyclerView's add, remove and change animations for this
        // list.
        recyclerView.setItemAnimator(null);
        return adapter;
    }

    @Override
    public void openWallet() {
        // Opens the follow list for the presenter's user; the presenter routes both the fans area
        // and the follower area here.
        startFromRoot(FollowListFragment.newInstance(mPresenter.getUser()));
    }

    @Override
    public void openBag() {
        // Opens the relation tab page for the presenter's user; the presenter routes the follow
        // area here.
        startFromRoot(RelationTabFragment.newInstance(mPresenter.getUser()));
    }

    @Override
    public void openSettings() {
        startFromRoot(BindAccountFragment.newInstance());
    }

    @Override
    public void openFollowHint() {
        startFromRoot(BaseProfileFragment.newDefaultProfile());
    }

    @Override
    public void updateUserInfo(User user) {
        // When User.isValid rejects the user, the name and avatar keep their previous contents. A
        // valid user's avatar is requested at 30dp by 30dp.
        if (User.isValid(user)) {
            nameText.setText(user.getScreenName());
            ImageManager.loadImageToView(user.avatarUrl, avatarView, DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
        }

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Only these four views are looked up here; layoutManager is created later, in showItems.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        headerView  = findViewById(R.id.header_layout);
        nameText = (TextView) findViewById(R.id.title);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_avatar);

    }

    @Override
    public void openFamily() {
        startFromRoot(FamilyListFragment.newInstance(mPresenter.getUser()));
    }

    @Override
    public void openGuide() {
        // Logs the click before opening the profile edit page; the presenter sends both the
        // profile area and the avatar area here.
        Logger.onEvent("profile_self", "click_guide");
        startFromRoot(ProfileEditFragment.newInstance());
    }

    @Override
    public void openUserList() {
        startFromRoot(UserProfileListFragment.newInstance(mPresenter.getUser()));
    }

    @Override
    public void openFamilyProfile() {
        // Passes only the user's uid, while the other destinations receive the whole user object.
        startFromRoot(FamilyHomeFragment.newInstance(mPresenter.getUser().uid));
    }

    @Override
    public void loadAvatar(User user) {
        // Only the first avatar URL is used, and it is blurred with BlurTransformation(26, 2) as
        // the background.
        if (!User.isAvatarValid(user)) return;
        // The target avatar_blur image view is looked up on each call rather than kept in a field.
        Glide.with(this).load(user.avatarUrl.urls.get(0))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(26, 2))).into((ImageView) findViewById(R.id.avatar_blur));
    }
}
