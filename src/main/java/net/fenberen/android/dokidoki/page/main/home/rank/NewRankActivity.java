/*
 * Shows a ranking screen whose title bar and tabs fade from a transparent bar with light text to a
 * white bar with dark text as the rank list scrolls. The presenter drives the screen through the
 * RankView callbacks: updateRankTabs rebuilds the top and second-level tab rows, createAdapter
 * installs the list, and the show methods switch the loading overlay. Tab taps go to the presenter
 * and restyle the rows. A tap on the first or second top tab switches between page types 10000 and
 * 10001, which pick the header drawable and the unselected colors. The scroll listener and the tab
 * selection code share scrollOffset, and initResources must fill every color, drawable and the
 * evaluator before any of them run.
 */
package net.fenberen.android.dokidoki.page.main.home.rank;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.RankList;
import net.fenberen.android.dokidoki.bean.SubRankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.item.RankItem;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter.FlexibleListener;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.helper.LoadViewHelper.OnRetryListener;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Implements RankView for RankPresenter; mPresenter, built by createPresenter, receives the back,
 * retry, tab and list events raised here.
 */
public class NewRankActivity extends DokiBaseActivity<RankPresenter> implements RankView {

    /**
     * Its background is swapped by updatePageBackground to match the current page type.
     */
    private View headerView;
    /**
     * Its background fades from transparent white to opaque white as the scroll fraction goes from
     * 0 to 1.
     */
    private View titleBarView;
    private ImageButton backButton;

    /**
     * Scrolled by updateTopTabSelection so that the selected top tab sits centered.
     */
    private HorizontalScrollView tabScrollView;
    /**
     * The top row holds one TextView per rank, or two fallback tabs after a load failure; the sub
     * row holds equal-width second-level tabs.
     */
    private LinearLayout topTabLayout, subTabLayout;

    private RecyclerView recyclerView;

    private View loadContainerView;
    /**
     * Switches the loading container between its empty, failed, loading and loaded states.
     */
    private LoadViewHelper loadViewHelper;

    /**
     * Assigned in bindListeners; createTabView reads it when a tab is built, so tabs must be
     * created after bindListeners has run.
     */
    private OnClickListener tabClickListener;
    private OnClickListener subTabClickListener;

    // 10000: contribution page, 10001: default page
    private int currentPageType = 10001;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_new_rank;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Hosts a LiveContentFragment as the root fragment of fl_live_container.
        loadRootFragment(R.id.fl_live_container, LiveContentFragment.newInstance());

        headerView = findViewById(R.id.fl_header);
        titleBarView = findViewById(R.id.ll_titlebar);
        topTabLayout = findViewById(R.id.top_tab_layout);
        subTabLayout = findViewById(R.id.sub_tab_layout);
        backButton = findViewById(R.id.ib_back);
        recyclerView = findViewById(R.id.rv_rank);
        tabScrollView = findViewById(R.id.top_tab_scrollview);
        loadContainerView = findViewById(R.id.fl_loading_container);

        loadViewHelper = LoadViewHelper.bind(loadContainerView);
        // Gives all three overlay states a transparent background, so the views behind the loading
        // container stay visible.
        loadViewHelper.getEmptyView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadFailView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadingView().setBackgroundColor(ResUtils.getColor(R.color.transparent));

