/*
 * Runs a contribution ranking page. The page has a header with a title and back button, a row of
 * rank-category tabs, a paged list with load, empty and failure states, and a footer showing the
 * current user's own standing. Clicks, retries, tab choices and load-more requests go to the
 * presenter, which calls back through the view methods such as createAdapter, setRankList,
 * updateMyContribution and the show* states. Scrolling the list adds up a pixel offset, turns it
 * into a 0–1 fraction, and uses that fraction to blend the header, title, back icon and, for types
 * 2 to 4, the tab colours. The shared argbEvaluator and drawables exist only after initColors
 * runs.
 */
package net.fenberen.android.dokidoki.page.child.contribution;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.RankInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * Acts as the view half of the ranking page. Every call into mPresenter casts it to
 * NewContributionPresenter, so the presenter built by createPresenter must be of that type.
 */
public class NewContributionFragment extends DokiBaseFragment implements NewContributionView {

    private RecyclerView recyclerView;
    private LinearLayout typeLayout;
    private View listContainer;
    private LoadViewHelper loadViewHelper;

    private View.OnClickListener tabClickListener;

    private ViewGroup myContributionLayout;
    private View shadowBottom;
    private ImageView myAvatar;
    private TextView myName;
    private TextView myGold;
    private TextView myRank;

    private TextView titleText;
    private View rankHeader;
    private ImageButton backButton;

    // Colors
    private int titleStartColor;
    private int titleEndColor;
    private int headerStartColor;
    private int headerEndColor;
    private int selectedTabTextStart;
    private int selectedTabTextEnd;
    private int unselectedTabTextStart;
    private int unselectedTabTextEnd;
    private int containerBgStart;
    private int containerBgEnd;
    private int selectedTabBgStart;
    private int selectedTabBgEnd;

    private int iconColorStart;
    private int iconColorEnd;

    private GradientDrawable containerBackground;
    private GradientDrawable selectedTabBackground;

    /**
     * Pixel distance over which the blend fraction goes from 0 to 1. setRankList sets it to 44dp,
     * and doubles it to 88dp for rank types. While it is still 0, any positive offset clamps
     * straight to 1.
     */
    private int scrollRange;
    /**
     * Running total of vertical scroll deltas since the last reset. setRankList and
     * selectTypeByText both reset it to 0, so the blend restarts from the top colours.
     */
    private int scrollOffset;
    /**
     * Last fraction applied by the scroll listener.
     */
    private float lastAlpha;
    private ArgbEvaluator argbEvaluator;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    /**
     * createPresenter delegates here, so a subclass can supply its own NewContributionPresenter by
     * overriding this method alone.
     */
    protected NewContributionPresenter newPresenter(Bundle savedInstanceState) {
        return new NewContributionPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_contribution_new;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Nests a LiveContentFragment in layout_contents as a child root fragment of this page.
        loadRootFragment(R.id.layout_contents, LiveContentFragment.newInstance());
        backButton = (ImageButton) findViewById(R.id.back_btn);
        rankHeader = findViewById(R.id.rank_header);
        titleText = (TextView) findViewById(R.id.txt_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_contribution);
        typeLayout = (LinearLayout) findViewById(R.id.tl_type);
        listContainer = findViewById(R.id.ll_rv_contribution);

        myAvatar = (ImageView) findViewById(R.id.ivMyAvatar);
        myName = (TextView) findViewById(R.id.tvMyName);
        myGold = (TextView) findViewById(R.id.tvMyGold);
        myRank = (TextView) findViewById(R.id.tvMyRank);
        myContributionLayout = (ViewGroup) findViewById(R.id.clMyContribution);
        shadowBottom = findViewById(R.id.shadowBottom);

        // The load states overlay the list container. Making their backgrounds transparent lets
        // the page behind the list show through the loading, empty and failure views.
        loadViewHelper = LoadViewHelper.bind(listContainer);
        loadViewHelper.getEmptyView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadFailView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        loadViewHelper.getLoadingView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Back clicks go to the presenter rather than finishing here. Hardware back uses
        // onBackPressedSupport instead.
        backButton.setOnClickListener(v -> ((NewContributionPresenter) mPresenter).onBackClick());
        // The failure view and the empty view both trigger the same presenter retry.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((NewContributionPresenter) mPresenter).retry();
            }

