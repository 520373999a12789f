/*
 * Hosts a three-tab pager of web pages for the user level, income level and anchor level. Each
 * page is loaded from a URL built with global params and one shared cookie, and the title bar
 * fades in as the current page scrolls. initViews builds the TabInfo list and a LevelPagerAdapter
 * whose web fragments report scrolls back to updateTitleAlpha; bindListeners dereferences views
 * assigned only in bindViews, so it needs bindViews to have run first. The presenter drives the
 * view through showTasks, showRewardBadge, showRewardDialog and runJavascript, and clicks go back
 * to it through close, openRules and onRewardClick. Task rows and the badge belong to page 0 only,
 * so page changes hide them or redraw them from the cached taskTypes.
 */
package net.fenberen.android.dokidoki.level;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;
import net.fenberen.android.dokidoki.newbietask.ui.NewbieTaskActivity;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.page.child.level.widget.LevelRewardDialog;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProRelativeLayout;

public class LevelFragment extends AppFragment<LevelPresenter> implements LevelView {
    private ImageButton closeButton;
    private ProRelativeLayout titleBar;
    private ProImageButton backButton;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View titleBackground;
    private TextView titleText;

    private LevelPagerAdapter pagerAdapter;

    /**
     * Tab descriptions in page order, built once in initViews and shared with the adapter, so an
     * index here equals a pager position.
     */
    private List<TabInfo> tabs;

    private LinearLayout multiTaskContainer;
    private LinearLayout firstTaskItem;
    private LinearLayout secondTaskItem;
    private TextView firstTaskName;
    private TextView firstTaskExplanation;
    private TextView secondTaskName;
    private TextView secondTaskExplanation;
    private View divider;

    private RelativeLayout singleTaskLayout;
    private TextView singleTaskName;
    private TextView singleTaskExplanation;

    /**
     * Last non-empty list given to showTasks; it is kept even while another page is showing, so
     * refreshTasks can redraw the rows when the user returns to page 0.
     */
    private List<LevelTaskType> taskTypes;

    /**
     * initViews reads level_key and selects page 0, 1 or 2 for those values; any other value
     * leaves the pager where it is.
     */
    public static LevelFragment newInstanceForLevel(int type) {
        LevelFragment fragment = new LevelFragment();
        Bundle args = new Bundle();
        args.putInt("level_key", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, initViews skips page selection and the pager stays on its first page.
     */
    public static LevelFragment newInstance() {
        return new LevelFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_level;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        // Close and back both end the screen through the presenter rather than finishing directly.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.close();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.close();
            }
        });

        // Only the single-task explanation opens the rules; the two multi-task explanations get no
        // listener here.
        singleTaskExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.openRules();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Nothing to sync until initViews has created the adapter.
                if (pagerAdapter == null) {
                    return;
                }

                // 更新任务行的显示和隐藏
                if (i == 0) {
                    // 清除小红点
                    if (tabStrip != null && tabStrip.hasTabIcon(0)) {
                        hideTabBadge();
                    }

                    if (taskTypes != null) {
                        // 更新任务显示状态
                        refreshTasks();
                    }
                } else {
                    hideTaskViews();
                }

                // The title fade is reapplied from the newly selected page's own scroll position.
                // A page whose fragment was never created gives 0, so the title background goes
                // fully transparent.
                int offsetY = pagerAdapter.getFragmentOffset(i);
                updateTitleAlpha(0, offsetY, 0, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void showRewardBadge() {
        // The badge goes on tab 0 only while the user is on another page, since onPageSelected
        // removes it as soon as page 0 is selected.
        if (tabStrip != null && viewPager.getCurrentItem() != 0) {
            PagerSlidingTabStrip.TabIcon icon = new PagerSlidingTabStrip.TabIcon();
            // The bitmap is decoded again on every call.
            icon.icon = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rb_unread_num);
            tabStrip.setTabIcon(0, icon);
        }
    }

    public void hideTaskViews() {
        // Both task containers are hidden together, and the null check covers calls made before
        // bindViews.
        if (singleTaskLayout != null && multiTaskContainer != null) {
            singleTaskLayout.setVisibility(View.GONE);
            multiTaskContainer.setVisibility(View.GONE);
        }
    }

