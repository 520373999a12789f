/*
 * Shows three tabbed web pages, each opened with the cookie current at setup, and implements
 * LevelView so LevelPresenter can push task bars, a tab badge, a reward dialog and rules
 * navigation into it. initViews builds the LevelInfo list and the LevelPagerAdapter. Scrolling a
 * page's web view and switching tabs both feed updateTitleAlpha, which fades the title bar in as
 * content scrolls under it. Task types received by showTasks are cached so that returning to tab 0
 * can redraw the bottom bar, while the other tabs hide it. bindListeners dereferences fields
 * assigned in bindViews, so it relies on running after it.
 */
package net.fenberen.android.dokidoki.page.child.level;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;
import net.fenberen.android.dokidoki.level.LevelPresenter;
import net.fenberen.android.dokidoki.level.LevelView;
import net.fenberen.android.dokidoki.page.child.level.newbie.NewbieFragment;
import net.fenberen.android.dokidoki.page.child.level.widget.LevelRewardDialog;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProRelativeLayout;

/**
 * 等级目前的页面
 */

public class LevelFragment extends DokiBaseFragment implements LevelView {

    /**
     * Stays null until initViews runs with an attached activity, which is why the page listener
     * and runJavascript check it first.
     */
    private LevelPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    /**
     * The order of this list fixes the page positions that newInstanceForLevel's level argument
     * selects.
     */
    private List<LevelInfo> levelInfos;
    private View titleBgView;

    private LinearLayout bottomLayout, bottomLeftLayout, bottomRightLayout;
    private TextView bottomLeftButton1, bottomLeftButton2;
    private TextView bottomRightButton1, bottomRightButton2;
    private View bottomLine;
    private RelativeLayout singleBottomLayout;
    private TextView singleBottomButton1, singleBottomButton2;
    private ImageButton backButton;
    private ImageView redHintImage;
    private TextView titleText;
    private ProImageButton yellowBackButton;
    private ProRelativeLayout titleLayout;

    /**
     * Holds the last non-empty list passed to showTasks, so refreshTasks can redraw the bottom bar
     * when tab 0 is selected again.
     */
    private List<LevelTaskType> taskTypes;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static LevelFragment newInstance() {
        return new LevelFragment();
    }


    /**
     * Only levels 0, 1 and 2 move the pager in initViews; any other value leaves it on its default
     * page.
     */
    public static LevelFragment newInstanceForLevel(int level) {
        LevelFragment fragment = new LevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("level_key", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * createPresenter delegates here, so a subclass can return a different presenter by overriding
     * this method alone.
     */
    protected LevelPresenter newPresenter(Bundle savedInstanceState) {
        return new LevelPresenter();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_level;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Each cast assumes the layout declares that widget class for the id; a different class
        // throws ClassCastException here.
        backButton = (ProImageButton) findViewById(R.id.btn_back);
        titleLayout = (ProRelativeLayout) findViewById(R.id.tittle_rel);
        yellowBackButton = (ProImageButton) findViewById(R.id.btn_yellow_back);
        viewPager = (MyViewPager) findViewById(R.id.vp_level);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.vp_level_strip);
        titleBgView = findViewById(R.id.rl_level_title_bg);
        titleText = (TextView) findViewById(R.id.tv_level_title);
        redHintImage = (ImageView) findViewById(R.id.iv_red_hint);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_lin);
        bottomLeftLayout = (LinearLayout) findViewById(R.id.bottom_left_lin);
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_lin);
        bottomLeftButton1 = (TextView) findViewById(R.id.btn_bottom_left_1);
        bottomLeftButton2 = (TextView) findViewById(R.id.btn_bottom_left_2);
        bottomRightButton1 = (TextView) findViewById(R.id.btn_bottom_right_1);
        bottomRightButton2 = (TextView) findViewById(R.id.btn_bottom_right_2);
        bottomLine = findViewById(R.id.bottom_line);

