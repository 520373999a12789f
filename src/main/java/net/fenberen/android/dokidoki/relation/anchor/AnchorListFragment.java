/*
 * Shows the recommended-anchor list as one page of the relation tabs, reusing the shared
 * follow-list base and layout. Pull-to-refresh asks the presenter for a fresh first page, and the
 * presenter calls stopRefreshing when a request ends.
 */
package net.fenberen.android.dokidoki.relation.anchor;

import android.os.Bundle;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.followlist.BaseFollowListFragment;

/**
 * 主播列表
 */
public class AnchorListFragment extends BaseFollowListFragment<AnchorListPresenter> implements AnchorListView {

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
                // Checks the list itself rather than the content view, so a pull only starts a
                // refresh while the list is scrolled to its top.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }
        });
    }

    @Override
    public void stopRefreshing() {
        // Tolerates a call before bindViews has set the layout, and only ends a refresh that is
        // actually running.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected AnchorListPresenter createPresenter(Bundle extras) {
        return new AnchorListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_follow_list;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The same vertical animation is given for both enter and exit.
        return new FragmentAnimator(R.anim.vertical_enter, R.anim.vertical_enter);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so this page does not consume back itself.
        return false;
    }

    public static AnchorListFragment newInstance(User user) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }
}
