/*
 * Shows a two-column grid of recommended videos on top of the shared video list fragment. The base
 * class calls the hooks below: bindViews looks up the list, title and buttons, bindListeners wires
 * the close button, initViews sets the title and hides the manage button, and setupLayoutManager
 * installs the grid. The close button and the back key both call finish.
 */
package net.fenberen.android.dokidoki.video.recommendation;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.lib_core.base.BasePresenter;

public class VideoRecommendationFragment extends BaseVideoListFragment {

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to newPresenter so a subclass can return its own presenter; the saved state is
        // not used.
        return newPresenter(savedInstanceState);
    }

    public static VideoRecommendationFragment newInstance(long videoId) {
        VideoRecommendationFragment fragment = new VideoRecommendationFragment();
        Bundle args = new Bundle();
        // The id goes into the arguments bundle under "video_channel_id", which the framework
        // keeps when it recreates the fragment.
        args.putLong("video_channel_id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    protected TextView titleView;
    protected View manageButton;
    protected View closeButton;
    protected RecyclerView recyclerView;

    @Override
    public RecyclerView getRecyclerView() {
        // Stays null until bindViews has run, so setupLayoutManager depends on that order.
        return recyclerView;
    }

    protected VideoRecommendationPresenter newPresenter(Bundle savedInstanceState) {
        return new VideoRecommendationPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.recommendation_video_list_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_show);
        titleView = (TextView) findViewById(R.id.txt_title);
        manageButton = findViewById(R.id.btn_manage);
        closeButton = findViewById(R.id.btn_close);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupLayoutManager() {
        // Two spans per row; each item takes one span unless a span size lookup is set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        getRecyclerView().setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleView.setText(R.string.Video_YouMightLike);
        // findViewById returns null when the layout has no btn_manage, so the button is hidden
        // only if found; titleView has no such guard.
        if (manageButton != null) {
            manageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
