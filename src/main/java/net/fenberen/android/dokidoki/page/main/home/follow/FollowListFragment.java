package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelAdapter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * The follow channel's live tab: the followed anchors' live shows, or suggested anchors when none
 * of them is live.
 */
public class FollowListFragment extends ChannelListFragment<FollowListPresenter> implements FollowListView {

    private PtrClassicFrameLayout pullRefreshLayout;

    public static FollowListFragment newInstance() {
        return new FollowListFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.home_channel_fragment;
    }

    @Override
    protected FollowListPresenter createPresenter(Bundle savedInstanceState) {
        return new FollowListPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks recyclerView rather than content, so a pull starts only when the list is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header stays until showLoading or onRefreshComplete calls
                // refreshComplete.
                mPresenter.refreshList();
            }
        });
        // Drags that are mostly horizontal do not start a pull.
        pullRefreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The presenter loads only for a logged-in user, so it is asked only then.
        if (AccountManager.getInstance().isLogin()) {
            mPresenter.tryRefreshList3();
        }
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> data) {
        BaseRecyclerAdapter adapter = new ChannelAdapter<>(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // The footer and loadMore both lead to loadMoreShows.
                mPresenter.loadMoreShows();
            }
        });
        // Attached here, so the adapter the presenter keeps is the one on screen.
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void showShows(List<Show> shows, int position) {
        openShowDetail(shows, position);
    }

    @Override
    public void showEmptyView2() {
        // Passes on to the empty view of the base fragment.
        showEmptyView();
    }

    /**
     * Called when a request for the list ends.
     */
    @Override
    public void showLoading() {
        // Same as onRefreshComplete: ends the pull header.
        pullRefreshLayout.refreshComplete();
    }

    @Override
    public void loadMore() {
        mPresenter.loadMoreShows();
    }

    @Override
    public void onRefreshComplete() {
        pullRefreshLayout.refreshComplete();
    }
}
