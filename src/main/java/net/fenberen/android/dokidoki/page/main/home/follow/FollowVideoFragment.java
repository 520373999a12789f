/*
 * Shows a video list in a two-column grid with pull-to-refresh, built on BaseVideoListFragment. A
 * pull gesture calls refresh on the FollowVideoPresenter, and load-more calls loadData. Item and
 * avatar clicks are forwarded to the same presenter. Each time the fragment becomes visible with a
 * logged-in account, it calls tryRefreshList. The presenter controls the refresh header and the
 * empty state through hideLoadingView, startRefresh and showNotLoginView.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class FollowVideoFragment extends BaseVideoListFragment implements FollowVideoView {
    protected PtrClassicFrameLayout ptrFrame;
    protected RecyclerView recyclerView;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return createVideoPresenter(bundle);
    }

    public static FollowVideoFragment newInstance() {
        return new FollowVideoFragment();
    }

    /**
     * Supplies the list used by the span lookup below. It is null until bindViews has run.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.rv_show);
    }

    protected FollowVideoPresenter createVideoPresenter(Bundle bundle) {
        return new FollowVideoPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.follow_video_list_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Runs after super.initViews and relies on ptrFrame and recyclerView, which bindViews
        // already assigned.
        setupPullToRefresh();
    }

    protected void setupPullToRefresh() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Checks recyclerView itself rather than the content view passed in, so a pull
                // starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh gesture that arrives without a presenter is ignored and is not
                // forwarded.
                if (mPresenter != null) {
                    ((FollowVideoPresenter) mPresenter).refresh();
                }
            }
        });
        // Keeps horizontal drags from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Replaces the base method with an empty body, so this fragment adds no exposure tracking
     * setup.
     */
    @Override
    protected void setupExposureTracking() {

    }

    @Override
    public BaseRecyclerAdapter createAdapter(List itemList) {
        BaseRecyclerAdapter adapter;
        // onItemClick returns true after forwarding the position, which reports the click as
        // handled.
        adapter = new BaseRecyclerAdapter<>(itemList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((FollowVideoPresenter)mPresenter).onItemClicked(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Only clicks on the avatar view reach the presenter. Clicks on any other view id
                // fall through the switch unhandled.
                switch (view.getId()) {
                    case R.id.img_avatar: {
                        ((FollowVideoPresenter)mPresenter).onItemViewClicked(position);
                    }
                    break;
                }
            }

            @Override
            public void onItemAdapterViewClick(View adapterView, int position, int index) {

            }

            @Override
            public void onUpdateEmptyView(int size) {

            }

            @Override
            public void onLoadMore() {
                // Forwards load-more to the presenter with both loadData flags set to false, and
                // skips it when there is no presenter.
                if (mPresenter != null) {
                    ((FollowVideoPresenter)mPresenter).loadData(false, false);
                }
            }
        });
        // Lets the base class attach or configure the adapter before it is returned.
        setupAdapter(adapter);
        return adapter;
    }

    @Override
    public void setupRecyclerView() {
        // A grid two spans wide. For example, the items [NoFollowVideoItem, VideoFeedItem,
        // VideoFeedItem] give one full-width row followed by a row of two videos side by side.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // NoFollowVideoItem spans both columns and VideoFeedItem spans one. A missing
                // item, an unknown item type or a non-FlexibleAdapter takes the full width of 2.
                if (getRecyclerView().getAdapter() instanceof FlexibleAdapter) {
                    FlexibleAdapter adapter = (FlexibleAdapter) getRecyclerView().getAdapter();
                    IFlexible item = adapter.getItem(position);

                    if (item == null) {
                        return 2;
                    }

                    if (item instanceof NoFollowVideoItem) {
                        return 2;
                    } else if (item instanceof VideoFeedItem) {
                        return 1;
                    }
                }
                return 2;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    public void hideLoadingView() {
        // Ends the pull-to-refresh header animation, which is shown whether the refresh came from
        // a pull or from startRefresh.
        ptrFrame.refreshComplete();
    }

    @Override
    public void startRefresh() {
        // Opens the header as if pulled, which reaches onRefreshBegin above and so the presenter's
        // refresh.
        ptrFrame.autoRefresh();
    }

    @Override
    public void showNotLoginView() {
        // Hides the extra empty view, then puts the login label on the retry button and the
        // not-logged-in tip in the text before the empty view is shown.
        loadViewHelper.hideEmptyExtraView();
        loadViewHelper.setEmptyRetryBtn(ResUtils.getString(R.string.Common_Login));
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Tip_NotLogInYet));
        loadViewHelper.showEmptyView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Without a logged-in account, becoming visible triggers no refresh at all.
        if (AccountManager.getInstance().isLogin()) {
            ((FollowVideoPresenter)mPresenter).tryRefreshList();
        }
    }
}
