/*
 * Shows one channel's videos in a two-column grid, backed by VideoChannelPresenter. The channel id
 * reaches this fragment through its arguments under the key video_channel_id, the same key the
 * presenter reads in onExtras. The base class calls the hooks here. bindViews must run before
 * initViews and bindListeners, because they use titleView and backButton without null checks.
 */
package net.fenberen.android.dokidoki.video.channeldetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;

public class VideoChannelFragment extends BaseVideoListFragment<VideoChannelPresenter> {

    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected View emptyView;
    protected View backButton;


    /**
     * Stores the id under video_channel_id. If that key is absent, the presenter's getLong falls
     * back to -1 and it shows the empty view instead of loading.
     */
    public static VideoChannelFragment newInstance(long channelId) {
        VideoChannelFragment fragment = new VideoChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("video_channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        // The back button and onBackPressedSupport both just call finish, so the two ways out
        // behave the same.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * All four fields stay null until this runs, and later hooks depend on them.
     */
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_video_channel_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.ll_empty);
        backButton = findViewById(R.id.rl_back);
    }

    /**
     * Calls getRecyclerView, so recyclerView must already be bound by bindViews. Each row holds
     * two spans.
     */
    @Override
    public void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleView.setText(R.string.channel_title);
        // Only emptyView is null-checked, so a layout without ll_empty still works. When present,
        // it starts out hidden.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true marks the back press as consumed after finishing.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    protected VideoChannelPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoChannelPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_video_channel;
    }
}
