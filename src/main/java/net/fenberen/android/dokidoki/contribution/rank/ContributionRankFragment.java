/*
 * Builds a contribution rank page: it hosts a LiveContentFragment, lists NewContributionItem rows
 * in a RecyclerView, shows one tab per RankInfo, and fills a header with the signed-in user's
 * rank, score and avatar. The presenter drives the page through the ContributionRankView
 * callbacks, and clicks on rows, follow buttons, tabs, retry views and the close button are sent
 * back to it. Scrolling the list turns a pixel offset into a 0 to 1 progress, which blends the
 * header background, title, close icon and, for rank types 2 to 4, the tab colors between start
 * and end values. Views from bindViews, tabClickListener from bindListeners and the colors from
 * initColors must exist before tabs are added or scroll and onStart use them.
 */
package net.fenberen.android.dokidoki.contribution.rank;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;

import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * @Description 贡献榜Fragment
 */
public class ContributionRankFragment extends AppFragment<ContributionRankPresenter> implements ContributionRankView {
    /**
     * Pixels scrolled since the last reset in showRankTabs or selectTabByText; it is not clamped,
     * so it can go below zero or past scrollThreshold.
     */
    private int scrollOffset;
    private float scrollProgress;
    private int   scrollThreshold;

    private ImageButton     closeButton;
    private View            topBackgroundView;
    private TextView        titleView;
    private LinearLayout    tabContainer;
    /**
     * One listener is shared by every tab view and is captured when addRankTabs creates each tab,
     * so it must be assigned before tabs are added.
     */
    private View.OnClickListener tabClickListener;
    private RecyclerView rankRecyclerView;
    private View         loadingContainer;
    private View         giftsView;
    private LoadViewHelper loadViewHelper;

    private TextView    rankView;
    private ImageView   avatarView;
    private TextView    nameView;
    private TextView    scoreView;
    private ViewGroup   contributionLayout;
    private ArgbEvaluator argbEvaluator;

    /**
     * In each start/end pair, the start color applies at progress 0 (list at its top) and the end
     * color at progress 1.
     */
    private int topTextStartColor;
    private int topTextEndColor;

    private int tabSelectedTextColor;
    private int tabSelectedTextColorEnd;
    private int tabUnselectedTextColorStart;
    private int tabUnselectedTextColorEnd;
    private int tabUnselectedBackgroundStart;
    private int tabUnselectedBackgroundEnd;
    private int tabSelectedBackgroundColor;
    private int tabSelectedIndicatorColor;

    private int closeIconStartColor;
    private int closeIconEndColor;
    private int topBackgroundStartColor;
    private int topBackgroundEndColor;

    /**
     * Both drawables are reused rather than recreated: one backs the whole tab strip, and the
     * other is moved onto whichever tab is selected, with the other tabs' backgrounds set to null.
     */
    private GradientDrawable containerBackground;
    private GradientDrawable tabIndicatorDrawable;

    private View emptyRankView;

    /**
     * Creates argbEvaluator and both drawables, so it must run before onStart, the scroll listener
     * or any tab coloring calls evaluate.
     */
    private void initColors() {
        topTextStartColor = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        topTextEndColor = ResUtils.getColor(com.luck.picture.lib.R.color.black);
        // The header runs from fully transparent white (alpha 00) to opaque white as progress goes
        // from 0 to 1.
        topBackgroundStartColor = Color.parseColor("#00ffffff");
        topBackgroundEndColor = Color.parseColor("#ffffff");
        argbEvaluator = new ArgbEvaluator();

        tabSelectedTextColor = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        tabSelectedTextColorEnd = ResUtils.getColor(com.luck.picture.lib.R.color.black);
        tabUnselectedTextColorStart = ResUtils.getColor(net.fenberen.android.lib_core.R.color.white_a40);
        tabSelectedBackgroundColor = ResUtils.getColor(R.color.c_363546);
        tabUnselectedTextColorEnd = ResUtils.getColor(net.fenberen.android.lib_core.R.color.black_a40);
        tabUnselectedBackgroundStart = ResUtils.getColor(net.fenberen.android.lib_core.R.color.black_a20);
        tabUnselectedBackgroundEnd = ResUtils.getColor(R.color.black_a5);
        tabSelectedBackgroundColor = ResUtils.getColor(R.color.c_363546);
        tabSelectedIndicatorColor = ResUtils.getColor(com.luck.picture.lib.R.color.white);

        containerBackground = new GradientDrawable();
        containerBackground.setCornerRadius(DisplayUtils.dpToPx(30f));

        tabIndicatorDrawable = new GradientDrawable();
        // A 26dp radius on the 26dp-tall tabs built in addRankTabs gives the selected tab fully
        // rounded ends.
        tabIndicatorDrawable.setCornerRadius(DisplayUtils.dpToPx(26f));

        closeIconStartColor = ResUtils.getColor(com.luck.picture.lib.R.color.white);
        closeIconEndColor = ResUtils.getColor(com.luck.picture.lib.R.color.black);
    }

