/*
 * Builds the main music picker page, with a horizontal row of categories above a two-tab pager of
 * music lists. setupViewPager creates the two list pages with fixed category ids and keeps them in
 * pageFragments. A tab click refreshes that tab's page. createCategoryAdapter receives the
 * category items and wires up the category row, and a category click is passed to the presenter by
 * position. startBgmList opens a category page on top of this one. Closing finishes this page, and
 * also the dialog-style root fragment when that is its parent.
 */
package net.fenberen.android.dokidoki.video.bgm.page;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.item.VideoBgmCategoryItem;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmCategoryPresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmCategoryView;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoBgmFragment extends DokiBaseFragment<VideoBgmCategoryPresenter> implements VideoBgmCategoryView {

    private TextView uploadView;
    private ImageView closeButton;
    private RecyclerView categoryList;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Slot 0 is the popular list and slot 1 the favourites list, matching getPageTitle.
     * instantiateItem overwrites each slot with the fragment the pager actually attaches, so tab
     * clicks reach the live page.
     */
    private Fragment[] pageFragments = new Fragment[2];

    public static VideoBgmFragment newInstance() {
        return new VideoBgmFragment();
    }

    @Override
    protected VideoBgmCategoryPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmCategoryPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_video_bgm;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        uploadView = (TextView) findViewById(R.id.tv_upload);
        closeButton = (ImageView) findViewById(R.id.img_close);
        categoryList = (RecyclerView) findViewById(R.id.rv_category);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upload click has no action
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page finishes first. When it sits inside the root dialog fragment, that
                // parent is finished as well, so the whole picker closes.
                VideoBgmFragment.this.finish();

                Fragment parentFragment = VideoBgmFragment.this.getParentFragment();
                if (parentFragment instanceof VideoBgmRootFragment) {
                    VideoBgmRootFragment videoParent = (VideoBgmRootFragment) parentFragment;
                    videoParent.finish();
                }

            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupViewPager();
    }


    private void setupViewPager() {
        // 设置默认分类的标识ID 热门和我的收藏
        pageFragments[0] = VideoBgmListFragment.newInstance(12347);
        // The index order must match getPageTitle: position 0 is titled popular and position 1
        // favourites.
        pageFragments[1] = VideoBgmListFragment.newInstance(83762);

        viewPager.setAdapter(new VideoBgmPagerAdapter(getChildFragmentManager()));
        // With only two pages and a limit of 1, both list pages stay alive once they are created.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(int position) {
                // A position outside the two slots is ignored, and so is a slot that does not hold
                // a list page.
                if (position >= 0 && position < pageFragments.length) {
                    Fragment fragment = pageFragments[position];
                    if (fragment instanceof VideoBgmListFragment) {
                        VideoBgmListFragment listPage = (VideoBgmListFragment) fragment;
                        // Each tab click refreshes that tab's list and scrolls it back to the
                        // first row.
                        listPage.reloadBgm();
                    }
                }

            }
        });
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public BaseRecyclerAdapter createCategoryAdapter(List<VideoBgmCategoryItem> categories) {

        // Clicks are forwarded by position only, so positions must line up with the categories
        // list passed in here.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter<>(categories, new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        mPresenter.onCategoryClick(position);
                        return true;
                    }
                }

        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(baseRecyclerAdapter);
        categoryList.setItemAnimator(null);
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // Every item except the first gets a 34 dp left gap, so the row has no leading
                // margin. For example, position 0 gets 0 and position 1 gets 34 dp. A view with no
                // adapter position (-1) also gets no gap.
                if (childPosition > 0) outRect.left = DisplayUtils.dpToPx(34);
            }
        });
        return baseRecyclerAdapter;
    }

    @Override
    public void startBgmList(String title, int categoryId) {
        // Opens the category page on top of this one. That page keeps the title and id in its
        // arguments.
        start(VideoBgmCategoryFragment.newInstance(title, categoryId));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so the back key is left to other handlers. The category and root pages
        // instead finish and consume it.
        return false;
    }

    /**
     * A fixed two-page adapter over pageFragments. getItem sends any position other than 0 to slot
     * 1.
     */
    class VideoBgmPagerAdapter extends FragmentPagerAdapter {
        public VideoBgmPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? pageFragments[0] : pageFragments[1];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager reuses restored fragments, so the array tracks what is
            // attached.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                // Uses the same 0-or-1 mapping as getItem, so a fragment restored after recreation
                // replaces the freshly built one in the array.
                pageFragments[position == 0 ? 0 : 1] = (Fragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 take their titles from string resources. Any other position falls
            // back to the superclass, which returns null.
            return (position == 0 ? VideoBgmFragment.this.getString(R.string.Video_CategoryPopular)
                    : position == 1 ? VideoBgmFragment.this.getString(R.string.Video_MyFavBGM) : super.getPageTitle(position));
        }
    }
}
