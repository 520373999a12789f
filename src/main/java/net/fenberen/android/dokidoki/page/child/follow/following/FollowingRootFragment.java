/*
 * Host for the following page: a two-tab ViewPager that shows recommended users at index 0 and the
 * following list at index 1, under a MagicIndicator tab bar. bindViews reads the "USER" argument
 * and builds both child fragments. initViews then passes them and the titles to a
 * BaseTabPagerAdapter and wires the indicator, so it depends on bindViews having run. The
 * presenter can move between tabs through setCurrentTab, and the back button is routed through the
 * presenter too.
 */
package net.fenberen.android.dokidoki.page.child.follow.following;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.following.following.FollowingFragment;
import net.fenberen.android.dokidoki.page.child.follow.following.recommend.FollowingRecommendFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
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

public class FollowingRootFragment extends DokiBaseFragment implements FollowingView {
    /**
     * Resolved once, when the class is first loaded, rather than per instance; the order has to
     * match the fragments array, with Recommend at index 0 and Following at index 1.
     */
    static private final String[] titles = {ResUtils.getString(R.string.Common_Recommend), ResUtils.getString(R.string.Common_Following)};

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private ImageButton backButton;
    /**
     * Indexed the same way as titles; both page fragments get the same user.
     */
    private Fragment[] fragments;

    public static FollowingRootFragment newInstance(@NonNull User user) {
        FollowingRootFragment fragment = new FollowingRootFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_following_root;
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createRootPresenter(savedInstanceState);
    }

    protected FollowingPresenter createRootPresenter(Bundle savedInstanceState) {
        return new FollowingPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.bar_tab);

        // Expects arguments set by newInstance; a fragment created any other way has null
        // arguments and fails here.
        User user = getArguments().getParcelable("USER");
        // Always exactly two pages, matching the two titles.
        fragments = new Fragment[2];
        fragments[0] = FollowingRecommendFragment.newInstance(user);
        fragments[1] = FollowingFragment.newInstance(user);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowingPresenter) mPresenter).onBackClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With two pages, a limit of 1 keeps the other tab alive while one is showing, so
        // switching tabs does not recreate either list.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new BaseTabPagerAdapter(getChildFragmentManager(), titles, fragments));

        setupIndicator();
    }

    private void setupIndicator() {
        navigator = new CommonNavigator(viewPager.getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count is taken from titles, so titles and fragments must stay the same
                // length.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ResUtils.getColor(R.color.a02));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(-DisplayUtils.dpToPx(3));
                return indicator;
            }

            private SimplePagerTitleView createTitleView(final int index) {
                // The title colour blends between the normal and selected colours as the pager
                // scrolls.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(viewPager.getContext());
                titleView.setNormalColor(ResUtils.getColor(R.color.a02_a60));
                titleView.setSelectedColor(ResUtils.getColor(R.color.a02));
                titleView.setPadding(DisplayUtils.dpToPx(14), 0, DisplayUtils.dpToPx(14), 0);
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title scrolls smoothly to its page; setCurrentTab instead
                        // jumps without animation.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        // The navigator is attached before the bind call, so scroll events reach a laid-out tab
        // bar.
        magicIndicator.setNavigator(navigator);
        int showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE;
        // Dividers are requested only between titles and not at either end.
        navigator.getTitleContainer().setShowDividers(showDividers);
        // Links pager scroll and page changes to the indicator, so swipes move the line and the
        // title colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void setCurrentTab(int pos) {
        // Passing false switches pages at once, with no scroll animation.
        viewPager.setCurrentItem(pos, false);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes the whole host, and with it both tabs.
        finish();
        return true;
    }
}
