/*
 * Fragment that shows one channel's video feed in a two-column grid inside a pull-to-refresh
 * frame, with an optional activity-entrance banner above it. The lifecycle hooks bind the views
 * first. initViews then checks the presenter's channel before it installs the refresh handler and
 * runs base setup. The presenter drives the fragment through ChannelVideoView. User actions go the
 * other way: pull gestures, item, banner and bottom-view clicks, and end-of-list loads are all
 * sent to the presenter by the handler and by the adapter listener built in createAdapter.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelMarker;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.DokiNestedScrollView;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ChannelVideoFragment extends BaseVideoListFragment<ChannelVideoPresenter> implements ChannelVideoView, ChannelMarker {

    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    private FrameLayout entranceContainer;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        // Later methods use these lookups without null checks: stopRefresh, refreshContent and
        // showActivityEntrance all dereference the fields directly.
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        entranceContainer = (FrameLayout) findViewById(R.id.entrance_container);
    }

    @Override
    public void setupRecyclerView() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        getRecyclerView().setLayoutManager(layoutManager);
    }

    protected void initPtrHandler() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh only when the list is at its top and the outer scroll view allows it
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header) && DokiNestedScrollView.interceptTouch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull gesture reuses the presenter's onLoadMore, which calls loadData(false,
                // true) and places the fetched page in front of the current items.
                if (mPresenter == null) {
                    return;
                }
                mPresenter.onLoadMore();
            }
        });
        // Horizontal drags are not taken as pulls, so sideways gestures reach the content.
        refreshLayout.disableWhenHorizontalMove(true);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without a presenter nothing is set up. With an invalid channel the empty view is shown,
        // and both the refresh handler and base initialisation are skipped, so the list is never
        // built.
        if (mPresenter == null) {
            return;
        }

        if (!ChannelInfo.isValid(mPresenter.getChannelInfo())) {
            showEmptyView();
            return;
        }
        initPtrHandler();
        super.initViews(savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_channel_content_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mPresenter.tryRefreshList();
    }

    /**
     * A null channelInfo leaves the fragment without arguments. The "channel_info" key must match
     * the one ChannelVideoPresenter.onExtras reads.
     */
    public static ChannelVideoFragment newInstance(ChannelInfo channelInfo) {
        ChannelVideoFragment fragment = new ChannelVideoFragment();
        if (channelInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel_info", channelInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void stopRefresh() {
        // The presenter calls this from the request's onEnd to close the pull-to-refresh indicator
        // after success or failure.
        refreshLayout.refreshComplete();
    }

    @Override
    protected ChannelVideoPresenter createPresenter(Bundle arguments) {
        return new ChannelVideoPresenter();
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo info) {
        // A null info hides the container. Otherwise any earlier entrance view is removed before
        // the new one is added, so repeated calls never stack banners.
        if (info != null) {
            ActivityEntranceLayout layout = new ActivityEntranceLayout(getActivity());
            entranceContainer.removeAllViews();
            entranceContainer.addView(layout);
            layout.init(info);
            layout.setVisibility(View.VISIBLE);
            entranceContainer.setVisibility(View.VISIBLE);
        } else {
            entranceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshContent() {
        // Starts the refresh frame from code. The presenter calls this from refreshList3 when the
        // list already has items.
        refreshLayout.autoRefresh();
    }

    @Override
    public void showToast(String message) {
        // The string, which is a banner's open URL when it comes from onBannerClick, goes to
        // OpenUrlHandler only when the host activity is a BaseActivity. Otherwise it is dropped.
        SupportActivity activity = _mActivity;
        if (activity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(message, activity);
        }
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // Forwards adapter events to the presenter: whole-item clicks, clicks inside an item's
        // adapter view (routed to banner handling), and child-view clicks.
        BaseRecyclerAdapter recyclerAdapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClicked(position);
                return true;
            }

            @Override
            public void onItemAdapterViewClick(View view, int position, int viewType) {
                // viewType is passed on as the banner index that onBannerClick bounds-checks.
                mPresenter.onBannerClick(position, viewType);
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Only the child with id item_bottom counts. Other child clicks are ignored.
                if (view.getId() == R.id.item_bottom) {
                    mPresenter.onItemViewClicked(position);
                }
            }

            @Override
            public void onLoadMore() {
                // Reaching the list's end calls loadData(false, false). That call appends the next
                // page through adapter.onLoadMoreComplete instead of rebuilding the list.
                if (mPresenter == null) {
                    return;
                }
                mPresenter.loadData(false, false);
            }

            @Override
            public void onUpdateEmptyView(int size) {

            }
        });
        setupAdapter(recyclerAdapter);
        return recyclerAdapter;
    }
}
