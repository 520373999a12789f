/*
 * Shows the users that the given User follows, as one page of the relation tabs, on the shared
 * follow-list base and layout. Pull-to-refresh triggers a fresh first page from the presenter,
 * which calls stopRefreshing when a request ends. When the list is empty, its empty view shows a
 * hint text and no retry button.
 */
package net.fenberen.android.dokidoki.relation.follow;

import android.os.Bundle;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.followlist.BaseFollowListFragment;

/**
 * 关注列表
 */
public class FollowListFragment extends BaseFollowListFragment<FollowListPresenter> implements FollowListView {

    private PtrFrameLayout refreshLayout;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the list instead of the content view, so a pull only starts a refresh
                // while the list is scrolled to its top.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }
        });
    }

    @Override
    public void stopRefreshing() {
        // Tolerates a call before bindViews has set the layout, and only completes a refresh that
        // is actually running.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Runs after the base setup, then changes the empty view: the retry button is hidden and a
        // hint to follow friends is shown in its place.
        super.initViews(savedInstanceState);
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.setEmptyRetryText(getString(R.string.follow_list_follow_friend_toast));
    }

    @Override
    protected FollowListPresenter createPresenter(Bundle extras) {
        return new FollowListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_follow_list;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.vertical_enter, R.anim.vertical_enter);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so this page does not consume back itself.
        return false;
    }

    /**
     * The "USER" key is the same one the tab fragment uses for its own arguments.
     */
    public static FollowListFragment newInstance(User user) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }
}
