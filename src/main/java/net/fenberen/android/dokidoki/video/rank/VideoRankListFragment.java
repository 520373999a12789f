/*
 * Shows one ranking page as a two-column grid, with the rank type carried in the "rank_type"
 * argument. It supplies the layout, the RecyclerView lookup and the grid layout manager, and
 * leaves the rest of the list handling to BaseVideoListFragment.
 */
package net.fenberen.android.dokidoki.video.rank;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.dokidoki.video.ranking.RankListPresenter;
import net.fenberen.android.lib_core.base.BasePresenter;

public class VideoRankListFragment extends BaseVideoListFragment {
	protected RecyclerView recyclerView;

	@Override
	protected BasePresenter createPresenter(Bundle bundle) {
		return newPresenter(bundle);
	}

	/**
	 * VideoRankPagerAdapter passes its page index, 0 to 2, as the rank type.
	 */
	public static VideoRankListFragment newInstance(int rankType) {
		VideoRankListFragment frg = new VideoRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("rank_type", rankType);
		frg.setArguments(bundle);
		return frg;
	}

	protected RankListPresenter newPresenter(Bundle params) {
		return new RankListPresenter();
	}

	@Override
	protected void bindViews(Bundle savedInstanceState) {
		super.bindViews(savedInstanceState);
		// Until this runs, getRecyclerView returns null, and VideoRankPagerAdapter checks for that
		// case before linking the header.
		recyclerView = (RecyclerView) findViewById(R.id.rv_show);
	}

	@Override
	public RecyclerView getRecyclerView(){
		return recyclerView;
	}

	@Override
	protected int createContentView(Bundle savedInstanceState) {
		return R.layout.fragment_video_rank;
	}

	@Override
	public void setupRecyclerView() {
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		getRecyclerView().setLayoutManager(manager);
	}
}