            @Override
            public void onClickEmptyView() {
                ((NewContributionPresenter) mPresenter).retry();
            }
        });

        // The presenter is told the tapped tab's text before the tabs are restyled. addTypeViews
        // attaches this listener to each tab it creates, so this must be assigned before
        // setRankList runs.
        tabClickListener = v -> {
            if (v instanceof TextView) {
                ((NewContributionPresenter) mPresenter).onTypeSelected(((TextView) v).getText());
                selectTypeByText(((TextView) v).getText());
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns when there is no vertical movement or the presenter is already gone, so
                // horizontal-only events do not change the blend.
                if (dy == 0 || mPresenter == null) {
                    return;
                }

                // Example: at density 2, scrollRange for a rank type is 88dp, which is 176px. An
                // offset of 88px gives 0.5, an offset of 200px clamps to 1, and scrolling back
                // above the top clamps to 0.
                scrollOffset += dy;
                float alpha;
                if (scrollOffset <= 0) {
                    alpha = 0.0f;
                } else if (scrollOffset >= scrollRange) {
                    alpha = 1.0f;
                } else {
                    alpha = (float) scrollOffset / scrollRange;
                }
                if (alpha > 1.0F
                        && Math.abs(lastAlpha - alpha) < 0.05F) {
                    return;
                }
                lastAlpha = alpha;
                updateHeaderAlpha(alpha);
                updateTitleAlpha(alpha);
                // Only rank types show the tab row (see addTypeViews), so only they blend the tab
                // colours.
                if (isRankType(((NewContributionPresenter) mPresenter).type)) {
                    updateTypeAlpha(alpha);
                }
            }
        });

        // The avatar in the footer always opens the signed-in user's profile, not a ranked user's.
        myAvatar.setOnClickListener(v -> startProfile(AccountManager.getInstance().getCurrentUser()));
    }

    @Override
    public void onStart() {
        // Resets the back icon to its unscrolled colour, fraction 0 (white), each time the
        // fragment starts. This needs argbEvaluator, so initColors must already have run.
        setIconColor((Integer) argbEvaluator
                .evaluate(0.0F,
                        iconColorStart,
                        iconColorEnd));
        super.onStart();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initColors goes first because it creates the evaluator and drawables that every later
        // blend call uses.
        initColors();
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Tip_NoTopFunsOther));
        ActivityUtils.setupRecyclerView(recyclerView);
        // The rank number in the footer uses a condensed font loaded from the app assets.
        myRank.setTypeface(Typeface.createFromAsset(Framework.getApp().getAssets(), "fonts/futura-condensed.ttf"));
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<NewContributionItem> dataList) {
        // Row taps go to the presenter by position. Child-view taps are forwarded only for the
        // follow button, matched by view id. Load-more is skipped once the presenter is gone.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(dataList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((NewContributionPresenter) mPresenter).onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                if (view.getId() == R.id.btn_follow) {
                    ((NewContributionPresenter) mPresenter).onFollowClick((ImageButton) view, position);
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (mPresenter != null) {
                    ((NewContributionPresenter) mPresenter).loadMore();
                }
            }
        });

        // Sets a vertical LinearLayoutManager. Removing the item animator stops the list from
        // animating item changes, and nested scrolling is turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);

        return adapter;
    }

    @Override
    public void startProfile(User user) {
        // Opens the profile only when loginIfNeeded returns false. When it returns true, nothing
        // is opened here.
        if (!AccountManager.getInstance().loginIfNeeded("rank")) {
            startFromRoot(OtherProfileFragment.newInstance(user));
        }
    }

    @Override
    public void showEmpty() {
        // Chooses the empty text by type: 2 and 4 share one string, and 3 has another. Any other
        // type keeps the last text set, which starts as the one from initViews.
        switch (((NewContributionPresenter) mPresenter).type) {
            case 2:
            case 4:
                loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Common_NoCurrentRankAud));
                break;
            case 3:
                loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Common_NoCurrentRankBroad));
                break;
            default:
                break;

        }
        // The empty view is shown without its retry button, even though the empty view still has
        // the retry listener attached.
        loadViewHelper.showEmptyView();
        loadViewHelper.hideEmptyRetryBtn();
    }

    @Override
    public void showLoading() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFail() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccess() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void setRankList(List<RankInfo> rankInfos) {
        // Resets the offset first, then builds the tabs. Building them clicks the first tab, which
        // notifies the presenter and resets the colours. Only after that is the range fixed at
        // 44dp, or 88dp for types 2 to 4.
        scrollOffset = 0;
        addTypeViews(typeLayout, rankInfos);
        scrollRange = DisplayUtils.dpToPx(44.0F);
        if (isRankType(((NewContributionPresenter) mPresenter).type))
            scrollRange *= 2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateMyContribution(NewContribution model) {
        // A null model or a null currentUserStatus hides the footer and its fallback shadow.
        if (model == null || model.currentUserStatus == null) {
            myContributionLayout.setVisibility(View.GONE);
            shadowBottom.setVisibility(View.GONE);
        } else {
            myContributionLayout.setVisibility(View.VISIBLE);
            // From Lollipop on, the footer casts a 7dp elevation shadow. Older versions show a
            // separate shadow view instead, and this branch does not change that view's visibility
            // on newer versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myContributionLayout.setElevation(DisplayUtils.dpToPx(7.0F));
            } else {
                shadowBottom.setVisibility(View.VISIBLE);
            }
            User user = AccountManager.getInstance().getCurrentUser();
            // The footer's text and images are filled in only for a valid current user. Otherwise
            // the footer is shown with whatever it held before.
            if (User.isValid(user)) {
                // An empty score falls back to the literal "0 Gold" text.
                if (!StringUtils.isEmpty(model.currentUserStatus.currentUserScore)) {
                    myGold.setText(model.currentUserStatus.currentUserScore);
                } else {
                    myGold.setText("0 Gold");
                }
                myName.setText(user.screenName);
                // Loads the first avatar URL when one exists. The else branch still goes through
                // GlideHelper with the default avatar as placeholder and a circle crop.
                if (user.avatarUrl != null && user.avatarUrl.urls != null && user.avatarUrl.urls.size() > 0) {
                    GlideHelper.with(this).load(user.avatarUrl.urls.get(0)).placeholder(R.drawable.default_avatar).circle().into(myAvatar);
                } else {
                    GlideHelper.with(this).load("").placeholder(R.drawable.default_avatar).circle().into(myAvatar);
                }
                // A positive rank is shown as a number at 24sp. Zero or a negative value shows the
                // no-data string at 16sp. For example, rank 7 shows "7", while rank 0 shows the
                // no-data text.
                if (model.currentUserStatus.currentUserRank > 0) {
                    myRank.setText("" + model.currentUserStatus.currentUserRank);
                    myRank.setTextSize(24.0F);
                } else {
                    myRank.setText(R.string.Ranking_NoData);
                    myRank.setTextSize(16.0F);
                }
            }
        }
    }

    /**
     * Adds one TextView per RankInfo, in list order. Each tab is 26dp tall with weight 1, so all
     * tabs share the row width equally.
     */
    private void addTypeViews(LinearLayout layout, List<RankInfo> rankInfos) {
        for (RankInfo rankInfo : rankInfos) {
            TextView textView = new TextView(_mActivity);
            textView.setOnClickListener(tabClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(26.0F), 1.0F);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setText(rankInfo.displayName);
            layout.addView(textView);
        }
        // The row is made visible only for rank types, and it starts at fraction 0 colours. For
        // other types its visibility stays as the layout set it.
        if (isRankType(((NewContributionPresenter) mPresenter).type)) {
            layout.setVisibility(View.VISIBLE);
            updateTypeAlpha(0.0F);
        }
        // Clicks the first tab, which runs tabClickListener and selects it just as a user tap
        // would.
        selectType(0);
    }

    private void selectType(int index) {
        // Does nothing when the index is past the last tab, which includes an empty tab list.
        if (typeLayout.getChildCount() > index) {
            typeLayout.getChildAt(index).performClick();
        }
    }

    /**
     * Types 2, 3 and 4 count as rank types. They get the visible tab row, the doubled scroll range
     * and the type-specific empty texts.
     */
    public static boolean isRankType(int type) {
        switch (type) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each Start colour is used at fraction 0, the top of the list, with light text on a
     * transparent header. Each End colour is used at fraction 1, fully scrolled, with dark text on
     * white.
     */
    private void initColors() {
        titleStartColor = ResUtils.getColor(R.color.white);
        titleEndColor = ResUtils.getColor(R.color.black);
        // The header goes from fully transparent white to opaque white, so only its alpha changes.
        headerStartColor = Color.parseColor("#00ffffff");
        headerEndColor = Color.parseColor("#ffffff");
        argbEvaluator = new ArgbEvaluator();

        selectedTabTextStart = ResUtils.getColor(R.color.white);
        selectedTabTextEnd = ResUtils.getColor(R.color.black);
        unselectedTabTextStart = ResUtils.getColor(R.color.white_a40);
        selectedTabBgStart = ResUtils.getColor(R.color.c_363546);
        unselectedTabTextEnd = ResUtils.getColor(R.color.black_a40);

        containerBgStart = ResUtils.getColor(R.color.black_a20);
        containerBgEnd = ResUtils.getColor(R.color.black_a5);
        selectedTabBgStart = ResUtils.getColor(R.color.c_363546);
        selectedTabBgEnd = ResUtils.getColor(R.color.white);

        // There is a single instance for the selected tab's background. It is reused on every
        // restyle, so only the selected child holds it.
        containerBackground = new GradientDrawable();
        containerBackground.setCornerRadius(DisplayUtils.dpToPx(30.0F));
        selectedTabBackground = new GradientDrawable();
        selectedTabBackground.setCornerRadius(DisplayUtils.dpToPx(26.0F));

        iconColorStart = ResUtils.getColor(R.color.white);
        iconColorEnd = ResUtils.getColor(R.color.black);
    }

    /**
     * Matches tabs by text equality, not position. If two tabs have the same text, both are styled
     * as selected.
     */
    private void selectTypeByText(CharSequence target) {
        scrollOffset = 0;
        int childCount = typeLayout.getChildCount();
        if (childCount == 0 || target == null) {
            return;
        }

        // Puts the header, title and back icon back to the top colours, to match the offset reset
        // above. Tab colours are set to their start values in the loop below.
        resetColors();
        for (int i = 0; i < childCount; i++) {
            View child = typeLayout.getChildAt(i);
            if (child instanceof TextView) {
                if (target.equals(((TextView) child).getText())) {
                    selectedTabBackground.setColor(selectedTabBgStart);
                    ((TextView) child).setTextColor(selectedTabTextStart);
                    ((TextView) child).getPaint().setFakeBoldText(true);
                    child.setBackground(selectedTabBackground);
                } else {
                    ((TextView) child).setTextColor(unselectedTabTextStart);
                    ((TextView) child).getPaint().setFakeBoldText(false);
                    child.setBackground(null);
                }
            }
        }
    }

    private void resetColors() {
        updateHeaderAlpha(0.0F);
        updateTitleAlpha(0.0F);
    }

    /**
     * Blends the title text colour from white toward black.
     */
    private void updateTitleAlpha(float alpha) {
        int titleColor = (int) argbEvaluator.evaluate(alpha,
                titleStartColor,
                titleEndColor);
        titleText.setTextColor(titleColor);
    }

    /**
     * Blends the header background and also the back icon colour from the same fraction. For
     * example, 0.5 gives half-transparent white behind a mid-grey icon.
     */
    private void updateHeaderAlpha(float alpha) {
        int headerColor = (int) argbEvaluator.evaluate(alpha,
                headerStartColor,
                headerEndColor);
        // Fractions outside 0–1 are pinned to the end colours.
        if (alpha <= 0) {
            headerColor = (int) argbEvaluator.evaluate(0.0F,
                    headerStartColor,
                    headerEndColor);
            rankHeader.setBackgroundColor(headerColor);
        } else if (alpha >= 1.0F) {
            headerColor = (int) argbEvaluator.evaluate(1.0F,
                    headerStartColor,
                    headerEndColor);
            rankHeader.setBackgroundColor(headerColor);
        } else {
            rankHeader.setBackgroundColor(headerColor);
        }
        int iconColor = (int) argbEvaluator.evaluate(alpha, iconColorStart, iconColorEnd);
        setIconColor(iconColor);
    }

    /**
     * The selected tab is taken from the presenter's index rather than from the tab text, so it
     * must match the order of the tab list.
     */
    private void updateTypeAlpha(float alpha) {
        if (typeLayout == null || mPresenter == null)
            return;
        int childCount = typeLayout.getChildCount();
        if (childCount == 0)
            return;
        int bgColor = (int) argbEvaluator.evaluate(alpha, containerBgStart, containerBgEnd);
        // textColor is the selected tab's text, textColor2 the other tabs' text, and textColor3
        // the selected tab's background.
        int textColor = (int) argbEvaluator.evaluate(alpha, selectedTabTextStart, selectedTabTextEnd);
        int textColor2 = (int) argbEvaluator.evaluate(alpha, unselectedTabTextStart, unselectedTabTextEnd);
        int textColor3 = (int) argbEvaluator.evaluate(alpha, selectedTabBgStart, selectedTabBgEnd);
        int selectedIndex = ((NewContributionPresenter) mPresenter).getSelectedIndex();
        for (int i = 0; i < childCount; i++) {
            View child = typeLayout.getChildAt(i);
            if (child instanceof TextView) {
                if (i == selectedIndex) {
                    selectedTabBackground.setColor(textColor3);
                    ((TextView) child).setTextColor(textColor);
                    child.setBackground(selectedTabBackground);
                } else {
                    ((TextView) child).setTextColor(textColor2);
                    child.setBackground(null);
                }
            }
        }
        // The whole tab row sits on a 30dp-rounded container whose fill fades from a 20% black to
        // a 5% black.
        containerBackground.setColor(bgColor);
        typeLayout.setBackground(containerBackground);
    }

    /**
     * The back button is tinted through a colour filter, so its icon colour follows the header
     * blend.
     */
    private void setIconColor(int color) {
        backButton.setColorFilter(color);
    }

    /**
     * Stores the user under "USER" and the type under "KEY_WORD" as fragment arguments.
     */
    public static NewContributionFragment newInstance(User user, int type) {
        NewContributionFragment fragment = new NewContributionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        bundle.putInt("KEY_WORD", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Back presses are always consumed, and the fragment finishes itself.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
