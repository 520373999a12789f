/*
 * Base fragment for a paged membership list. It finds the recycler view and wraps it in a
 * LoadViewHelper that switches between the loading, empty, failed and content states. It builds
 * the adapter when the MembershipListPresenter asks for it through createAdapter. User actions go
 * back to the presenter: tapping the fail view calls refresh, and reaching the end of the list
 * calls loadMore. The presenter drives the state methods below.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public abstract class AbstractMembershipListPage extends DokiBaseFragment<MembershipListPresenter> implements MembershipListView {

    protected RecyclerView recyclerView;

    protected LoadViewHelper loadViewHelper;

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Relies on loadViewHelper having been set in bindViews.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }

            @Override
            public void onClickEmptyView() {
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public BaseRecyclerAdapter<BaseItem> createAdapter(List<BaseItem> items) {
        // Called from the presenter's onViewCreated. The presenter keeps the returned adapter and
        // feeds later pages into it.
        BaseRecyclerAdapter<BaseItem> adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener(){
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Hands paging to the presenter, whose in-flight guard ignores this call while a
                // request is still running.
                mPresenter.loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a half-dp gap above every row.
                outRect.top = DisplayUtils.dpToPx(0.5f);
            }
        });
        return adapter;
    }

    @Override
    public void showEmptyView() {
        // The empty state offers no retry: its button is hidden and onClickEmptyView does nothing.
        loadViewHelper.showEmptyView();
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.hideEmptyRetryBtn();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.page_new_friends_tab;
    }

}
