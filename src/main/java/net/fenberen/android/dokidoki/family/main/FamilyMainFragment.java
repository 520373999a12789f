/*
 * Shows one family's home page: avatar, name, introduction, level badge, a pager of achievement
 * badges, a horizontal member strip and a bottom bar of actions that depend on the viewer's role.
 * The FamilyDetailView overrides take in the load state, the summary, the member items, the role
 * and the unread counts. onClick reads the uid and summary back from the FamilyDetailPresenter
 * held in mPresenter, then opens a dialog or fragment or passes the tap to the presenter. A
 * translucent title bar fades in as the scroll view moves between two offsets. Those offsets are
 * measured from the header image and the name text on a pre-draw pass.
 */
package net.fenberen.android.dokidoki.family.main;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.SolidCircleNavigator;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.detail.FamilyDetailPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyDetailView;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyApplyToJoinDialog;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyFansLevelDialog;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyMainLevelDialog;
import net.fenberen.android.dokidoki.item.UserListItem;
import net.fenberen.android.dokidoki.page.child.message.GroupMessageFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.FamilyLevelHelper;
import net.fenberen.android.dokidoki.util.ViewCornerHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;
import net.fenberen.android.lib_core.widget.ProRecyclerView;
import net.fenberen.android.lib_core.widget.ProScrollView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class FamilyMainFragment extends DokiBaseFragment implements View.OnClickListener, FamilyDetailView {

    private ProScrollView scrollView;
    private SimpleDraweeView headerImage;
    private TextView nameText;
    private View badgeButton;
    private TextView introduceText;
    private View personMoreButton;
    private ViewPager badgePager;
    private MagicIndicator badgeIndicator;
    private ImageView badgeImage;
    private TextView badgeLevelText;
    private TextView badgeLevelBigText;
    private TextView badgeLevelNameText;
    private TextView badgeInfoText;
    private View addPersonButton;
    private ProRecyclerView personList;
    private View backButton;
    private View editButton;
    private TextView numberText;
    private View joinButton;
    private View firstDivider;
    private View settingButton;
    private View groupButton;
    private View secondDivider;
    private TextView titleScreenNameText;
    private View achieveMoreButton;
    private TextView personCountText;
    private View titleBackground;
    private View loadingView;
    private View loadingContainer;
    private TextView groupMessageCountText;
    private TextView applyJoinCountText;

    /**
     * Bound to loadingView in bindViews. Each show-state method also toggles loadingContainer,
     * which is hidden only on success.
     */
    private LoadViewHelper loadViewHelper;
    /**
     * The scroll y at which the title bar starts to appear: the header image's window y minus the
     * 44dp title height. It stays 0 until the first pre-draw pass measures it.
     */
    private float titleStartOffset;
    /**
     * The scroll y at which the title bar becomes fully opaque: the name text's window y minus the
     * same 44dp.
     */
    private float titleEndOffset;

    /**
     * Stores the family uid under the argument key "uid". Elsewhere in this class the uid is
     * always read from the presenter through getUid.
     */
    public static FamilyMainFragment newInstance(String familyUid) {
        FamilyMainFragment fragment = new FamilyMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", familyUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FamilyDetailPresenter createPresenter(Bundle savedInstanceState) {
        return createFamilyMainPresenter(savedInstanceState);
    }

    /**
     * A hook a subclass can override to supply a different presenter; createPresenter only
     * forwards to it.
     */
    protected FamilyDetailPresenter createFamilyMainPresenter(Bundle savedInstanceState) {
        return new FamilyDetailPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_main;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        scrollView = (ProScrollView) findViewById(R.id.sv_main);
        headerImage = (SimpleDraweeView) findViewById(R.id.sdv_header);
        nameText = (TextView) findViewById(R.id.title_item_text);
        badgeButton = findViewById(R.id.btn_badge);
        introduceText = (TextView) findViewById(R.id.tv_family_introduce);
        personMoreButton = findViewById(R.id.btn_family_person_more);
        badgePager = (ViewPager) findViewById(R.id.vp_family_badge);
        badgeIndicator = (MagicIndicator) findViewById(R.id.indicator_family_badge);
        badgeImage = (ImageView) findViewById(R.id.iv_family_badge);
        badgeLevelText = (TextView) findViewById(R.id.tv_family_badge_level);
        badgeLevelNameText = (TextView) findViewById(R.id.tv_family_badge_level_name);
        badgeLevelBigText = (TextView) findViewById(R.id.tv_family_badge_level_big);
        addPersonButton = findViewById(R.id.btn_family_person_add);
        personList = (ProRecyclerView) findViewById(R.id.rv_family_person);
        badgeInfoText = (TextView) findViewById(R.id.tv_family_badge_info);
        backButton = findViewById(R.id.title_item_back);
        editButton = findViewById(R.id.btn_edit);
        numberText = (TextView) findViewById(R.id.tv_title_number);
        joinButton = findViewById(R.id.btn_family_join);
        groupButton = findViewById(R.id.btn_family_group);
        settingButton = findViewById(R.id.btn_family_setting);
        firstDivider = findViewById(R.id.v_bottom_divider_1);
        secondDivider = findViewById(R.id.v_bottom_divider_2);
        titleScreenNameText = (TextView) findViewById(R.id.tv_title_screen_name);
        achieveMoreButton = findViewById(R.id.btn_family_achieve_more);
        personCountText = (TextView) findViewById(R.id.tv_family_person_count);
        titleBackground = findViewById(R.id.v_title_background);
        loadingView = findViewById(R.id.tfl_loading);
        loadingContainer = findViewById(R.id.tfl_loading_container);
        groupMessageCountText = (TextView) findViewById(R.id.tv_group_message_count);
        applyJoinCountText = (TextView) findViewById(R.id.tv_apply_join_count);
        loadViewHelper = LoadViewHelper.bind(loadingView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        addPersonButton.setOnClickListener(this);
        badgeButton.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        personMoreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        achieveMoreButton.setOnClickListener(this);
        // Maps scroll y to three bands. Below titleStartOffset the title is hidden, between the
        // offsets it fades in linearly, and past titleEndOffset it is fully opaque. For example,
        // with offsets 200 and 300, y = 250 gives alpha (250 - 200) / (300 - 200) = 0.5.
        scrollView.setOnScrollListener(new ProScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ProScrollView scrollView, int x, int y, int oldX, int oldY) {
                if (y < titleStartOffset) {
                    titleBackground.setVisibility(View.GONE);
                    titleScreenNameText.setVisibility(View.GONE);
                } else if (y < titleEndOffset) {
                    titleBackground.setVisibility(View.VISIBLE);
                    titleScreenNameText.setVisibility(View.VISIBLE);
                    // 根据scrollY确定Title的透明度
                    float percentage = (y - titleStartOffset)
                            / (titleEndOffset - titleStartOffset);
                    titleBackground.setAlpha(percentage);
                    titleScreenNameText.setAlpha(percentage);
                } else {
                    titleBackground.setAlpha((float) 1.0);
                    titleScreenNameText.setAlpha((float) 1.0);
                }
            }


            @Override
            public void onScrollBottom() {

            }

            @Override
            public void onScrollTop() {

            }
        });
        joinButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        numberText.setOnClickListener(this);
        // A tap on either the fail view or the empty view asks the presenter to reload. The null
        // check drops taps that arrive while no presenter exists.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                if (mPresenter != null) {
                    ((FamilyDetailPresenter) mPresenter).reload();
                }
            }

            @Override
            public void onClickEmptyView() {
                if (mPresenter != null) {
                    ((FamilyDetailPresenter) mPresenter).reload();
                }
            }
        });
        introduceText.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Window positions are only known once layout has run, so the offsets are measured on the
        // first draw. The listener removes itself so later frames skip the work, and returning
        // true lets that draw proceed.
        headerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                int titleHeight = DisplayUtils.dpToPx(44.0F);
                headerImage.getLocationInWindow(location);
                titleStartOffset = location[1] - titleHeight;
                nameText.getLocationInWindow(location);
                titleEndOffset = location[1] - titleHeight;
                return true;
            }
        });
        ViewCornerHelper.of(editButton)
                .setCornerRadius(5.0F);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    /**
     * Builds a new dot indicator sized to the adapter's page count at this moment and binds it to
     * the badge pager. It therefore has to run again each time the pager's adapter is replaced, as
     * setBadgeAdapter does.
     */
    public void bindBadgePager(BasePagerAdapter adapter) {
        SolidCircleNavigator circleNavigator = new SolidCircleNavigator(getContext());
        circleNavigator.setCircleCount(adapter.getCount());
        circleNavigator.setBackgroundColor(Color.parseColor("#bdbdbd"));
        circleNavigator.setForegroundColor(Color.parseColor("#5d5f5f"));
        badgeIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(badgeIndicator, badgePager);
    }

    @Override
    public void showSummary(FamilySummary familySummary) {
        if (familySummary == null || familySummary.brief == null) {
            return;
        }
        ImageManager.loadImageToView(familySummary.brief.avatar, headerImage, DisplayUtils.dpToPx(62.0F), DisplayUtils.dpToPx(62.0F));
        nameText.setText(familySummary.brief.name);
        titleScreenNameText.setText(familySummary.brief.name);

        introduceText.setText(TextUtils.isEmpty(familySummary.brief.introduction) ? getString(R.string.Family_NoFamilyDescription) : familySummary.brief.introduction);
        badgeImage.setImageResource(FamilyLevelHelper.getBadgeIcon(familySummary.familyLv.level));
        badgeLevelText.setText(FamilyLevelHelper.getLevelText(familySummary.familyLv.level));
        badgeLevelBigText.setText(FamilyLevelHelper.getLevelText(familySummary.familyLv.level));
        badgeLevelNameText.setText(FamilyLevelHelper.getLevelName(familySummary.familyLv.level));
        // Shows the join id after "NO."; for example, id 1234 gives "NO.1234".
        numberText.setText("NO." + familySummary.join.id);
        // The Family_Member text followed by the population in brackets; for example, population
        // 12 appends "(12)".
        personCountText.setText(getString(R.string.Family_Member) + "(" + familySummary.brief.population + ")");
        // A null achievement list counts as 0. Otherwise the count comes from getPermissionNumber
        // and fills the Family_AchieveBrackets format.
        int achieveCount = (familySummary.achievements == null ? 0 : familySummary.getPermissionNumber());
        badgeInfoText.setText(String.format(getString(R.string.Family_AchieveBrackets), String.valueOf(achieveCount)));
        // Each summary replaces the badge pager's adapter and rebuilds its indicator.
        setBadgeAdapter(new FamilyMainAchievementAdapter(getContext(), familySummary.achievements));
    }

    @Override
    public BaseRecyclerAdapter createMemberAdapter(List<UserListItem> items) {
        BaseRecyclerAdapter familyPersonAdapter = new BaseRecyclerAdapter(items);
        ProLinearLayoutManager layoutManager = new ProLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        personList.setLayoutManager(layoutManager);
        personList.setAdapter(familyPersonAdapter);
        personList.setItemAnimator(null);
        return familyPersonAdapter;
    }

    /**
     * This page shows the achievements as badge pages (see showSummary), not as a list, so this
     * adapter stays off screen.
     */
    @Override
    public BaseRecyclerAdapter createSummaryAdapter(ArrayList<BaseItem> items) {
        return new BaseRecyclerAdapter<>(items);
    }

    /**
     * The adapter is set first so that bindBadgePager reads the new page count.
     */
    public void setBadgeAdapter(BasePagerAdapter adapter) {
        badgePager.setAdapter(adapter);
        bindBadgePager(adapter);
    }

    @Override
    public void setRole(int mode) {
        switch (mode) {
            case 0:
                //本家族拜访者可操作选项设置
                joinButton.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                groupButton.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                numberText.setVisibility(View.GONE);
                addPersonButton.setVisibility(View.GONE);
                break;
            case 1:
                //家族普通成员可操作选项设置
                joinButton.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                groupButton.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                numberText.setVisibility(View.VISIBLE);
                addPersonButton.setVisibility(View.GONE);
                break;
            case 3:
                //家族管理者可操作选项设置
                joinButton.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                groupButton.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.GONE);
                addPersonButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void openMemberProfile(User user) {
        start(OtherProfileFragment.newInstance(user));
    }

    @Override
    public void showFamilyMsgCount(int count) {
        groupMessageCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        groupMessageCountText.setText(String.valueOf(count > 99 ? "99+" : count));
    }

    @Override
    public void showNewFriendsCount(int count) {
        applyJoinCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        applyJoinCountText.setText(String.valueOf(count > 99 ? "99+" : count));
    }

    @Override
    public void hideNewFriendsTip() {
        if (TextUtils.isEmpty(((FamilyDetailPresenter) mPresenter).getUid()) || null == ((FamilyDetailPresenter) mPresenter).getSummary()) {
            return;
        }
        ((BaseActivity) getContext()).startFromRoot(
                FamilySettingFragment.newInstance(((FamilyDetailPresenter) mPresenter).getUid(), ((FamilyDetailPresenter) mPresenter).getSummary(), applyJoinCountText.getVisibility() == View.VISIBLE ? ((FamilyDetailPresenter) mPresenter).getNewFriendsCount() : 0), 0);
        // The badge is hidden only after its visibility has been read above. Hiding it first would
        // always pass 0.
        applyJoinCountText.setVisibility(View.GONE);
    }

    @Override
    public void hideFamilyMsg() {
        if (TextUtils.isEmpty(((FamilyDetailPresenter) mPresenter).getUid()) || null == ((FamilyDetailPresenter) mPresenter).getSummary() || null == ((FamilyDetailPresenter) mPresenter).getSummary().brief) {
            return;
        }
        if (!((FamilyDetailPresenter) mPresenter).getSummary().isMember() && !ActivityUtils.isSelf(((FamilyDetailPresenter) mPresenter).getUid())) {
            ToastHelper.ToastUtils2.show(R.string.Family_ButtonChatAlert);
        } else {
            groupMessageCountText.setVisibility(View.GONE);
            ((BaseActivity) getContext()).startFromRoot(
                    GroupMessageFragment.newInstance(((FamilyDetailPresenter) mPresenter).getUid(), ((FamilyDetailPresenter) mPresenter).getSummary().brief.name)
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_badge:
                if (((FamilyDetailPresenter) mPresenter).getSummary() != null) {
                    new FamilyMainLevelDialog(getContext(), ((FamilyDetailPresenter) mPresenter).getSummary()).show();
                }
                break;
            case R.id.sdv_header:
                // Opens a profile built from the family uid itself.
                if (!TextUtils.isEmpty(((FamilyDetailPresenter) mPresenter).getUid())) {
                    ((BaseActivity) getContext()).startFromRoot(OtherProfileFragment.newInstance(new User(((FamilyDetailPresenter) mPresenter).getUid())));
                }
                break;
            case R.id.btn_family_achieve_more:
                if (((FamilyDetailPresenter) mPresenter).getSummary() != null) {
                    ((BaseActivity) getContext()).startFromRoot(FamilyAchieveFragment.newInstance(((FamilyDetailPresenter) mPresenter).getSummary()));
                }
                break;
            case R.id.btn_family_person_more:
                // Passes brief.population as the member count argument of FamilyMemberFragment.
                if (!TextUtils.isEmpty(((FamilyDetailPresenter) mPresenter).getUid()) && null != ((FamilyDetailPresenter) mPresenter).getSummary() && null != ((FamilyDetailPresenter) mPresenter).getSummary().brief) {
                    ((BaseActivity) getContext()).startFromRoot(FamilyMemberFragment.newInstance(
                            ((FamilyDetailPresenter) mPresenter).getUid(), ((FamilyDetailPresenter) mPresenter).getSummary().brief.population
                    ));
                }
                break;
            case R.id.title_item_back:
                finish();
                break;
            case R.id.btn_edit:
                if (((FamilyDetailPresenter) mPresenter).getSummary() != null && ((FamilyDetailPresenter) mPresenter).getSummary().brief != null) {
                    ((BaseActivity) getContext()).startFromRoot(FamilyDataSettingFragment.newInstance(((FamilyDetailPresenter) mPresenter).getSummary()));
                }
                break;
            case R.id.btn_family_join:
                if (!TextUtils.isEmpty(((FamilyDetailPresenter) mPresenter).getUid())) {
                    new FamilyApplyToJoinDialog(getContext(), ((FamilyDetailPresenter) mPresenter).getUid()).show();
                }
                break;
            // Group and setting taps go to the presenter with no local checks.
            case R.id.btn_family_group:
                ((FamilyDetailPresenter) mPresenter).onFamilyMsgClick();
                break;
            case R.id.btn_family_setting:
                ((FamilyDetailPresenter) mPresenter).onNewFriendsClick();
                break;
            case R.id.tv_title_number:
                if (((FamilyDetailPresenter) mPresenter).getSummary() != null) {
                    new FamilyFansLevelDialog(getContext(), ((FamilyDetailPresenter) mPresenter).getSummary()).show();
                }
                break;
            // A tap on the name or the introduction opens the data editor only when
            // ActivityUtils.isSelf holds for the family uid. btn_edit opens the same editor, gated
            // only by the summary and its brief.
            case R.id.title_item_text:
            case R.id.tv_family_introduce:
                if (((FamilyDetailPresenter) mPresenter).getSummary() != null && ActivityUtils.isSelf(((FamilyDetailPresenter) mPresenter).getUid())) {
                    ((BaseActivity) getContext()).startFromRoot(FamilyDataSettingFragment.newInstance(((FamilyDetailPresenter) mPresenter).getSummary()));
                }
                break;
            case R.id.btn_family_person_add: {
                ((BaseActivity) getContext()).startFromRoot(FamilyInviteFragment.newInstance());
            }
            break;
        }
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
        loadingContainer.setVisibility(View.GONE);
        headerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                int titleHeight = DisplayUtils.dpToPx(44.0F);
                headerImage.getLocationInWindow(location);
                titleStartOffset = location[1] - titleHeight;
                nameText.getLocationInWindow(location);
                titleEndOffset = location[1] - titleHeight;
                return true;
            }
        });
    }
}