    public void hideTabBadge() {
        if (tabStrip == null) {
            return;
        }

        tabStrip.removeTabIcon(0);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = (ProImageButton) findViewById(R.id.btn_close);
        titleBar = findViewById(R.id.title_bar_layout);
        backButton = findViewById(R.id.back_button);

        viewPager = findViewById(R.id.pager);
        tabStrip = findViewById(R.id.tab_strip);
        titleBackground = findViewById(R.id.titlebar_background);
        titleText = findViewById(R.id.title_text);

        ImageView aboutBtn = findViewById(R.id.about_btn);

        multiTaskContainer = findViewById(R.id.container_multi_task);
        firstTaskItem = findViewById(R.id.item_task_first);
        secondTaskItem = findViewById(R.id.item_task_second);
        firstTaskName = findViewById(R.id.task_name_first);
        firstTaskExplanation = findViewById(R.id.task_explanation_first);
        secondTaskName = findViewById(R.id.task_name_second);
        secondTaskExplanation = findViewById(R.id.task_explanation_second);
        divider = findViewById(R.id.divider);

        singleTaskLayout = findViewById(R.id.container__single_task);
        singleTaskName = findViewById(R.id.task_name_single);
        singleTaskExplanation = findViewById(R.id.task_explanation_single);
    }

    public void refreshTasks() {
        // With nothing cached yet, the task views are left as they are.
        if (taskTypes == null || taskTypes.size() == 0) {
            return;
        }

        // This goes through showTasks, which stores the same list again and rechecks the current
        // page.
        showTasks(taskTypes);
    }

    @Override
    public void openRulesPage() {
        // intent to new bee task page
        startFromRoot(NewbieTaskActivity.newInstance());
    }