        singleBottomLayout = (RelativeLayout) findViewById(R.id.bottom_rel);
        singleBottomButton1 = (TextView) findViewById(R.id.btn_bottom_rel_1);
        singleBottomButton2 = (TextView) findViewById(R.id.btn_bottom_rel_2);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LevelPresenter) mPresenter).close();
            }
        });
        yellowBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LevelPresenter) mPresenter).close();
            }
        });
        singleBottomButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LevelPresenter) mPresenter).openRules();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Tab 0 clears its red badge and redraws the cached task bar, and any other tab
                // hides both bottom bars. The title is then recomputed from the selected page's
                // scroll offset, passed as t: an offset of 0 gives percent 0, a transparent title
                // background and white text.
                if (pagerAdapter != null) {
                    if (pos == 0) {
                        if (tabStrip != null && tabStrip.hasTabHint(0)){
                            hideTabHint();
                        }
                        if (taskTypes != null) {
                            refreshTasks();
                        }
                    } else {
                        hideBottomBars();
                    }

                    // Returns 0 when the adapter has not created that page's fragment yet, so the
                    // title resets as if the page were unscrolled.
                    int alphaTitle = pagerAdapter.getScrollOffset(pos);
                    updateTitleAlpha(0, alphaTitle, 0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * init views
     *
     * @param savedInstanceState
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        // When the fragment is not attached, nothing is built and pagerAdapter stays null.
        if (getActivity() != null) {
            Resources resources = getResources();
            // The cookie is read once here and stored in each LevelInfo, so the pages are created
            // with this value; a later cookie reaches page 0 only through runJavascript.
            String cookie = MMCookieManager.getInstance().getCookie();

            LevelInfo title1 = new LevelInfo(resources.getString(R.string.Level_UserLevel),
                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/user_level/"), cookie);
            LevelInfo title2 = new LevelInfo(resources.getString(R.string.Level_LevelMoney),
                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/wealth_level/"), cookie);
            LevelInfo title3 = new LevelInfo(resources.getString(R.string.Level_LevelAnchor),
                    HttpURLCreator.createUrlWithGlobalParams("/webdoki/anchor_level/"), cookie);

            levelInfos = new ArrayList<LevelInfo>();
            levelInfos.add(0, title1);
            levelInfos.add(1, title2);
            levelInfos.add(2, title3);

            // The listener forwards the web view's raw scroll coordinates straight into
            // updateTitleAlpha, so the title reacts to scrolling inside any page.
            pagerAdapter = new LevelPagerAdapter(getChildFragmentManager(), levelInfos, new MMWebView.WebViewScrollListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {
                    updateTitleAlpha(l, t, oldl, oldt);
                }
            });

            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 2 keeps the other two pages within range from any
            // position, so none of them is torn down when switching tabs.
            viewPager.setOffscreenPageLimit(2);
            tabStrip.setViewPager(viewPager);

            if (getArguments() != null) {
                // getInt returns 0 when the key is missing, so arguments without "level_key"
                // select page 0.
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
    }


    /**
     * Only t, the vertical scroll, is used. percent is t divided by the title's bottom edge: with
     * top 0 and height 200, t = 100 gives 0.5, so the background is half opaque and the yellow
     * back button half faded; t ≥ 200 makes the background opaque, hides that button and switches
     * the text to the a05 colour. A negative t matches neither branch and changes nothing beyond
     * visibility.
     */
    public void updateTitleAlpha(int l, int t, int oldl, int oldt) {
        Log.d("alphaTitle: ", " dy: " + t);
        if (getContext() != null) {
            // Both views are made visible on every call, so the INVISIBLE set in the fully
            // scrolled branch is undone as soon as percent drops below 1.
            titleLayout.setVisibility(View.VISIBLE);
            yellowBackButton.setVisibility(View.VISIBLE);

            // Before the title is measured the divisor is 0; float division then gives Infinity
            // for t > 0, which takes the fully scrolled branch, and NaN for t = 0, which matches
            // neither branch.
            float percent = t * 1.0f / (titleLayout.getTop() + titleLayout.getMeasuredHeight());
            Log.d("alphaTitle: ", " percent: " + percent);
            if (percent >= 1f) {
                titleBgView.setAlpha(1f);
                yellowBackButton.setVisibility(View.INVISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.a05));
                tabStrip.setTabTextColors(getResources().getColor(R.color.a05), getResources().getColor(R.color.a05));
            } else if (percent >= 0f) {
                titleBgView.setAlpha(percent);
                yellowBackButton.setAlpha(1 - percent);
                titleText.setTextColor(Color.WHITE);
                tabStrip.setTabTextColors(Color.WHITE, Color.WHITE);
            }
        }
    }

    @Override
    public void runJavascript(String cookie) {
        // Only page 0 receives the new cookie, and an empty or null cookie is ignored.
        if (pagerAdapter != null && !TextUtils.isEmpty(cookie)) {
            // Page 0's fragment exists only once the adapter has created it, so an early call does
            // nothing.
            if (pagerAdapter.getFragment(0) != null)
                pagerAdapter.getFragment(0).loadUrlFromScript(cookie);
        }
    }

    @Override
    public void showRewardBadge() {
        // The badge is added only while another tab is showing, since selecting tab 0 removes it
        // in the page listener.
        if ( tabStrip != null && viewPager.getCurrentItem() != 0 ) {
            PagerSlidingTabStrip.TabHint hint = new PagerSlidingTabStrip.TabHint();
            hint.icon = BitmapFactory.decodeResource(getResources(), R.drawable.channel_red_point);
            // The badge is attached to tab index 0.
            tabStrip.addTabHint( 0, hint);
        }
    }

    public void hideTabHint() {
        if (tabStrip != null) {
            tabStrip.removeTabHint(0);
        }
    }

    @Override
    public void showRewardDialog(final LevelReward reward) {
        // _mActivity is null when the fragment is detached, and then no dialog is created.
        if (_mActivity != null) {
            LevelRewardDialog dialog = new LevelRewardDialog(_mActivity);
            dialog.setOnRewardButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click hands the same reward object back to the presenter; the presenter
                    // check covers clicks that arrive after it is gone.
                    if ( mPresenter != null ) {
                        ((LevelPresenter) mPresenter).onRewardClick( reward );
                    }
                }
            });
            dialog.show();
            dialog.showReward(reward);
        }
    }

    @Override
    public void showTasks(List<LevelTaskType> taskTypes) {
        // A null or empty list is ignored, leaving the cached list and the visible bar as they
        // were.
        if (!CollectionUtils.isEmpty(taskTypes)) {
            this.taskTypes = taskTypes;
            // A null pager counts as tab 0. On any other tab the list is only cached, and
            // refreshTasks displays it when tab 0 is selected.
            if (viewPager == null || viewPager.getCurrentItem() == 0) {
                // Only the first two entries are used: with three task types the split bar shows
                // entries 0 and 1 and the third is not displayed. A single entry uses the single
                // bar instead.
                if (taskTypes.size() > 1) {
                    singleBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);

                    bottomLeftButton1.setText(taskTypes.get(0).displayName);
                    // Explanation views are only made visible when the text is non-empty; this
                    // method never sets them back to GONE.
                    if (!TextUtils.isEmpty(taskTypes.get(0).explanation)) {
                        bottomLeftButton2.setVisibility(View.VISIBLE);
                        bottomLeftButton2.setText(taskTypes.get(0).explanation);
                    }
                    bottomRightButton1.setText(taskTypes.get(1).displayName);
                    if (!TextUtils.isEmpty(taskTypes.get(1).explanation)) {
                        bottomRightButton2.setVisibility(View.VISIBLE);
                        bottomRightButton2.setText(taskTypes.get(1).explanation);
                    }

                } else {
                    singleBottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);

                    singleBottomButton1.setText(taskTypes.get(0).displayName);
                    if (!TextUtils.isEmpty(taskTypes.get(0).explanation)) {
                        singleBottomButton2.setVisibility(View.VISIBLE);
                        singleBottomButton2.setText(taskTypes.get(0).explanation);
                    }
                }
            }
        }
    }

    public void hideBottomBars() {
        // Both bars are hidden but taskTypes is kept, so refreshTasks can bring the matching bar
        // back.
        if (singleBottomLayout != null && bottomLayout != null) {
            singleBottomLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void refreshTasks() {
        // Re-applies the cached list through showTasks, which again shows it only while tab 0 is
        // current.
        if (taskTypes == null || taskTypes.size() == 0) {
            return;
        }
        showTasks(taskTypes);
    }

    @Override
    public void openRulesPage() {
        startFromRoot(NewbieFragment.newInstance());
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed and closes this fragment through finish.
        finish();
        return true;
    }

    public void hideLoading() {

    }

    @Override
    public void showLoadingView() {
        // Only makes the yellow back button visible, so the page can still be left while content
        // loads.
        yellowBackButton.setVisibility(View.VISIBLE);
    }

    public void onBottomAction() {
    }

    public void showBackButtonOnError() {
        yellowBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Describes one tab: its title feeds the tab strip and its URL and cookie open the page's
     * BrowserFragment. As a non-static inner class, each instance holds a reference to the
     * enclosing LevelFragment.
     */
    class LevelInfo {
        String title, url, cookie;

        protected LevelInfo(String title, String url, String cookie) {
            this.title = title;
            this.url = url;
            this.cookie = cookie;
        }
    }

}
