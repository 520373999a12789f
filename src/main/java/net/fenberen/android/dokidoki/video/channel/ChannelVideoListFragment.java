/*
 * Shows a channel's videos in a two-column grid with pull-to-refresh and an optional
 * activity-entrance banner above the list. A presenter (ChannelVideoListPresenter or a subclass)
 * drives the screen. The fragment forwards taps, refresh and load-more to it, and it calls back
 * through the ChannelView methods to start or finish refreshing, show messages and set the banner.
 * Views are looked up in bindViews before initViews uses them. initViews checks the presenter's
 * channel info first and stops early when it is invalid.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.DokiNestedScrollView;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ChannelVideoListFragment extends BaseVideoListFragment implements ChannelView {

    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;

    /**
     * Holds at most one ActivityEntranceLayout at a time and is hidden whenever no entrance info
     * is given.
     */
    private FrameLayout activityEntranceContainer;


    /**
     * With a null channel the fragment gets no arguments bundle at all; otherwise the channel is
     * stored under the "channel_info" key.
     */
    public static ChannelVideoListFragment newInstance(ChannelInfo channelInfo) {
        ChannelVideoListFragment fragment = new ChannelVideoListFragment();
        if (channelInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel_info", channelInfo);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return this.newPresenter(savedInstanceState);
    }

    /**
     * Overridable hook that createPresenter delegates to; savedInstanceState is ignored here.
     * Every presenter cast in this class expects the result to be a ChannelVideoListPresenter.
     */
    protected ChannelVideoListPresenter newPresenter(Bundle savedInstanceState) {
        return new ChannelVideoListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.channel_video_list_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.rv_show);

        activityEntranceContainer = (FrameLayout) findViewById(R.id.activity_entrance_container);


    }


    /**
     * Relies on refreshLayout being set in bindViews, and is called from initViews only for a
     * valid channel.
     */
    protected void setupPullToRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the recycler view (not the content argument) is at
                // its top and the static DokiNestedScrollView.interceptTouch flag is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header) && DokiNestedScrollView.interceptTouch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPresenter != null) {
                    ((ChannelVideoListPresenter) mPresenter).refresh();
                }
            }
        });
        refreshLayout.a(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With no presenter nothing is set up, not even the empty view.
        if (mPresenter != null) {
            if (!ChannelInfo.isValid(((ChannelVideoListPresenter) mPresenter).getChannelInfo())) {
                // Returning here skips super.initViews, so the base list setup never runs for an
                // invalid channel.
                showEmptyView();
                return;
            } else {
                setupPullToRefresh();
            }

            super.initViews(savedInstanceState);
        }

    }

    @Override
    public void finishRefresh() {
        refreshLayout.e();
    }

    @Override
    public void startRefresh() {
        refreshLayout.d();
    }

    @Override
    public void showToast(String toastMsg) {
        // The message is passed to UrlRouter.handle together with the host activity; if that
        // activity is not a BaseActivity the call does nothing.
        if (_mActivity instanceof BaseActivity) {
            UrlRouter.handle(toastMsg, (BaseActivity) _mActivity);
        }
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo activityEntranceInfo) {
        if (activityEntranceInfo != null) {
            ActivityEntranceLayout layout = new ActivityEntranceLayout(getActivity());
            // Clearing first makes repeated calls replace the banner instead of stacking new
            // layouts in the container.
            activityEntranceContainer.removeAllViews();
            activityEntranceContainer.addView(layout);

            layout.bindData(activityEntranceInfo);
            layout.setVisibility(View.VISIBLE);
            activityEntranceContainer.setVisibility(View.VISIBLE);
        } else {
            activityEntranceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each time the fragment becomes visible, the presenter is told after the base class has
     * handled it.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ((ChannelVideoListPresenter) mPresenter).onVisible();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List data) {
        // The listener turns list gestures into presenter calls; empty-count updates are ignored.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onUpdateEmptyView(int count) {

            }

            @Override
            public boolean onItemClick(int position) {
                ((ChannelVideoListPresenter) mPresenter).onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Only taps on the avatar view are forwarded; child views with any other id do
                // nothing here.
                switch (view.getId()) {
                    case R.id.img_avatar:
                        ((ChannelVideoListPresenter) mPresenter).onAvatarClick(position);
                        break;
                }
            }

            @Override
            public void onItemAdapterViewClick(View view, int position, int adapterPosition) {
                ((ChannelVideoListPresenter) mPresenter).onItemChildClick(position, adapterPosition);
            }

            @Override
            public void onLoadMore() {
                // Load-more requests are dropped while no presenter exists.
                if (mPresenter != null) {
                    ((ChannelVideoListPresenter) mPresenter).loadData(false, false);
                }
            }
        });

        setupAdapter(adapter);
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setupLayoutManager() {
        // A span count of 2 puts two items on each row, so positions 0 and 1 share the first row
        // and 2 and 3 the second.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        getRecyclerView().setLayoutManager(layoutManager);
    }
}