        // Runs here so that colors, drawables and the evaluator exist before onStart and the first
        // scroll callback use them.
        initResources();
    }

    /**
     * Builds one top tab at 15sp with the shared top tab listener; callers add it to a row and
     * then set its margins and gravity.
     */
    private TextView createTabView(String title) {
        TextView tabView = new TextView(this);
        tabView.setTextSize(15F);
        tabView.setText(title);
        tabView.setOnClickListener(tabClickListener);

        return tabView;
    }

    /**
     * Records the type and swaps the header drawable; a value other than 10000 or 10001 changes
     * the type but leaves the header as it was.
     */
    public void setPageType(int statisticsType) {
        currentPageType = statisticsType;
        updatePageBackground(statisticsType);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        CommonUtils.addScrollListener(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Closing is left to the presenter.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.close();
            }
        });

        // Tapping either the empty view or the failure view triggers a full refresh.
        loadViewHelper.setOnRetryListener(new OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.refresh();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }
        });

        // The row is restyled and the page type set before the presenter learns of the new rank;
        // tabs are matched by their text, not by their position.
        tabClickListener = v -> {
            if (v instanceof TextView) {
                TextView tabView = (TextView) v;
                updateTopTabSelection(tabView.getText());
                mPresenter.selectRank(tabView.getText());
            }
        };

        // Sub tabs are also identified by their text; the presenter is told first, then the row is
        // restyled.
        subTabClickListener = v -> {
            if (v instanceof TextView) {
                mPresenter.selectSubRank(((TextView) v).getText());
                updateSubTabSelection(((TextView) v).getText());
            }
        };

        // Accumulates vertical scroll into scrollOffset and maps it onto a fraction from 0 to 1
        // over scrollThresholdPx. For example, with a threshold of 176px (88dp at density 2), an
        // offset of 44px gives 0.25.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Calls with no vertical movement leave colors untouched.
                if (dy == 0) {
                    return;
                }
                scrollOffset += dy;

                float fraction;
                // The fraction is clamped, so scrolling past the threshold keeps the fully opaque
                // look, and an offset at or below zero keeps the transparent look.
                if (scrollOffset <= 0) {
                    fraction = 0;
                } else if (scrollOffset >= scrollThresholdPx) {
                    fraction = 1;
                } else {
                    fraction = (float) scrollOffset / (float) scrollThresholdPx;
                }

                if (fraction > 1 && Math.abs(lastScrollFraction - fraction) < 0.05f) {
                    return;
                }
                lastScrollFraction = fraction;

                // One fraction drives the title bar, the back icon and both tab rows, so they fade
                // together.
                updateTitleBarAlpha(fraction);
                updateTopTabColors(fraction);
                updateSubTabColors(fraction);
            }
        });
    }

    /**
     * Sets the back icon to its fraction-0 color (iconColorStart) before the activity becomes
     * visible, matching the transparent bar.
     */
    @Override
    public void onStart() {
        float backGoalZeroFraction = 0;
        int startColor = iconColorStart;
        int endColor = iconColorEnd;
        int backColor = (int) colorEvaluator.evaluate(backGoalZeroFraction, startColor, endColor);
        setBackButtonTint(backColor);

        super.onStart();
    }

    /**
     * 接口
     */
    @Override
    public void onRankListLoadFailed() {
        // Placeholder tabs are only built while the top tab row is still empty, so real tabs added
        // by updateRankTabs are never replaced.
        if (topTabLayout != null && topTabLayout.getChildCount() <= 0) {
            // Two fallback tab titles come from string resources, so the screen still has tabs to
            // tap after a load failure.
            String[] titles = {getString(2131821921), getString(2131821913)};
            topTabLayout.removeAllViews();
            // Every tab except the last gets a 30dp right margin to space out the row.
            for (int i = 0; i < 2; ++i) {
                TextView tabView = createTabView(titles[i]);
                topTabLayout.addView(tabView);

                // The cast works only after addView, because the LinearLayout parent has then
                // attached its own default LinearLayout.LayoutParams to the tab.
                LayoutParams params = (LayoutParams) tabView.getLayoutParams();
                if (i != 1) {
                    params.setMargins(0, 0, DensityUtils.dp2px(this, 30), 0);
                }
                tabView.setLayoutParams(params);
            }
            // Clicking the second fallback tab runs the normal listener path: it sets page type
            // 10001 and asks the presenter to select that rank.
            selectTab(1);
        }
    }

    /**
     * These four methods only forward the presenter's load state to the overlay helper.
     */
    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    /**
     * Builds the adapter over the presenter's item list, installs it on the vertical list, and
     * returns it to the presenter.
     */
    @Override
    public BaseRecyclerAdapter createAdapter(List<RankItem> data) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new FlexibleListener() {

            @Override
            public boolean onItemClick(int position) {
                // Item taps are handled by position only.
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                // Child clicks are told apart by view id; a follow button tap passes the button
                // itself along with the position.
                if (view.getId() == R.id.ib_follow_button) {
                    mPresenter.onFollowClick((ImageButton) view, position);
                } else if (view.getId() == R.id.riv_avatar) {
                    mPresenter.onAvatarClick(position);
                }
            }

            @Override
            public void onLoadMore() {
                // Paging is driven by the presenter when the adapter asks for more.
                mPresenter.loadMore();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Without an item animator, item changes are drawn at once with no animation.
        recyclerView.setItemAnimator(null);

        // Turns off nested scrolling for the list.
        recyclerView.setNestedScrollingEnabled(false);

        return adapter;
    }

    /**
     * Selects by simulating a click, so selection runs the same listener path as a user tap; an
     * index past the last tab is ignored.
     */
    @Override
    public void selectTab(int index) {
        if (topTabLayout.getChildCount() > index) {
            topTabLayout.getChildAt(index).performClick();
        }
    }

    @Override
    public void updateRankTabs(RankList rankList, RankInfo curRank) {
        // Restarts the scroll fraction at 0 for the new content.
        scrollOffset = 0;
        // A null list keeps the current top tabs; a null rank keeps the current sub tabs. A new
        // top row is built unselected, so callers select a tab afterwards.
        if (rankList != null) {
            topTabLayout.removeAllViews();
            fillTopTabs(topTabLayout, rankList);
        }

        if (curRank != null) {
            subTabLayout.removeAllViews();
            // Filling sub tabs also clicks the first one, which reports it to the presenter.
            fillSubTabs(subTabLayout, curRank);
        }
    }

    @Override
    public void showUserProfile(User user) {
        // Opens the profile of the given user from the root of the fragment stack.
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    /**
     * Launches the screen with the requested tab index stored under the tab_position extra.
     */
    public static void start(FragmentActivity activity, int index) {
        Intent intent = new Intent(activity, NewRankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tab_position", index);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected RankPresenter createPresenter(Bundle savedInstanceState) {
        return new RankPresenter();
    }

    /**
     * 判断当前是否为默认UI
     *
     * @return
     */
    private boolean isDefaultPageType() {
        return currentPageType == 10001;
    }

    /**
     * 恢复初始状态
     */
    private void resetTabColors() {
        // Puts the title bar, back icon and top tabs back to their fraction-0 look; the sub tabs
        // are restyled separately by the caller.
        updateTitleBarAlpha(0);
        updateTopTabColors(0);
    }

    private void fillTopTabs(LinearLayout tabContainer, RankList rankList) {
        // An invalid list is logged and leaves the container empty, because the caller has already
        // cleared it.
        if (!RankList.isValid(rankList)) {
            logging.log.Logger2.log("empty rank list");
            return;
        }

        int size = rankList.ranks.size();
        for (int i = 0; i < size; ++i) {
            RankInfo rankInfo = rankList.ranks.get(i);
            if (rankInfo == null) {
                // Null ranks get no tab, so tab positions may not match positions in
                // rankList.ranks.
                continue;
            }

            TextView tabView = createTabView(rankInfo.displayName);
            tabView.setGravity(Gravity.CENTER);
            tabContainer.addView(tabView);

            LayoutParams params = (LayoutParams) tabView.getLayoutParams();
            if (i != size - 1) {
                params.setMargins(0, 0, DensityUtils.dp2px(this, 30), 0);
            }
            tabView.setLayoutParams(params);
        }
    }

    /**
     * Styles the tab whose text equals tabText as selected. The first pass checks only the first
     * two tabs: a match at index 0 sets page type 10000 and a match at index 1 sets 10001, while a
     * match at a later index keeps the current type.
     */
    private void updateTopTabSelection(CharSequence tabText) {
        int tabCount = topTabLayout.getChildCount();
        if (tabCount == 0 || tabText == null) {
            return;
        }

        for (int i = 0; i < tabCount && i < 2; ++i) {
            View tabView = topTabLayout.getChildAt(i);
            if (tabView instanceof TextView && tabText.equals(((TextView) tabView).getText())) {
                setPageType(i == 0 ? 10000 : 10001);
            }
        }

        for (int i = 0; i < tabCount; ++i) {
            View tabView = topTabLayout.getChildAt(i);
            if (tabView instanceof TextView) {
                TextView textTab = (TextView) tabView;
                if (tabText.equals(textTab.getText())) {
                    int startPosition  = tabView.getLeft();
                    int endPosition  = tabView.getRight();
                    int screenWidth = tabScrollView.getWidth();
                    // Centers the tab in the scroll view: with left 300, right 400 and a width of
                    // 360, the scroll goes to (700 - 360) / 2 = 170, which puts the tab's center,
                    // 350, at the middle of the view. A negative target is clamped to the start by
                    // the scroll view.
                    int scrollToX =  (startPosition + endPosition - screenWidth) / 2;
                    tabScrollView.smoothScrollTo(scrollToX, 0);
                    // The selected top tab is white and bold.
                    textTab.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
                    textTab.getPaint().setFakeBoldText(true);

                    if (i == 0) {
                        setPageType(10000);
                    } else if (i == 1) {
                        setPageType(10001);
                    }
                } else {
                    // Unselected tabs are styled by the page type set for the selected tab before
                    // this loop.
                    if (isDefaultPageType()) {
                        textTab.setTextColor(ResUtils.getColor(R.color.black_70per));
                    } else {
                        textTab.setTextColor(ResUtils.getColor(net.fenberen.android.lib_core.R.color.white_a40));
                    }
                    textTab.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * Restarts the scroll fraction and resets the bar and top tabs before restyling the sub tabs.
     * The matching sub tab gets the shared pill drawable, filled with the color for the current
     * page type.
     */
    private void updateSubTabSelection(CharSequence tabText) {
        scrollOffset = 0;
        int tabCount = subTabLayout.getChildCount();
        if (tabCount == 0 || tabText == null) {
            return;
        }

        resetTabColors();

        for (int i = 0; i < tabCount; ++i) {
            View tabView = subTabLayout.getChildAt(i);
            if (tabView instanceof TextView) {
                TextView textTab = (TextView) tabView;
                if (tabText.equals(textTab.getText())) {
                    if (isDefaultPageType()) {
                        selectedTabBackground.setColor(subTabSelectedFillColor);
                    } else {
                        selectedTabBackground.setColor(subTabSelectedFillAltColor);
                    }
                    textTab.setTextColor(subTabSelectedTextColor);
                    textTab.getPaint().setFakeBoldText(true);
                    // Only one sub tab should hold selectedTabBackground, because a color change
                    // on that shared drawable shows on every view using it; the other tabs are
                    // cleared in the else branch.
                    tabView.setBackground(selectedTabBackground);
                } else {
                    if (isDefaultPageType()) {
                        textTab.setTextColor(subTabUnselectedColorLight);
                    } else {
                        textTab.setTextColor(subTabUnselectedColorAlt);
                    }
                    textTab.getPaint().setFakeBoldText(false);
                    tabView.setBackground(null);
                }
            }
        }
    }

    //***************** Sub Tab *********************************************************

    private GradientDrawable subTabBackground;
    /**
     * Shared pill drawable for the selected sub tab; subTabBackground is the rounded background of
     * the whole sub row.
     */
    private GradientDrawable selectedTabBackground;

    /**
     * The base colors apply at scroll fraction 0 on the default page and the Alt colors at
     * fraction 0 on page type 10000. The background, Dark and selected Alt text values are the
     * fraction-1 ends these colors fade toward.
     */
    @ColorInt private int subTabIndicatorColor;
    @ColorInt private int subTabIndicatorAltColor;
    @ColorInt private int subTabBackgroundColor;
    @ColorInt private int subTabSelectedFillColor;
    @ColorInt private int subTabSelectedFillAltColor;
    @ColorInt private int subTabUnselectedColorDark;
    @ColorInt private int subTabUnselectedColorLight;
    @ColorInt private int subTabUnselectedColorAlt;
    @ColorInt private int subTabSelectedTextColor;
    @ColorInt private int subTabSelectedTextColorAlt;
    @ColorInt private int subTabSelectedTextColorDark;

    /**
     * An empty or missing sub rank list hides the row. Otherwise one tab is built per non-null
     * entry, the row color is set, and the first tab is clicked.
     */
    private void fillSubTabs(LinearLayout tabLayout, RankInfo rankInfo) {
        if (rankInfo == null || rankInfo.subRanks == null || rankInfo.subRanks.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);

        for (SubRankInfo info : rankInfo.subRanks) {
            if (info == null) {
                continue;
            }
            TextView tabView = new TextView(this);
            tabView.setOnClickListener(subTabClickListener);

            // Width 0 with weight 1 splits the row equally between tabs, each 26dp tall.
            LayoutParams subTabLayoutParams = new LayoutParams(0, DisplayUtils.dpToPx(26), 1);
            tabView.setGravity(Gravity.CENTER);
            tabView.setLayoutParams(subTabLayoutParams);
            tabView.setText(info.displayName);
            tabLayout.addView(tabView);
        }

        // Sets only the color; the drawable is attached to the row by updateSubTabColors.
        subTabBackground.setColor(subTabIndicatorColor);
        selectSubTab(0);
    }

    /**
     * Interpolates every sub tab color between its fraction-0 value for the current page type and
     * its fraction-1 value. Unlike updateSubTabSelection, it picks the selected tab by the
     * presenter's index, not by text.
     */
    private void updateSubTabColors(float scrollFraction) {
        if (subTabLayout == null) {
            return;
        }

        if (mPresenter == null) {
            return;
        }

        final int count = subTabLayout.getChildCount();

        if (count == 0) {
            return;
        }

        // At fraction 1 the selected text turns from white to black and the unselected text turns
        // to the 40 percent black color.
        @ColorInt int subTabAllTextColor = (int) colorEvaluator.evaluate(scrollFraction, subTabSelectedTextColor, subTabSelectedTextColorDark);
        @ColorInt int subTabUnselectedColor = (int) colorEvaluator.evaluate(scrollFraction, subTabUnselectedColorLight, subTabUnselectedColorDark);
        if (!isDefaultPageType()) {
            subTabUnselectedColor = (int) colorEvaluator.evaluate(scrollFraction, subTabUnselectedColorAlt, subTabUnselectedColorDark);
        }
        // The row background starts at the indicator color, or the alt indicator on page type
        // 10000, and ends at subTabBackgroundColor.
        @ColorInt int subTabBgColor = (int) colorEvaluator.evaluate(scrollFraction, subTabIndicatorColor, subTabBackgroundColor);
        if (!isDefaultPageType()) {
            subTabBgColor = (int) colorEvaluator.evaluate(scrollFraction, subTabIndicatorAltColor, subTabBackgroundColor);
        }

        @ColorInt int subTabSelectedColor = (int) colorEvaluator.evaluate(scrollFraction, subTabSelectedFillColor, subTabSelectedTextColorAlt);
        if (!isDefaultPageType()) {
            subTabSelectedColor = (int) colorEvaluator.evaluate(scrollFraction, subTabSelectedFillAltColor, subTabSelectedTextColorAlt);
        }

        // The index must match the child order; tabs for null sub ranks were never added.
        int selectedIndex = mPresenter.getSubRankIndex();
        for (int i = 0; i < count; ++i) {
            View itemView = subTabLayout.getChildAt(i);
            if (itemView instanceof TextView) {
                if (i == selectedIndex) {
                    selectedTabBackground.setColor(subTabSelectedColor);
                    ((TextView) itemView).setTextColor(subTabAllTextColor);
                    itemView.setBackground(selectedTabBackground);
                } else {
                    ((TextView) itemView).setTextColor(subTabUnselectedColor);
                    itemView.setBackground(null);
                }
            }
        }

        // This is where the row's rounded background is attached.
        subTabBackground.setColor(subTabBgColor);
        subTabLayout.setBackground(subTabBackground);
    }

    /**
     * Picks the header drawable for the contribution page (10000) or the default page (10001);
     * other values are ignored.
     */
    private void updatePageBackground(int statisticsType) {
        if (statisticsType == 10000) {
            headerView.setBackground(ResUtils.getDrawable(R.drawable.bg_rank_title_tab_contribution));
        } else if (statisticsType == 10001) {
            headerView.setBackground(ResUtils.getDrawable(R.drawable.bg_rank_title_tab));
        }
    }

    //***************** Title Bar *******************************************************

    private ArgbEvaluator colorEvaluator;

    /**
     * The Light values apply at fraction 0 and the Dark values at fraction 1;
     * topTabUnselectedColorAlt replaces the Light unselected color on page type 10000.
     */
    @ColorInt private int topTabSelectedColorLight;
    @ColorInt private int topTabSelectedColorDark;
    @ColorInt private int topTabUnselectedColorLight;
    @ColorInt private int topTabUnselectedColorDark;
    @ColorInt private int topTabUnselectedColorAlt;
    @ColorInt private int transparentColor;
    @ColorInt private int whiteColor;

    @ColorInt private int iconColorStart;
    @ColorInt private int iconColorEnd;

    /**
     * Scroll distance in pixels over which the fade completes; it is set from 88dp in
     * initResources.
     */
    private int scrollThresholdPx;
    /**
     * Total vertical scroll since the last reset, which updateRankTabs and updateSubTabSelection
     * perform by setting it to 0.
     */
    private int scrollOffset;

    /**
     * Fraction used by the most recent color update.
     */
    private float lastScrollFraction;

    /**
     * Fills every color and drawable the update methods read, so it must run before the first
     * update.
     */
    private void initResources() {
        topTabSelectedColorLight = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        topTabSelectedColorDark = ResUtils.getColor(com.luck.picture.lib.R.color.black);
        topTabUnselectedColorLight = ResUtils.getColor(R.color.black_70per);
        topTabUnselectedColorAlt = ResUtils.getColor(net.fenberen.android.lib_core.R.color.white_a40);
        topTabUnselectedColorDark = ResUtils.getColor(net.fenberen.android.lib_core.R.color.black_a40);

        // Both colors share the same RGB and differ only in alpha, so interpolating them fades
        // only opacity; fraction 0.5 gives roughly half-opaque white.
        transparentColor = Color.parseColor("#00ffffff");
        whiteColor = Color.parseColor("#ffffff");

        scrollThresholdPx = DisplayUtils.dpToPx(88);
        colorEvaluator = new ArgbEvaluator();

        subTabSelectedTextColor = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        subTabSelectedTextColorDark = ResUtils.getColor(com.luck.picture.lib.R.color.black);

        subTabUnselectedColorLight = ResUtils.getColor(R.color.black_70per);
        subTabUnselectedColorAlt = ResUtils.getColor(net.fenberen.android.lib_core.R.color.white_a40);

        subTabSelectedFillColor = ResUtils.getColor(R.color.c_F22574);
        subTabSelectedFillAltColor = ResUtils.getColor(R.color.c_E84483);
        subTabUnselectedColorDark = ResUtils.getColor(net.fenberen.android.lib_core.R.color.black_a40);
        subTabIndicatorColor = ResUtils.getColor(R.color.c_F11A60);
        subTabIndicatorAltColor = ResUtils.getColor(net.fenberen.android.lib_core.R.color.black_a20);
        subTabBackgroundColor = ResUtils.getColor(R.color.c_F11A60);
        subTabSelectedFillColor = ResUtils.getColor(R.color.c_F22574);
        subTabSelectedFillAltColor = ResUtils.getColor(R.color.c_E84483);
        subTabSelectedTextColorAlt = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        // The selected pill uses a 26dp radius, matching the 26dp sub tab height, and the row uses
        // 30dp.
        subTabBackground = new GradientDrawable();
        subTabBackground.setCornerRadius(DisplayUtils.dpToPx(30));

        selectedTabBackground = new GradientDrawable();
        selectedTabBackground.setCornerRadius(DisplayUtils.dpToPx(26));

        iconColorStart = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        iconColorEnd = ResUtils.getColor(com.luck.picture.lib.R.color.black);
    }

    /**
     * Fractions outside 0 to 1 are pinned to the endpoint colors. The back icon fades from white
     * toward black alongside the bar.
     */
    private void updateTitleBarAlpha(float scrollFraction) {
        @ColorInt int barColor = (int) colorEvaluator.evaluate(scrollFraction, transparentColor, whiteColor);

        if (scrollFraction <= 0) {
            barColor = (int) colorEvaluator.evaluate(0, transparentColor, whiteColor);
            titleBarView.setBackgroundColor(barColor);
        } else if (scrollFraction >= 1) {
            barColor = (int) colorEvaluator.evaluate(1, transparentColor, whiteColor);
            titleBarView.setBackgroundColor(barColor);
        } else {
            titleBarView.setBackgroundColor(barColor);
        }

        @ColorInt int backColor = (int) colorEvaluator.evaluate(scrollFraction, iconColorStart, iconColorEnd);
        setBackButtonTint(backColor);
    }

    /**
     * Colors top tabs by the presenter's tab index and returns early before the row or presenter
     * exists. On page type 10000 the unselected color starts from the alt color.
     */
    private void updateTopTabColors(float scrollFraction) {
        if (topTabLayout == null) {
            return;
        }

        if (mPresenter == null) {
            return;
        }

        final int count = topTabLayout.getChildCount();

        if (count == 0) {
            return;
        }

        @ColorInt int topTabSelectedColor = (int) colorEvaluator.evaluate(scrollFraction, topTabSelectedColorLight, topTabSelectedColorDark);
        @ColorInt int topTabUnselectedColor = (int) colorEvaluator.evaluate(scrollFraction, topTabUnselectedColorLight, topTabUnselectedColorDark);

        if (!isDefaultPageType()) {
            topTabUnselectedColor = (int) colorEvaluator.evaluate(scrollFraction, topTabUnselectedColorAlt, topTabUnselectedColorDark);
        }

        int selectedIndex = mPresenter.getTabIndex();
        for (int i = 0; i < count; ++i) {
            View itemView = topTabLayout.getChildAt(i);
            if (itemView instanceof TextView) {
                if (i == selectedIndex) {
                    ((TextView) itemView).setTextColor(topTabSelectedColor);
                } else {
                    ((TextView) itemView).setTextColor(topTabUnselectedColor);
                }
            }
        }
    }

    /**
     * 设置返回按键
     *
     * @param tint
     */
    private void setBackButtonTint(@ColorInt int tint) {
        // ImageView.setColorFilter(int) tints with SRC_ATOP, so the icon takes on the given color.
        backButton.setColorFilter(tint);
    }

    /**
     * 选中二级Tab
     *
     * @param tabIndex
     */
    private void selectSubTab(int tabIndex) {
        // An out-of-range index is ignored; otherwise the click runs subTabClickListener just as a
        // user tap would.
        if (subTabLayout.getChildCount() > tabIndex) {
            subTabLayout.getChildAt(tabIndex).performClick();
        }
    }
}
