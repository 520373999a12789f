/*
 * Hosts the ranking screen: a ViewPager of three ranking lists under a tab strip, with a sticky
 * header that follows whichever list is showing. bindViews finds the views, bindListeners wires
 * the back and close buttons, and initViews builds the pager. The pager setup uses the sticky
 * header that bindViews found. Leaving through the back press or either button finishes the
 * fragment.
 */
package net.fenberen.android.dokidoki.video.ranking;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;

public class RankTabFragment extends AppFragment<RankPresenter> implements RankView {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private RankPagerAdapter pagerAdapter;
    private StickyHeaderLayout stickyHeader;


    private View backButton;
    private View closeButton;

    public static RankTabFragment newInstance() {
        return new RankTabFragment();
    }

    public void setupViewPager() {
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        // The header must already be bound here; the adapter keeps this reference to follow the
        // current page's list.
        pagerAdapter.setStickyHeader(stickyHeader);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // rebuild a list or reload its data.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Reports the index of the page the user selected, which is also its rank type.
                EventTracker2.setTopListId(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected int createContentView(Bundle savedState) {
        return R.layout.fragment_rank_tab;
    }

    @Override
    protected RankPresenter createPresenter(Bundle savedState) {
        return new RankPresenter();
    }

    @Override
    protected void bindViews(Bundle savedState) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        stickyHeader = (StickyHeaderLayout) findViewById(R.id.sticky_header);
        stickyHeader.setChangeColor(true);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(finishClickListener);
        closeButton.setOnClickListener(finishClickListener);
    }

    @Override
    protected void initViews(Bundle savedState) {
        setupViewPager();

    }

    /**
     * Shared by both buttons; the id check finishes only for the back and close buttons.
     */
    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                case R.id.close_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Zero for every animation, so this fragment enters and leaves without a transition.
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
