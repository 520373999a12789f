/*
 * Shows a family's home page and forwards the user's actions to FamilyDetailPresenter, which calls
 * back through the FamilyDetailView methods implemented here. bindViews looks up every view,
 * initViews measures the title-fade thresholds once layout has run, and bindListeners wires the
 * clicks. Most click handlers read the presenter's uid and summary before they open a screen with
 * startFromRoot or show a dialog. The presenter pushes data in through showSummary, the two
 * adapter factories, the message and new-friend counts, the load-state methods and setRole, which
 * picks the panels and rows the viewer sees. Handlers check the summary for null because they can
 * fire before any data arrives.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.family.main.FamilyDataSettingFragment;
import net.fenberen.android.dokidoki.family.main.FamilyInviteFragment;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyFansLevelDialog;
import net.fenberen.android.dokidoki.family.main.dialog.FamilyApplyToJoinDialog;
import net.fenberen.android.dokidoki.item.UserListItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.LevelUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;
import net.fenberen.android.lib_core.widget.ProRecyclerView;
import net.fenberen.android.lib_core.widget.ProScrollView;

/**
 * 家族主页
 */
public class FamilyHomeFragment extends AppFragment<FamilyDetailPresenter> implements FamilyDetailView {

    private ProScrollView scrollView;

    private View titleBar;
    private View moreButton;

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView introView;

    private TextView memberCountView;
    private RecyclerView listView;

    private ImageView levelIcon;
    private ImageView levelBadgeView;
    private TextView levelText;
    private TextView nextLevelText;

    private View infoRow;
    private View searchRow;
    private ProRecyclerView itemRecyclerView;


    private TextView titleView;
    private TextView idView;
    private TextView familyMsgDot;
    private TextView familyMsgCount;
    private TextView pendingText;

    private View familyMsgArrow;
    private TextView newFriendsBadge;

    private TextView levelNameView;

    private TextView expTipView;
    private TextView expText;
    private ProgressBar progressBar;

    private TextView rankView;
    private View introEditRow;
    private View introLink;
    private View newFriendsRow, familyMsgRow;
    /**
     * setRole makes exactly one of these two visible for roles 0, 1 and 3. showFamilyMsgCount
     * rewrites the pending text only while managePanel is visible.
     */
    private ViewGroup managePanel, joinPanel;
    private View populationRow;

    private LoadViewHelper loadViewHelper;
    /**
     * Made visible for the loading, empty and failure states and hidden only on success, alongside
     * whatever loadViewHelper shows.
     */
    private View loadingView;

    /**
     * The uid is stored under the "uid" argument key, so any code reading the arguments must use
     * that key.
     */
    public static FamilyHomeFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        FamilyHomeFragment fragment = new FamilyHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Counts below 100000 are shown in full, negative counts become "0", and larger counts are
     * divided by 10000 and followed by the LiveRoom_GoalAmount string.
     */
    private String formatCount(int count) {
        if (count < 0) {
            return "0";
        } else if (count < 100000) {
            return String.valueOf(count);
        } else if (count < 10000000) {
            // FLOOR rounding truncates rather than rounds, e.g. 123456 gives 12.3456, which is
            // shown as "12.3" and never "12.4". A whole result such as 120000 shows as "12"
            // because "#.#" drops the zero decimal.
            DecimalFormat itemFormat = new DecimalFormat("#.#");
            itemFormat.setRoundingMode(RoundingMode.FLOOR);
            double result = count / 10000.0;
            return itemFormat.format(result) + ResUtils.getString(R.string.LiveRoom_GoalAmount);
        } else {
            // At ten million and above, integer division drops the fraction entirely, e.g.
            // 12345678 becomes "1234" plus the suffix.
            return count / 10000 + ResUtils.getString(R.string.LiveRoom_GoalAmount);
        }
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.f_family_home;
    }

