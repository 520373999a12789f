/*
 * Shows a two-column grid of followed videos inside a pull-to-refresh frame and passes user
 * actions to a FollowVideoPresenter. bindViews looks up the refresh frame and the list. initViews
 * then calls its super version and installs the pull handler, so the views must be bound before
 * initViews runs. A pull or a refreshContent call ends in the presenter's refresh, and
 * hideLoadingView stops the pull animation. A logged-out state is shown as the empty view, turned
 * into a login prompt.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItem;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class FollowFragment extends BaseVideoListFragment<FollowVideoPresenter> implements FollowView {

    /**
     * Pull-to-refresh container found in bindViews; it is null until then, and
     * setupRefreshHandler, hideLoadingView and refreshContent all dereference it.
     */
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }


    @Override
    protected int createContentView(Bundle savedInstanceState) {
        // Layout resource returned as this fragment's content view; bindViews expects it to hold
        // views with the ids refresh_layout and recycler_view.
        return 2131493071;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns the list found in bindViews, so it is null before that call.
        return recyclerView;
    }

    @Override
    protected void setupExposureTracking() {
        // 不需要
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void setupRecyclerView() {
        // Two spans per row; the lookup below decides for each position whether an item fills one
        // span or both.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is read on every lookup, so a later adapter swap is picked up
                // without rebuilding the layout manager.
                if (getRecyclerView().getAdapter() instanceof FlexibleAdapter) {
                    IFlexible item = ((FlexibleAdapter<?>) getRecyclerView().getAdapter()).getItem(position);
                    if (item == null) {
                        // Unknown or missing items take the full width of 2; NoFollowVideoItem
                        // takes the full width of 2, and each VideoFeedItem takes one column.
                        return 2;
                    }
                    if (item instanceof NoFollowVideoItem) {
                        return 2;
                    } else if (item instanceof VideoFeedItem) {
                        return 1;
                    }
                }
                // Any other item type also fills the whole row, as does an adapter that is not a
                // FlexibleAdapter (including none at all).
                return 2;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    protected void setupRefreshHandler() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the recycler view rather than the content view passed in, so a pull
                // starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPresenter == null) {
                    return;
                }
                mPresenter.refresh();
            }
        });
        // Keeps the pull gesture from claiming horizontal drags, so sideways swipes still reach
        // other views.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Runs after super.initViews and needs refreshLayout, so bindViews must already have run.
        setupRefreshHandler();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (AccountManager.getInstance().isLogin()) {
            // 已经登录的情况，再次显示时需要刷新
            mPresenter.tryRefreshList();
        }
    }

    @Override
    public void showNotLoginView() {
        // 显示未登录空白提示
        loadViewHelper.hideEmptyExtraView();
        // Reuses the empty view as a login prompt: extra content is hidden, and the retry button
        // gets the login label and its message text before the view is shown.
        loadViewHelper.setEmptyRetryBtn(ResUtils.getString(R.string.Common_Login));
        loadViewHelper.setEmptyRetryText(ResUtils.getString(2131822248));
        loadViewHelper.showEmptyView();
    }

    @Override
    public void hideLoadingView() {
        // Ends the pull animation whenever the loading state is cleared.
        refreshLayout.refreshComplete();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // Whole-item clicks and profile-view clicks go to the presenter by position. Other child
        // clicks and the empty-view callback are ignored.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemAdapterViewClick(View view, int position, int viewId) {

            }

            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClicked(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Only clicks on the view with id profile are forwarded; other child views do
                // nothing here.
                if (view.getId() == R.id.profile) {
                    mPresenter.onItemViewClicked(position);
                }
            }

            @Override
            public void onUpdateEmptyView(int size) {

            }

            @Override
            public void onLoadMore() {
                if (mPresenter == null) {
                    return;
                }
                // Each load-more request calls loadData with both flags false; before the
                // presenter exists the request is dropped.
                mPresenter.loadData(false, false);
            }
        });
        // The adapter goes through setupAdapter before the caller receives it.
        setupAdapter(adapter);
        return adapter;
    }

    @Override
    protected FollowVideoPresenter createPresenter(Bundle savedInstanceState) {
        return new FollowVideoPresenter();
    }

    @Override
    public void refreshContent() {
        // Starts the pull animation in code, which goes through the handler's onRefreshBegin and
        // so reaches the presenter's refresh.
        refreshLayout.autoRefresh();
    }
}