    @Override
    public void runJavascript(String javascript) {
        // The string is passed to page 0's WebFragment openUrl, so it is loaded as a URL in the
        // user-level page; if that fragment hasn't been created yet, the call is dropped.
        if (pagerAdapter == null) return;
        if (TextUtils.isEmpty(javascript)) return;
        WebFragment topLevelFragment = pagerAdapter.getFragment(0);
        if (topLevelFragment != null) {
            topLevelFragment.openUrl(javascript);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without an activity, resources and the child fragment manager are unavailable, so no
        // adapter is built and later pager callbacks return on the null adapter.
        if (getActivity() == null) {
            return;
        }
        Resources resources = getResources();
        // A single cookie, read once here, is shared by all three tabs.
        String cookie = MMCookieManager.getInstance().getCookie();
        TabInfo tabInfoLevel = new TabInfo(resources.getString(R.string.LittiCrush_UserProfile_GlobalLevelIntroAbouttheLevel),
                HttpURLCreator.createUrlWithGlobalParams("/webdoki/user_level/"), cookie);
        TabInfo tabInfoIncomeLevel = new TabInfo(resources.getString(R.string.LittiCrush_UserProfile_IncomeGlobalIllustrationMyIncomeLevelTitle),
                HttpURLCreator.createUrlWithGlobalParams("/webdoki/wealth_level/"), cookie);
        TabInfo tabInfoAnchorLevel = new TabInfo(resources.getString(R.string.LittiCrush_AnchorLevel_LearnAnchorLevel),
                HttpURLCreator.createUrlWithGlobalParams("/webdoki/anchor_level/"), cookie);

        // The explicit indices fix the order that getArguments page selection and pager position
        // rely on: 0 user, 1 income, 2 anchor.
        tabs = new ArrayList<>();
        tabs.add(0, tabInfoLevel);
        tabs.add(1, tabInfoIncomeLevel);
        tabs.add(2, tabInfoAnchorLevel);

        // Every page shares this listener, so scrolling any page drives the same title fade.
        pagerAdapter = new LevelPagerAdapter(getChildFragmentManager(), tabs, new MMWebView.WebViewScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                updateTitleAlpha(x, y, oldX, oldY);
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // With three tabs, a limit of 2 keeps every page alive from either end, so their fragments
        // stay recorded in the adapter and getFragmentOffset can read their scroll.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);

        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which selects page 0.
            int level = getArguments().getInt("level_key");
            if (level == 1) {
                viewPager.setCurrentItem(1, true);
            } else if (level == 2) {
                viewPager.setCurrentItem(2, true);
            } else if (level == 0) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back always finishes this screen and consumes the event.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showLoadingView() {
        // The loading state only makes sure the back button is visible.
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * A tab's strip title, page URL and cookie; the package-visible fields are read directly by
     * LevelPagerAdapter.
     */
    class TabInfo {

        protected TabInfo(String title, String url, String cookie) {
            this.title = title;
            this.url = url;
            this.cookie = cookie;
        }

        String title;
        String url;
        String cookie;
    }

    @Override
    protected LevelPresenter createPresenter(Bundle savedInstanceState) {
        return new LevelPresenter();
    }

    /**
     * Fades the title bar by vertical scroll dy measured against the title bar's bottom edge (top
     * plus measured height). For example, with a bottom of 120, dy 60 gives percent 0.5, so the
     * background alpha and the back-button alpha are both 0.5 with white text. dy of 120 or more
     * makes the background opaque, hides the back button and turns the text and tabs blue. A
     * negative dy leaves the current look unchanged.
     */
    public void updateTitleAlpha(int dx, int dy, int oldX, int oldY) {
        Log.d("alphaTitle: ", " dy: " + dy);
        if (getContext() == null) {
            return;
        }

        // Both views are made visible on every call, so a back button hidden at full fade
        // reappears once percent drops below 1.
        titleBar.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        float percent = dy * 1.0f / (titleBar.getTop() + titleBar.getMeasuredHeight());
        Log.d("alphaTitle: ", " percent: " + percent);
        if (percent >= 1) {
            titleBackground.setAlpha(1.0f);
            backButton.setVisibility(View.INVISIBLE);
            titleText.setTextColor(getResources().getColor(R.color.color_198FF7));

            tabStrip.setTabTextColors(getResources().getColor(R.color.color_198FF7)
                    , getResources().getColor(R.color.color_198FF7));
        } else if (percent >= 0) {
            titleBackground.setAlpha(percent);
            backButton.setAlpha(1.0f - percent);
            titleText.setTextColor(Color.WHITE);
            tabStrip.setTabTextColors(Color.WHITE, Color.WHITE);
        }

    }

    @Override
    public void showRewardDialog(LevelReward reward) {
        if (_mActivity == null) {
            return;
        }
        // showReward is called after show; the click hands the same reward object back to the
        // presenter.
        LevelRewardDialog rewardDialog = new LevelRewardDialog(_mActivity);
        rewardDialog.setOnRewardButtonClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onRewardClick(reward);
            }
        });
        rewardDialog.show();
        rewardDialog.showReward(reward);
    }

    @Override
    public void showTasks(List<LevelTaskType> taskTypes) {
        // A null or empty list keeps the previous cache and the views unchanged.
        if (CollectionUtils.isEmpty(taskTypes)) {
            return;
        }

        // The list is cached before the page check so refreshTasks can draw it later on page 0.
        this.taskTypes = taskTypes;

        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            // Only show task views in homepage
            return;
        }

        // Only the first two tasks are displayed; for example, with three tasks the third is not
        // shown.
        if (taskTypes.size() > 1) {
            singleTaskLayout.setVisibility(View.GONE);

            multiTaskContainer.setVisibility(View.VISIBLE);
            firstTaskItem.setVisibility(View.VISIBLE);
            secondTaskItem.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            // Set first task info
            firstTaskName.setText(taskTypes.get(0).displayName);
            // The explanation is made visible only when it has text.
            if (!TextUtils.isEmpty(taskTypes.get(0).explanation)) {
                firstTaskExplanation.setVisibility(View.VISIBLE);
                firstTaskExplanation.setText(taskTypes.get(0).explanation);
            }

            // Set second task info
            secondTaskName.setText(taskTypes.get(1).displayName);
            if (!TextUtils.isEmpty(taskTypes.get(1).explanation)) {
                secondTaskExplanation.setVisibility(View.VISIBLE);
                secondTaskExplanation.setText(taskTypes.get(1).explanation);
            }

        } else {
            // Exactly one task uses the single-task layout and hides the multi-task container.
            singleTaskLayout.setVisibility(View.VISIBLE);
            multiTaskContainer.setVisibility(View.GONE);

            // set task info
            singleTaskName.setText(taskTypes.get(0).displayName);
            if (!TextUtils.isEmpty(taskTypes.get(0).explanation)) {
                singleTaskExplanation.setVisibility(View.VISIBLE);
                singleTaskExplanation.setText(taskTypes.get(0).explanation);
            }

        }
    }
}
