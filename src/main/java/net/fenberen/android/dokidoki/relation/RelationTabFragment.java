/*
 * Shows two swipeable pages under a tab strip: the anchor list, then the followed-users list, both
 * built for the User passed to newInstance. bindViews reads that User from the arguments and
 * creates the two child fragments. initViews then hands them, with the titles, to the pager
 * adapter and builds the indicator, so it depends on bindViews having run first. The presenter
 * picks the starting page through selectTab, and both the back button and system back close the
 * fragment.
 */
package net.fenberen.android.dokidoki.relation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.relation.anchor.AnchorListFragment;
import net.fenberen.android.dokidoki.relation.follow.FollowListFragment;
import net.fenberen.android.lib_core.base.BaseTabPagerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 关注、主播Tab
 */
public class RelationTabFragment extends AppFragment<RelationTabPresenter> implements RelationTabView {
    /**
     * Titles are resolved once, when the class loads. Their order must match the fragments array
     * (index 0 anchors, index 1 following), because both the adapter and the indicator count pages
     * by titles.length.
     */
    private static final String[] titles = {
            ResUtils.getString(R.string.relation_anchor_list_title),
            ResUtils.getString(R.string.follow_list_following)
    };

    private ImageButton backButton;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private Fragment[] fragments;

    /**
     * Builds the tab strip from titles and ties it to viewPager; it needs viewPager and indicator
     * to be bound already.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(viewPager.getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTitleView(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline uses the same dark colour as a selected title. In exact mode it is
                // a fixed 30dp wide and rounded, and it is nudged 3dp left instead of stretching
                // to the title width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#282828"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DisplayUtils.dpToPx(30));
                indicator.setRoundRadius(DisplayUtils.dpToPx(6));
                indicator.setXOffset(-DisplayUtils.dpToPx(3));
                return indicator;
            }

            // Titles fade between grey and dark as the page scrolls, and tapping one scrolls the
            // pager to that page with animation.
            private SimplePagerTitleView createTitleView(final int index) {
                TabTitleView titleView = new TabTitleView(viewPager.getContext());
                titleView.setNormalColor(Color.parseColor("#888888"));
                titleView.setSelectedColor(Color.parseColor("#282828"));
                titleView.setPadding(DisplayUtils.dpToPx(14), 0, DisplayUtils.dpToPx(10), 0);
                titleView.setText(titles[index]);
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Forwards pager scroll and selection events to the indicator, so swipes move the
        // underline and fire the titles' selected and deselected callbacks.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Called by the presenter; it jumps without animation so the starting page shows directly.
     */
    @Override
    public void selectTab(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected RelationTabPresenter createPresenter(Bundle extras) {
        return new RelationTabPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_relation_tab;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.tab_navigation);

        // Relies on the arguments set by newInstance; a fragment created without them gets null
        // from getArguments and fails here. Both child pages receive the same User.
        User user = getArguments().getParcelable("USER");
        fragments = new Fragment[2];
        fragments[0] = AnchorListFragment.newInstance(user);
        fragments[1] = FollowListFragment.newInstance(user);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewPager.setAdapter(new BaseTabPagerAdapter(getChildFragmentManager(), titles, fragments));
        setupIndicator();
    }

    /**
     * Closes the screen and returns true to mark the back press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    /**
     * The "USER" key is the one bindViews and RelationTabPresenter read back.
     */
    public static RelationTabFragment newInstance(User user) {
        RelationTabFragment fragment = new RelationTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 切换指示Tab标题，选中时加粗放大
     */
    static class TabTitleView extends ColorTransitionPagerTitleView {
        public TabTitleView(Context context) {
            super(context);
        }

        /**
         * The base class's colour change is kept, and the selected title grows to 18sp bold;
         * deselection restores 14sp regular, so the active tab stands out.
         */
        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(18);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(14);
            setTypeface(Typeface.DEFAULT);
        }
    }
}
