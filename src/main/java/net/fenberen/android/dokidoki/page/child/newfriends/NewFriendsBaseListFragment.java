/*
 * Shared base for the membership notice lists. It binds a RecyclerView to a LoadViewHelper that
 * switches among loading, failure, empty and content states, and it forwards retry and load-more
 * requests to the presenter. The presenter calls createAdapter with its data and calls the state
 * methods as its requests progress. Subclasses only supply the presenter and the empty-state text.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public abstract class NewFriendsBaseListFragment extends DokiBaseFragment<MembershipListPresenter> implements MembershipListView {

    protected RecyclerView recyclerView;
    /**
     * Wraps the recycler view and is created in bindViews, so the state methods and bindListeners
     * depend on bindViews having run first.
     */
    protected LoadViewHelper loadViewHelper;

    @Override
    protected int createContentView(Bundle state) {
        return R.layout.fragment_new_friends_list;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.hideEmptyRetryBtn();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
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
    protected void bindViews(Bundle state) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle state) {
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                // Tapping the failure view reloads from the start through the presenter; tapping
                // the empty view does nothing.
                mPresenter.refresh();
            }

            @Override
            public void onClickEmptyView() {

            }
        });
    }

    @Override
    protected void initViews(Bundle state) {

    }

    /**
     * Called with the initial items. It attaches the adapter, a vertical layout manager and a
     * divider decoration to the recycler view, then returns the adapter to the caller.
     */
    @Override
    public BaseRecyclerAdapter<BaseItem> createAdapter(List<BaseItem> data) {
        BaseRecyclerAdapter<BaseItem> adapter = new BaseRecyclerAdapter<>(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list asks the presenter for the next page.
                super.onLoadMore();
                mPresenter.loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A half-dp gap above every row, the first included, shows the background through
                // as a hairline divider.
                outRect.top = DisplayUtils.dpToPx(0.5f);
            }
        });
        return adapter;
    }
}
