/*
 * Top screen of the picker: a horizontal row of categories over a two-tab pager, with close and
 * search buttons. VideoBgmCategoryPresenter fills the row, and on a category tap startBgmList
 * opens a VideoBgmPageFragment on top. The tabs hold two VideoBgmListFragment pages, one for
 * category 12347 and one for the favourites category 83762; tapping a tab makes its page scroll to
 * the top and refresh. The pager adapter and the tab listener share the pages array, and
 * instantiateItem keeps it pointing at the fragments actually shown.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import net.fenberen.android.dokidoki.R;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.item.VideoBgmCategoryItem;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoBgmTabsFragment extends AppFragment<VideoBgmCategoryPresenter> implements VideoBgmCategoryView {

    private TextView searchButton;
    private ImageView closeButton;
    private RecyclerView categoryList;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Two slots, one per tab. setupTabs fills them, and they are overwritten with whatever
     * fragment the pager attaches.
     */
    private Fragment[] pages = new Fragment[2];

    public static VideoBgmTabsFragment newInstance() {
        return new VideoBgmTabsFragment();
    }

    @Override
    protected VideoBgmCategoryPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmCategoryPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493152;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Needs viewPager and tabStrip from bindViews.
        setupTabs();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this fragment and, when it sits inside a VideoBgmActivity, the host as
                // well, so the whole picker closes and not just this screen.
                finish();

                Fragment parent = getParentFragment();
                if (parent instanceof VideoBgmActivity) {
                    ((VideoBgmActivity) parent).finish();
                }
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        searchButton = (TextView) findViewById(2131298921);
        closeButton = (ImageView) findViewById(2131297312);
        categoryList = (RecyclerView) findViewById(2131298262);
        tabStrip = (PagerSlidingTabStrip) findViewById(2131298447);
        viewPager = (ViewPager) findViewById(2131299196);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false, so the press is not handled here.
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.anim_7f01002c, R.anim.anim_7f01002c);
    }

    @Override
    public void startBgmList(String name, int categoryId) {
        // Pushes the category page on top of this screen, with the category's name as its title.
        start(VideoBgmPageFragment.newInstance(name, categoryId));
    }

    @Override
    public BaseRecyclerAdapter createCategoryAdapter(List<VideoBgmCategoryItem> list) {
        BaseRecyclerAdapter.FlexibleListener listener = new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onCategoryClick(position);
                return true;
            }
        };
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(list, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(adapter);
        // With no item animator, refreshing the row does not animate its items.
        categoryList.setItemAnimator(null);
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: rows 1, 2 and 3 get a 34 dp gap on their left and row 0 gets none, so
                // the gaps fall only between categories. A view no longer in the adapter reports
                // -1 and gets no gap.
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.left = DisplayUtils.dpToPx(34.0F);
                }
            }
        });
        return adapter;
    }

    private void setupTabs() {
        // the second tab (category 83762) lists the favorites
        pages[0] = VideoBgmListFragment.newInstance(12347);
        pages[1] = VideoBgmListFragment.newInstance(83762);
        viewPager.setAdapter(new VideoBgmTabsAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 1 keeps the unseen page alive too, so each list keeps
        // its rows when the user switches tabs.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(int position) {
                // Goes through pages, so it reaches the fragment that instantiateItem recorded,
                // including a restored one.
                if (position >= 0 && position < pages.length) {
                    Fragment page = pages[position];
                    if (page instanceof VideoBgmListFragment) {
                        ((VideoBgmListFragment) page).scrollToTopAndRefresh();
                    }
                }
            }
        });
    }

    class VideoBgmTabsAdapter extends FragmentPagerAdapter {

        public VideoBgmTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the second page; getCount keeps positions to 0 and
            // 1.
            if (position == 0) {
                return pages[0];
            }
            return pages[1];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keep pages in step with the fragments the pager actually shows, including restored
            // ones.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from string resources; any other position falls back to the default
            // title.
            if (position == 0) {
                return getString(2131822453);
            }
            if (position == 1) {
                return getString(2131822490);
            }
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
