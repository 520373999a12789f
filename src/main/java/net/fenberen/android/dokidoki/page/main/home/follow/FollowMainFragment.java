/*
 * Hosts a two-page pager, with the live list at page 0 and the video list at page 1, behind two
 * tab views. Clicks on the tabs and on the empty view go to the FollowMainPresenter made in
 * createPresenter. The presenter then drives this view back through selectTab, showLoadSuccess,
 * updateVideoCount and showActivityEntrance. The pager gets its adapter only in showLoadSuccess.
 * currentTab tracks the page that is applied, is saved in onSaveInstanceState and is read back in
 * initViews.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.widget.NoScrollViewPager;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FollowMainFragment extends DokiBaseFragment implements FollowMainView {
    protected View tabContainer;
    protected View liveTab;
    protected View videoTab;
    protected NoScrollViewPager viewPager;
    protected View loadingView;
    protected LoadViewHelper loadViewHelper;
    protected TextView videoCountView;
    private FrameLayout activityEntranceContainer;

    private TextView liveTabText;
    private TextView videoTabText;

    /**
     * -1 means no tab has been applied yet, so the first selectTab(0) or selectTab(1) always runs
     * in full. The values 0 and 1 match the pager page indices.
     */
    int currentTab = -1;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return createFollowMainPresenter(bundle);
    }

    public static FollowMainFragment newInstance() {
        return new FollowMainFragment();
    }

    /**
     * createPresenter returns whatever this hook gives, and every listener casts mPresenter to
     * FollowMainPresenter, so an override must return that type or a subclass.
     */
    protected FollowMainPresenter createFollowMainPresenter(Bundle bundle) {
        return new FollowMainPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_follow_main;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        liveTab = findViewById(R.id.rl_tab_live);
        videoTab = findViewById(R.id.rl_tab_video);
        tabContainer = findViewById(R.id.cl_tab_container);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_list);
        loadingView = findViewById(R.id.loading_view_container);
        loadViewHelper = LoadViewHelper.bind(loadingView);
        videoCountView = (TextView) findViewById(R.id.tv_count_video);
        activityEntranceContainer = (FrameLayout) findViewById(R.id.activity_entrance_container);
        liveTabText = (TextView) findViewById(R.id.tv_tab_live);
        videoTabText = (TextView) findViewById(R.id.tv_tab_video);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowMainPresenter) mPresenter).onLiveTabClick();
            }
        });

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowMainPresenter) mPresenter).onVideoTabClick();
            }
        });

        // A click on the failed-load view is ignored here, and only the empty-view click is
        // forwarded.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {

            }

            @Override
            public void onClickEmptyView() {
                ((FollowMainPresenter)mPresenter).onEmptyViewClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Each tab gets half of the screen width left after two 72dp margins, plus 5dp. For
        // example, if dpToPx(72) is 216 and dpToPx(5) is 15 on a 1080 px screen, the width is
        // (1080 - 432) / 2 + 15 = 339 px per tab.
        int width =
                (DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(72) * 2) / 2 + DisplayUtils
                        .dpToPx(5);
        liveTab.getLayoutParams().width = width;
        videoTab.getLayoutParams().width = width;
        // A missing key falls back to -1, which updateTabSelection treats as the live tab.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("last_tab", -1);
        }
        // Only the selected state is restored here. Colors, bold text and the pager page are
        // applied by the next selectTab call, since currentTab is cleared afterwards.
        updateTabSelection();
        // Without this reset, a later selectTab with the restored position would equal currentTab
        // and return early, leaving the pager page and the tab styling unapplied.
        currentTab = -1;
    }

    @Override
    public void selectTab(int pos) {
        // Selecting the tab already applied does nothing, and any position other than 0 or 1
        // leaves the views and currentTab untouched.
        if (currentTab != pos) {
            if (pos == 0) {
                liveTab.setSelected(true);
                videoTab.setSelected(false);
                liveTabText.setTextColor(Color.parseColor("#282828"));
                liveTabText.getPaint().setFakeBoldText(true);
                videoTabText.setTextColor(Color.parseColor("#9c9c9c"));
                videoTabText.getPaint().setFakeBoldText(false);
                viewPager.setCurrentItem(0);
                currentTab = pos;
            }
            if (pos == 1) {
                liveTab.setSelected(false);
                videoTab.setSelected(true);
                liveTabText.setTextColor(Color.parseColor("#9c9c9c"));
                liveTabText.getPaint().setFakeBoldText(false);
                videoTabText.setTextColor(Color.parseColor("#282828"));
                videoTabText.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(1);
                // Opening the video page hides its count badge. A later updateVideoCount with a
                // positive count shows it again.
                videoCountView.setVisibility(View.GONE);
                currentTab = pos;
            }
        }
    }

    /**
     * Each call builds a new adapter on the child fragment manager, so the pages belong to this
     * fragment. The pager is reset to page 0 without changing currentTab or the tab styling.
     */
    public void setupAdapter() {
        FollowPagerAdapter pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showLoadSuccess() {
        setupAdapter();
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void updateVideoCount(int pendingCount) {
        // Zero or negative counts hide the badge, and counts from 1 to 99 are shown as they are.
        // For example, 7 shows "7" and 150 shows "99+".
        if (pendingCount > 0) {
            String text = "";
            if (pendingCount > 99) {
                text = "99+";
            } else {
                text = pendingCount + "";
            }
            videoCountView.setText(text);
            videoCountView.setVisibility(View.VISIBLE);
        } else {
            videoCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo entranceInfo) {
        // A null info hides the container and leaves any old child in place. Otherwise
        // removeAllViews drops the previous entrance, so repeated calls never stack layouts, and
        // the new layout is added before init fills it.
        if (entranceInfo != null) {
            ActivityEntranceLayout entranceLayout = new ActivityEntranceLayout(getActivity());
            activityEntranceContainer.removeAllViews();
            activityEntranceContainer.addView(entranceLayout);
            entranceLayout.init(entranceInfo);
            entranceLayout.setVisibility(View.VISIBLE);
            activityEntranceContainer.setVisibility(View.VISIBLE);
        } else {
            activityEntranceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps page 0 to FollowListFragment and page 1 to FollowVideoFragment. A state pager adapter
     * may destroy pages and later ask for them again, so getItem creates a fresh instance on each
     * call.
     */
    class FollowPagerAdapter extends FragmentStatePagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // getCount keeps i within 0 and 1, so the null branch is not reached by the pager.
            return i == 0 ? FollowListFragment.newInstance() : i == 1 ?
                    FollowVideoFragment.newInstance() : null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores -1 when no selectTab has run since initViews cleared the value.
            outState.putInt("last_tab", currentTab);
        }
    }

    /**
     * Only toggles the selected state. Any value other than 1, including -1, marks the live tab as
     * selected.
     */
    private void updateTabSelection() {
        if (currentTab == 1) {
            liveTab.setSelected(false);
            videoTab.setSelected(true);
        } else {
            liveTab.setSelected(true);
            videoTab.setSelected(false);
        }
    }
}
