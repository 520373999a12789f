/*
 * One tab page of the tag screen: a two-column grid of the tag's videos, which
 * VideoTagListPresenter loads and pages.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.dokidoki.video.model.VideoTag;

public class VideoTagListFragment extends BaseVideoListFragment<VideoTagListPresenter> {

    protected RecyclerView recyclerView;
    /**
     * The pager passes the tab position as rankType. The presenter reads it back from "rank_type":
     * 0 orders by "hot" and any other value by "new".
     */
    public static VideoTagListFragment newInstance(VideoTag tag, int rankType) {
        VideoTagListFragment fragment = new VideoTagListFragment();

        Bundle args = new Bundle();
        args.putParcelable("video_tag", tag);
        args.putInt("rank_type", rankType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Null until bindViews runs; the pager adapter checks for null before using it.
        return recyclerView;
    }


    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
    }

    @Override
    public void setupRecyclerView() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    protected VideoTagListPresenter createPresenter(Bundle extras) {
        return new VideoTagListPresenter();
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.fragment_video_list;
    }

}
