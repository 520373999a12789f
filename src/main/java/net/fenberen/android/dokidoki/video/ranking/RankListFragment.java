package net.fenberen.android.dokidoki.video.ranking;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;

public class RankListFragment extends BaseVideoListFragment<RankListPresenter> {
    protected RecyclerView recyclerView;

    /**
     * Stores the rank type under "rank_type", the key RankListPresenter.onExtras reads, so the
     * presenter knows which ranking to request.
     */
    public static RankListFragment newInstanceWithRankType(int rankType) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int createContentView(Bundle savedState) {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected void bindViews(Bundle savedState) {
        super.bindViews(savedState);
        // Runs after the base binding so that getRecyclerView returns this list to the base class
        // and to RankPagerAdapter.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void setupRecyclerView() {
        // Two columns, so the ranked videos are laid out in a grid two items wide.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        getRecyclerView().setLayoutManager(manager);
    }

    @Override
    protected RankListPresenter createPresenter(Bundle savedState) {
        return new RankListPresenter();
    }
}