    /**
     * Puts the header background, close icon and title back at their progress-0 colors;
     * updateTopBackground also tints the close icon, and tab colors are not touched here.
     */
    private void resetTabColors() {
        updateTopBackground(0);
        updateTitleColor(0);
    }

    private void setCloseIconColor(int color) {
        closeButton.setColorFilter(color);
    }

    /**
     * An index past the last child is ignored; performClick goes through tabClickListener, so a
     * programmatic selection reaches the presenter exactly like a tap.
     */
    private void clickTabAt(int index) {
        if (tabContainer.getChildCount() > index) {
            View child = tabContainer.getChildAt(index);
            child.performClick();
        }
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_contribution_rank;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<NewContributionItem> data) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                // Only clicks on the follow_btn child are forwarded, and the view is cast to
                // ImageButton for the presenter.
                if (view.getId() == R.id.follow_btn) {
                    mPresenter.onFollowButtonClick((ImageButton) view, position);
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Load-more requests are dropped when mPresenter is null.
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }

        });
        RecyclerView.LayoutManager manager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        rankRecyclerView.setLayoutManager(manager);
        rankRecyclerView.setAdapter(adapter);
        rankRecyclerView.setItemAnimator(null);
        rankRecyclerView.setNestedScrollingEnabled(false);
        return adapter;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(v -> mPresenter.closePage());
        // Tapping the empty view and tapping the load-fail view both trigger the same refresh.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.refresh();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }
        });

        // The tab's text is the selection key: the presenter gets the text, and selectTabByText
        // restyles every tab whose text equals it, so tabs with the same displayName would all
        // appear selected.
        tabClickListener = v -> {
            if (v instanceof TextView) {
                mPresenter.selectRankInfo(((TextView) v).getText());
                selectTabByText(((TextView) v).getText());
            }
        };

        rankRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Callbacks with no vertical movement leave the colors unchanged.
                if (dy == 0 || mPresenter == null) {
                    return;
                }

                // Example: with a threshold of 132 px (44dp at density 3) doubled to 264 px for a
                // rank type, an offset of 66 gives progress 0.25; offsets of 0 or below give 0 and
                // offsets of 264 or more give 1.
                scrollOffset += dy;
                float progress;
                if (scrollOffset <= 0) {
                    progress = 0;
                } else if (scrollOffset >= scrollThreshold) {
                    progress = 1;
                } else {
                    progress = (float) scrollOffset / (float) scrollThreshold;
                }
                if (progress > 1 && Math.abs(scrollProgress - progress) < 0.05f) {
                    return;
                }
                scrollProgress = progress;
                updateTopBackground(progress);
                updateTitleColor(progress);
                // Tab colors follow the scroll only for rank types 2, 3 and 4; for other types the
                // tabs keep their current colors.
                if (isRankStatus(mPresenter.rankType)) {
                    updateTabColors(progress);
                }
            }
        });
        // The avatar always opens the signed-in user's profile, not the host's, subject to the
        // login check in openUserPage.
        avatarView.setOnClickListener(v -> openUserPage(AccountManager.getInstance().getCurrentUser()));
        giftsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a current show; otherwise the global query parameters
                // plus show_id are turned into a today_gifts URL and opened.
                Show currentShow = LiveManager.getInstance().getCurrentShow();
                if (currentShow != null) {
                    HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
                    params.put("show_id", currentShow.showId);
                    String url = HttpURLCreator.createUrl("/webdoki/today_gifts", params);
                    OpenUrlHandler.openUrl(url, _mActivity);
                }
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The live content is loaded into live_container as this fragment's root child fragment.
        loadRootFragment(R.id.live_container, LiveContentFragment.newInstance());
        closeButton = (ImageButton) findViewById(R.id.close_button);
        topBackgroundView = findViewById(R.id.top_background_view);
        titleView = (TextView) findViewById(R.id.page_title);
        rankRecyclerView = (RecyclerView) findViewById(R.id.rank_recycler_view);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        loadingContainer = findViewById(R.id.loading_container);

        avatarView = (ImageView) findViewById(R.id.contribution_avatar);
        nameView = (TextView) findViewById(R.id.contribution_user_name);
        scoreView = (TextView) findViewById(R.id.contribution_score);
        rankView = (TextView) findViewById(R.id.contribution_rank);
        contributionLayout = (ViewGroup) findViewById(R.id.contribution_layout);
        emptyRankView = findViewById(R.id.empty_rank_view);
        giftsView = findViewById(R.id.contribution_look_at_gifts);
        // The loading, empty and failure views are given transparent backgrounds, so the content
        // behind the loading container shows through.
        loadViewHelper = LoadViewHelper.bind(loadingContainer);
        loadViewHelper.getEmptyView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadFailView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadingView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
    }

    @Override
    public void showTipView() {
        giftsView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initColors();
        // Default empty-state text; showEmptyView replaces it for rank types 2, 3 and 4.
        loadViewHelper.setEmptyRetryText(ResUtils.getString(2131822244));
        CommonUtils.addScrollListener(rankRecyclerView);
        // The condensed font from the app assets is applied to the header rank number.
        rankView.setTypeface(Typeface.createFromAsset(Framework.getApp().getAssets(), "fonts/futura-condensed.ttf"));
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onStart() {
        // evaluate at fraction 0 returns the start color, so the close icon goes back to its start
        // tint whenever the fragment starts, whatever the scroll progress.
        setCloseIconColor((Integer) argbEvaluator.evaluate(0, closeIconStartColor, closeIconEndColor));
        super.onStart();
    }

    @Override
    public void showRankTabs(List<RankInfo> rankTabs) {
        // Tabs are appended to whatever the container already holds, and the first one is clicked
        // during addRankTabs. The threshold is set afterwards: 44dp normally, 88dp for rank types
        // 2 to 4.
        scrollOffset = 0;
        addRankTabs(tabContainer, rankTabs);
        scrollThreshold = DisplayUtils.dpToPx(44f);
        if (isRankStatus(mPresenter.rankType)) {
            scrollThreshold *= 2;
        }
    }

    @Override
    public void showEmptyView() {
        // Types 2 and 4 share one empty message and type 3 has its own; any other type keeps the
        // text set in initViews. The retry button is hidden after the empty view is shown.
        switch (mPresenter.rankType) {
            case 2:
                loadViewHelper.setEmptyRetryText(ResUtils.getString(2131820759));
                break;
            case 3:
                loadViewHelper.setEmptyRetryText(ResUtils.getString(2131820760));
                break;
            case 4:
                loadViewHelper.setEmptyRetryText(ResUtils.getString(2131820759));
                break;
        }
        loadViewHelper.showEmptyView();
        loadViewHelper.hideEmptyRetryBtn();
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
     * Returns early when the container, presenter or tabs are missing; the tab at the presenter's
     * selected index gets the blended indicator and text color, and children that are not
     * TextViews are skipped.
     */
    private void updateTabColors(float progress) {
        if (tabContainer == null) {
            return;
        }

        if (mPresenter == null) {
            return;
        }

        int childCount = tabContainer.getChildCount();
        if (childCount == 0) {
            return;
        }

        // At progress 0 these give tabUnselectedBackgroundStart, tabSelectedTextColor,
        // tabUnselectedTextColorStart and tabSelectedBackgroundColor; at progress 1 they give the
        // matching end colors, with the indicator ending at tabSelectedIndicatorColor.
        int containerBackgroundColor = (int) argbEvaluator.evaluate(progress, tabUnselectedBackgroundStart, tabUnselectedBackgroundEnd);
        int languageTextColor = (int) argbEvaluator.evaluate(progress, tabSelectedTextColor, tabSelectedTextColorEnd);
        int unselectedLanguageTextColor = (int) argbEvaluator.evaluate(progress, tabUnselectedTextColorStart, tabUnselectedTextColorEnd);
        int languageBackgroundColor = (int) argbEvaluator.evaluate(progress, tabSelectedBackgroundColor, tabSelectedIndicatorColor);

        int selectedIndex = mPresenter.getSelectedIndex();
        for (int i = 0; i < childCount; i++) {
            View child = tabContainer.getChildAt(i);
            if (child instanceof TextView) {
                if (i == selectedIndex) {
                    tabIndicatorDrawable.setColor(languageBackgroundColor);
                    ((TextView) child).setTextColor(languageTextColor);
                    child.setBackground(tabIndicatorDrawable);
                } else {
                    ((TextView) child).setTextColor(unselectedLanguageTextColor);
                    child.setBackground(null);
                }
            }
        }

        containerBackground.setColor(containerBackgroundColor);
        tabContainer.setBackground(containerBackground);
    }

    @Override
    protected ContributionRankPresenter createPresenter(Bundle savedInstanceState) {
        return new ContributionRankPresenter();
    }

    private void updateTitleColor(float progress) {
        int color = (int) argbEvaluator.evaluate(progress, topTextStartColor, topTextEndColor);
        titleView.setTextColor(color);
    }

    /**
     * Stores the host under "USER" and the rank type under "KEY_WORD" in the fragment arguments.
     */
    public static ContributionRankFragment newInstance(User host, int type) {
        ContributionRankFragment fragment = new ContributionRankFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", host);
        args.putInt("KEY_WORD", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Progress at or below 0 and at or above 1 is pinned to the exact end colors for the
     * background, while the close icon is blended with the raw progress.
     */
    private void updateTopBackground(float progress) {
        int color = (int) argbEvaluator.evaluate(progress, topBackgroundStartColor, topBackgroundEndColor);

        if (progress <= 0) {
            topBackgroundView.setBackgroundColor((int) argbEvaluator.evaluate(0, topBackgroundStartColor, topBackgroundEndColor));
        } else if (progress >= 1) {
            topBackgroundView.setBackgroundColor((int) argbEvaluator.evaluate(1, topBackgroundStartColor, topBackgroundEndColor));
        } else {
            topBackgroundView.setBackgroundColor(color);
        }

        //close btn color
        int closeIconColor = (int) argbEvaluator.evaluate(progress, closeIconStartColor, closeIconEndColor);
        setCloseIconColor(closeIconColor);
    }


    /**
     * Restyles tabs from the start colors rather than the scroll-blended ones, after resetting the
     * header and title to progress 0 and the scroll offset to zero; the matching tab is drawn in
     * fake bold with the shared indicator.
     */
    private void selectTabByText(CharSequence text) {
        scrollOffset = 0;
        int childCount = tabContainer.getChildCount();
        if (childCount == 0 || text == null) {
            return;
        }

        resetTabColors();

        for (int i = 0; i < childCount; i++) {
            View child = tabContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // Both empty text and a null text return before this loop, so equals is never
                // called on null.
                if (text.equals(textView.getText())) {
                    tabIndicatorDrawable.setColor(tabSelectedBackgroundColor);
                    textView.setTextColor(tabSelectedTextColor);
                    textView.getPaint().setFakeBoldText(true);
                    child.setBackground(tabIndicatorDrawable);
                } else {
                    textView.setTextColor(tabUnselectedTextColorStart);
                    textView.getPaint().setFakeBoldText(false);
                    child.setBackground(null);
                }
            }
        }

    }

    @Override
    public void openUserPage(User user) {
        // 登录保护
        if (AccountManager.getInstance().loginIfNeeded("rank")) {
            return;
        }
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showHeader(NewContribution rank) {
        // A null rank or a null currentUserStatus hides both the contribution header and
        // emptyRankView.
        if (rank == null || rank.currentUserStatus == null) {
            contributionLayout.setVisibility(View.GONE);
            emptyRankView.setVisibility(View.GONE);
        } else {
            contributionLayout.setVisibility(View.VISIBLE);
            // Elevation is only set from Lollipop, where setElevation exists; on older levels
            // emptyRankView is shown instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contributionLayout.setElevation(DisplayUtils.dpToPx(7f));
            } else {
                emptyRankView.setVisibility(View.VISIBLE);
            }

            User user = AccountManager.getInstance().getCurrentUser();
            // Name, score, avatar and rank are only filled for a valid current user; otherwise the
            // header stays visible with whatever it showed before.
            if (User.isValid(user)) {

                // An empty score string is shown as "0 Gold".
                if (!StringUtils.isEmpty(rank.currentUserStatus.currentUserScore)) {
                    scoreView.setText(rank.currentUserStatus.currentUserScore);
                }else
                    scoreView.setText("0 Gold");

                nameView.setText(user.getScreenName());
                // The first avatar URL is used when one exists. Otherwise an empty URL is loaded,
                // so the placeholder is shown in the same circular crop.
                if (user.avatarUrl != null && user.avatarUrl.urls != null && user.avatarUrl.urls.size() > 0) {
                    AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(user.avatarUrl.urls.get(0));
                    request.placeholder(net.fenberen.android.lib_core.R.drawable.default_avatar);
                    request.circleCrop();
                    request.into(avatarView);
                } else {
                    AppRequestBuilder<Drawable> request = GlideHelper.with(this).load("");
                    request.placeholder(net.fenberen.android.lib_core.R.drawable.default_avatar);
                    request.circleCrop();
                    request.into(avatarView);
                }
                // A positive rank is shown as its number at 24sp; zero or a negative rank shows
                // the rank_unrank text at 16sp.
                if (rank.currentUserStatus.currentUserRank > 0) {
                    rankView.setText("" +  rank.currentUserStatus.currentUserRank);
                    rankView.setTextSize(24);
                }
                else {
                    rankView.setText(R.string.rank_unrank);
                    rankView.setTextSize(16);
                }
            }
        }
    }

    /**
     * Each tab gets width 0 with weight 1, so all tabs share the strip's width equally, and is
     * 26dp tall with centered text.
     */
    private void addRankTabs(LinearLayout container, List<RankInfo> rankTabs) {
        for (RankInfo rankInfo : rankTabs) {
            TextView view = new TextView(_mActivity);
            view.setOnClickListener(tabClickListener);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(26f), 1);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(layoutParams);
            view.setText(rankInfo.displayName);
            container.addView(view);
        }

        // The container is only made visible and colored for rank types 2 to 4; otherwise its
        // visibility is left as the layout sets it.
        if (isRankStatus(mPresenter.rankType)) {
            container.setVisibility(View.VISIBLE);
            updateTabColors(0);
        }
        // Selecting the first tab calls performClick, which also tells the presenter which
        // RankInfo is active.
        clickTabAt(0);
    }

    /**
     * True only for rank types 2, 3 and 4; these types get the blended tab strip and the doubled
     * scroll threshold.
     */
    public static boolean isRankStatus(int rankType) {
        return rankType == 2
                || rankType == 3
                || rankType == 4;
    }
}