    @Override
    protected FamilyDetailPresenter createPresenter(Bundle bundle) {
        return new FamilyDetailPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        scrollView = (ProScrollView) findViewById(R.id.scroll_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_view);
        nameView = (TextView) findViewById(R.id.name_view);
        introView = (TextView) findViewById(R.id.intro_view);

        memberCountView = (TextView) findViewById(R.id.member_count_view);
        listView = (RecyclerView) findViewById(R.id.list_view);

        levelIcon = (ImageView) findViewById(R.id.level_view);
        levelBadgeView = (ImageView) findViewById(R.id.level_badge_view);
        nextLevelText = (TextView) findViewById(R.id.next_level_view);
        levelNameView = (TextView) findViewById(R.id.name_id_view);
        levelText = (TextView) findViewById(R.id.level_number_view);
        searchRow = findViewById(R.id.search_row);
        itemRecyclerView = (ProRecyclerView) findViewById(R.id.item_recycler_view);

        titleBar = findViewById(R.id.title_bar);
        moreButton = findViewById(R.id.more_button);
        titleView = (TextView) findViewById(R.id.title_view);
        idView = (TextView) findViewById(R.id.family_id_view);
        introEditRow = findViewById(R.id.intro_edit_row);
        familyMsgRow = findViewById(R.id.family_msg_row);

        familyMsgArrow = findViewById(R.id.family_msg_arrow);
        newFriendsRow = findViewById(R.id.new_friends_msg_row);
        expTipView = (TextView) findViewById(R.id.exp_tips);

        rankView = (TextView) findViewById(R.id.rank_view);

        loadingView = findViewById(R.id.loading_layout);
        loadViewHelper = LoadViewHelper.bind(findViewById(R.id.re_loading_view));


        familyMsgDot = (TextView) findViewById(R.id.family_msg_dot);
        familyMsgCount = (TextView) findViewById(R.id.family_msg_count);
        pendingText = (TextView) findViewById(R.id.pending_view);

        newFriendsBadge = (TextView) findViewById(R.id.badge_new_friends);

        expText = (TextView) findViewById(R.id.exp_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        introLink = findViewById(R.id.introduction_link);


        managePanel = (ViewGroup) findViewById(R.id.manage_panel);
        joinPanel = (ViewGroup) findViewById(R.id.join_panel);

        populationRow = findViewById(R.id.population_row);
        infoRow = findViewById(R.id.info_row);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 设置初始的滑动阀值
        (avatarView).post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after layout, when window positions are real. Both
                // thresholds are screen y positions minus a 54 dp title height, with the avatar's
                // top as the start and the name's top as the end.
                int[] viewPos = new int[2];
                int titleHeight = DisplayUtils.dpToPx(54);

                avatarView.getLocationInWindow(viewPos);
                scrollThresholdStart = viewPos[1] - titleHeight;

                nameView.getLocationInWindow(viewPos);
                scrollThresholdEnd = viewPos[1] - titleHeight;
            }
        });
        // Sets the tip's initial text. showSummary only toggles the tip's visibility and never
        // changes its text.
        expTipView.setText(R.string.common_global_ok);
    }


    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Despite the name, this call registers all of the screen's click, scroll and retry
        // listeners.
        familyMsgRowClick();
    }

    /**
     * Stay 0 until the posted runnable in initViews has run, so scrolls before that fall straight
     * into the fully opaque branch.
     */
    private float scrollThresholdStart, scrollThresholdEnd;

    private void familyMsgRowClick() {

        searchRow.setOnClickListener(view -> {
            ((BaseActivity) _mActivity).startFromRoot(FamilyInviteFragment.newInstance());
        });

        avatarView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mPresenter.getUid())) {
                return;
            }
            ((BaseActivity) _mActivity).startFromRoot(BaseProfileFragment.newInstanceByUserId(mPresenter.getUid()));
        });

        // Shared by the member-count text and the population row. It needs summary.brief because
        // the member list is opened with the population count.
        View.OnClickListener memberListClickListener = view -> {
            if (TextUtils.isEmpty(mPresenter.getUid()) || mPresenter.getSummary() == null || mPresenter.getSummary().brief == null) {
                return;
            }
            ((BaseActivity) _mActivity).startFromRoot(FamilyMemberListFragment.newInstanceWithCount(mPresenter.getUid(), mPresenter.getSummary().brief.population));
        };

        memberCountView.setOnClickListener(memberListClickListener);
        populationRow.setOnClickListener(memberListClickListener);

        findViewById(R.id.close_btn).setOnClickListener(v -> {
            finish();
        });
        infoRow.setOnClickListener(v -> {
            // Requires both summary and brief because the settings screen is built from the whole
            // summary.
            if (mPresenter.getSummary() != null && mPresenter.getSummary().brief != null) {
                ((BaseActivity) _mActivity).startFromRoot(FamilyDataSettingFragment.newInstance(mPresenter.getSummary()));
            }
        });

        rankView.setOnClickListener(v -> {
            if (mPresenter.getSummary() == null) {
                return;
            }

            ((BaseActivity) _mActivity).startFromRoot(FamilyAchievementFragment.newInstance(mPresenter.getSummary()));
        });


        scrollView.setOnScrollListener(new ProScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ProScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Above the avatar threshold the title bar is hidden, and past the name threshold
                // it is fully opaque.
                if (y < scrollThresholdStart) {
                    titleBar.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                } else if (y < scrollThresholdEnd) {
                    titleBar.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);

                    // Linear fade between the thresholds, e.g. with start 100 and end 200 a scroll
                    // of y = 150 gives alpha 0.5.
                    float alpha = (y - scrollThresholdStart) / (scrollThresholdEnd - scrollThresholdStart);
                    titleView.setAlpha(alpha);
                    titleBar.setAlpha(alpha);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setAlpha(1f);
                    titleBar.setAlpha(1f);
                }
            }

            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {

            }
        });

        // Opens the apply-to-join dialog for the presenter's uid, and does nothing until a uid is
        // known.
        introEditRow.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mPresenter.getUid())) {
                return;
            }
            new FamilyApplyToJoinDialog(_mActivity, mPresenter.getUid()).show();
        });

        // Both message rows leave the decision to the presenter, which calls back into
        // hideFamilyMsg or hideNewFriendsTip.
        newFriendsRow.setOnClickListener(view -> {
            mPresenter.onNewFriendsClick();
        });

        familyMsgRow.setOnClickListener(view -> {
            mPresenter.onFamilyMsgClick();
        });
        familyMsgArrow.setOnClickListener(view -> {
            mPresenter.onFamilyMsgClick();
        });


        // Shared by the name and the introduction text. It opens family settings only when the
        // presenter's uid is the logged-in user's id and a summary has loaded.
        View.OnClickListener nameClickListener = view -> {
            if (mPresenter.getSummary() == null || !CommonUtils.isLoginUserId(mPresenter.getUid())) {
                return;
            }
            ((BaseActivity) _mActivity).startFromRoot(FamilyDataSettingFragment.newInstance(mPresenter.getSummary()));
        };

        nameView.setOnClickListener(nameClickListener);
        introView.setOnClickListener(nameClickListener);

        // Tapping either the empty view or the failure view triggers the same reload. The null
        // check covers a tap after the presenter is gone.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                if (null == mPresenter) {
                    return;
                }
                mPresenter.reload();
            }

            @Override
            public void onClickLoadFailView() {
                if (null == mPresenter) {
                    return;
                }
                mPresenter.reload();
            }
        });

        // Opens the family introduction page through OpenUrlHandler, using the most recently
        // created BaseActivity rather than this fragment's host.
        introLink.setOnClickListener(view -> {
            OpenUrlHandler.openUrl("https://www.app.example/static/app/dest/family_intro.html", Framework.getApp().getLastCreatedBaseActivity());
        });

        moreButton.setOnClickListener(view -> {
            if (mPresenter.getSummary() == null) {
                return;
            }
            new FamilyFansLevelDialog(_mActivity, mPresenter.getSummary()).show();
        });

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showSummary(FamilySummary summary) {
        // Without brief there is nothing to bind, so the whole update is skipped and the views
        // keep their previous content.
        if (summary == null || summary.brief == null) {
            return;
        }
        ImageManager.loadImageToView(summary.brief.avatar, avatarView, DisplayUtils.dpToPx(62), DisplayUtils.dpToPx(62));

        nameView.setText(summary.brief.name);
        titleView.setText(summary.brief.name);

        // An empty or null introduction falls back to the Family_UpdateDoSign string.
        introView.setText(TextUtils.isEmpty(summary.brief.introduction) ? getString(R.string.Family_UpdateDoSign) : summary.brief.introduction);

        levelIcon.setImageResource(LevelUtils.getLevelBadgeRes(summary.familyLv.level));
        // When the current level maps to the numeral "Ⅴ", a name badge image replaces the
        // next-level text. Otherwise the next level's numeral is shown after the level's string,
        // e.g. level 2 shows that string followed by the numeral for 3.
        if ("Ⅴ".equals(LevelUtils.toRomanNumeral(summary.familyLv.level))) {
            levelBadgeView.setVisibility(View.VISIBLE);
            nextLevelText.setVisibility(View.GONE);
            levelBadgeView.setImageResource(LevelUtils.getLevelNameRes(summary.familyLv.level));
        } else {
            levelBadgeView.setVisibility(View.GONE);
            nextLevelText.setVisibility(View.VISIBLE);
            nextLevelText.setText(ResUtils.getString(LevelUtils.getLevelIconRes(summary.familyLv.level))
                    + LevelUtils.toRomanNumeral(summary.familyLv.level + 1));
        }
        levelText.setText(LevelUtils.toRomanNumeral(summary.familyLv.level));
        levelNameView.setText(LevelUtils.getLevelIconRes(summary.familyLv.level));


        idView.setText("NO." + summary.join.id);
        memberCountView.setText(summary.brief.population + "人");

        // A null achievements list shows 0 instead of calling getPermissionNumber.
        int number = summary.achievements == null ? 0 : summary.getPermissionNumber();
        rankView.setText(String.format(ResUtils.getString(R.string.Family_Defeated), number));

        // Once gained exp reaches the requirement, the bar switches from exp to member count
        // versus minFamilyCount.
        if (summary.familyLv.gainedExp >= summary.familyLv.exp) {
            expTipView.setVisibility(View.VISIBLE);
            // The float division keeps the fraction, e.g. 30 members of 50 gives 60. Both the
            // progress value and the text use "current|required".
            progressBar.setProgress((int) (summary.brief.population * 1.0f / summary.familyLv.minFamilyCount * 100));
            expText.setText(String.format(ResUtils.getString(R.string.Family_LevelUpNeed), summary.brief.population + "|" + summary.familyLv.minFamilyCount));
        } else {
            expTipView.setVisibility(View.GONE);
            // Both exp numbers go through formatCount, e.g. 2500 of 10000 shows "Exp:2500|10000"
            // and the bar shows 25.
            expText.setText("Exp:" + formatCount(summary.familyLv.gainedExp) + "|" + formatCount(summary.familyLv.exp));
            progressBar.setProgress((int) (summary.familyLv.gainedExp * 1.0f / summary.familyLv.exp * 100));
        }
    }

    @Override
    public BaseRecyclerAdapter createMemberAdapter(List<UserListItem> items) {
        // Builds a horizontal strip on itemRecyclerView and returns the adapter so the presenter
        // can update it. Item animations are switched off.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items);
        ProLinearLayoutManager layoutManager = new ProLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        itemRecyclerView.setLayoutManager(layoutManager);
        itemRecyclerView.setAdapter(adapter);
        itemRecyclerView.setItemAnimator(null);
        return adapter;
    }

    @Override
    public void hideFamilyMsg() {
        // Waits until the uid, the summary and the brief are all known, since the group chat is
        // opened with the family name.
        if (TextUtils.isEmpty(mPresenter.getUid()) || mPresenter.getSummary() == null || mPresenter.getSummary().brief == null) {
            return;
        }
        // Viewers who are not members and whose id is not the presenter's uid get the
        // apply-to-join dialog and stay on this page.
        if (!mPresenter.getSummary().isMember() && !CommonUtils.isLoginUserId(mPresenter.getUid()) && !TextUtils.isEmpty(mPresenter.getUid())) {
            FamilyApplyToJoinDialog familyJoinDialog = new FamilyApplyToJoinDialog(_mActivity, mPresenter.getUid());
            familyJoinDialog.show();
            return;
        }
        // The unread indicators are cleared before the group chat opens.
        familyMsgDot.setVisibility(View.GONE);
        familyMsgCount.setVisibility(View.GONE);

        ((BaseActivity) _mActivity).startFromRoot(GroupChatFragment.newInstance(mPresenter.getUid(), mPresenter.getSummary().brief.name));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showFamilyMsgCount(int familyMsgCount) {
        // Both the dot and the count view follow the same rule: shown only for a positive count.
        this.familyMsgDot.setVisibility(familyMsgCount > 0 ? View.VISIBLE : View.GONE);
        this.familyMsgCount.setVisibility(familyMsgCount > 0 ? View.VISIBLE : View.GONE);
        // The pending-application text only lives in the manage panel, so it is left alone for
        // viewers whose role shows the join panel.
        if (managePanel.getVisibility() == View.VISIBLE) {
            if (familyMsgCount <= 0) {
                pendingText.setText(ResUtils.getString(R.string.Family_PendingApplication));
            } else if (familyMsgCount > 99) {
                pendingText.setText(ResUtils.getString(R.string.Family_PendingApplication) + "(99+)");
            } else {
                pendingText.setText(ResUtils.getString(R.string.Family_PendingApplication) + "(" + familyMsgCount + ")");
            }
        }
    }

    @Override
    public BaseRecyclerAdapter createSummaryAdapter(ArrayList<BaseItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items);
        // A three-column vertical grid on listView, and the adapter is returned to the presenter.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        return adapter;
    }


    @Override
    public void openMemberProfile(User user) {
        // Unlike the other navigations, this opens the profile with start rather than
        // startFromRoot.
        start(BaseProfileFragment.newInstanceForUser(user));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after finishing this fragment.
        finish();
        return true;
    }

    @Override
    public void hideNewFriendsTip() {
        // The settings screen receives the presenter's new-friends count only while the badge is
        // visible, and 0 otherwise.
        if (TextUtils.isEmpty(mPresenter.getUid()) || mPresenter.getSummary() == null) {
            return;
        }
        ((BaseActivity) _mActivity).startFromRoot(FamilySettingsFragment.newInstance(mPresenter.getUid(), mPresenter.getSummary(), newFriendsBadge.getVisibility() == View.VISIBLE ? mPresenter.getNewFriendsCount() : 0), 0);
        // The badge is hidden only after its visibility has been read for the count passed above.
        newFriendsBadge.setVisibility(View.GONE);
    }

    @Override
    public void showNewFriendsCount(int count) {
        newFriendsBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRole(int role) {
        // Edits the name's existing constraint params in place. A value of -1 clears a constraint,
        // so each case sets all three constraints to position the name.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        switch (role) {
            // Role 0 hides the id, the info row, the search row and the more button, centers the
            // name on the avatar and shows the join panel.
            case 0:
                infoRow.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);

                idView.setVisibility(View.GONE);

                params.topToTop = R.id.avatar_view;
                params.bottomToBottom = R.id.avatar_view;
                params.bottomToTop = -1;

                searchRow.setVisibility(View.GONE);

                joinPanel.setVisibility(View.VISIBLE);
                managePanel.setVisibility(View.GONE);
                break;
            // Role 1 shows the id and the more button, anchors the name above name_anchor and
            // shows the manage panel. It leaves infoRow as it was.
            case 1:
                idView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);


                params.topToTop = -1;
                params.bottomToBottom = -1;
                params.bottomToTop = R.id.name_anchor;

                searchRow.setVisibility(View.GONE);


                managePanel.setVisibility(View.VISIBLE);
                joinPanel.setVisibility(View.GONE);
                break;
            // Role 3 shows the info row, the search row and the manage panel, but hides the id and
            // the more button. Any role other than 0, 1 or 3 changes nothing.
            case 3:
                infoRow.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);

                idView.setVisibility(View.GONE);

                params.topToTop = R.id.avatar_view;
                params.bottomToBottom = R.id.avatar_view;
                params.bottomToTop = -1;

                searchRow.setVisibility(View.VISIBLE);

                managePanel.setVisibility(View.VISIBLE);
                joinPanel.setVisibility(View.GONE);
                break;
        }
    }
}
