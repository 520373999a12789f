/*
 * Hosts the ranking screen: a tab strip over a three-page ViewPager whose pages all drive one
 * shared sticky header layout, plus two back icons. Base class hooks supply the layout id and call
 * bindViews, bindListeners and initViews, which wires up the pager. The presenter comes from
 * newPresenter, so a subclass can replace it. The back press and either back icon both finish the
 * screen, and the default slide animations are disabled.
 */
package net.fenberen.android.dokidoki.video.rank;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.dokidoki.video.ranking.RankPresenter;
import net.fenberen.android.dokidoki.video.ranking.RankView;

public class VideoRankFragment extends DokiBaseFragment implements RankView {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private StickyHeaderLayout headerLayout;
	private VideoRankPagerAdapter pagerAdapter;
	private View backIcon;
	private View backIcon2;


	@Override
	protected BasePresenter createPresenter(Bundle bundle) {
		return newPresenter(bundle);
	}

	public static VideoRankFragment newInstance() {
		return new VideoRankFragment();
	}

	protected RankPresenter newPresenter(Bundle params) {
		return new RankPresenter();
	}

	@Override
	protected int createContentView(Bundle savedInstanceState) {
		return R.layout.video_rank_fragment_layout;
	}


	@Override
	protected void bindViews(Bundle savedInstanceState) {
		viewPager = (ViewPager) findViewById(R.id.id_stickheaderlayout_viewpager);
		backIcon = findViewById(R.id.back_icon);
		backIcon2 = findViewById(R.id.back_icon2);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_stickheaderlayout_indicator);

		headerLayout = (StickyHeaderLayout) findViewById(R.id.root_view);
		headerLayout.setChangeColor(true);
	}

	@Override
	protected void bindListeners(Bundle savedInstanceState) {
		// Relies on bindViews having run first; otherwise backIcon and backIcon2 are still null
		// here.
		backIcon.setOnClickListener(backClickListener);
		backIcon2.setOnClickListener(backClickListener);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initPager();
	}

	/**
	 * Both back icons are handled alike, and clicks from any other view are ignored.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_icon:
				case R.id.back_icon2:
					finish();
					break;
			}
		}
	};

	public void initPager() {
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		pagerAdapter = new VideoRankPagerAdapter(getChildFragmentManager());
		// The header is handed over before the adapter is attached, because setPrimaryItem skips
		// linking the page's RecyclerView while the header is still null.
		pagerAdapter.setHeaderLayout(headerLayout);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0, false);
		// With three pages, a limit of 2 keeps every page alive from any position; for example,
		// from page 0, pages 1 and 2 are within two steps.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The index matches the adapter's titles: 0 day, 1 week, 2 month.
				EventTracker.trackVideoRankPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onBackPressedSupport() {
		finish();
		return true;
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		// 禁用默认的左右进出场动画
		return new FragmentAnimator(0, 0, 0, 0);
	}
}
