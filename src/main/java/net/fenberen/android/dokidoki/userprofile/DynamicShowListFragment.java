/*
 * Shows one user's live history as a white-backed, two-column vertical grid, reusing the
 * dynamic_layout_v2 layout with a different title. The fragment is created with a user id string
 * in its arguments and gets a DynamicShowListPresenter. That presenter receives the adapter from
 * createAdapter, requests more items through the adapter's load-more callback, and reloads when
 * the empty or failed view is tapped. bindListeners and initViews both use the views and the
 * LoadViewHelper found in bindViews, so bindViews must run first. Back always closes the fragment.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class DynamicShowListFragment extends DokiBaseFragment<DynamicShowListPresenter> implements DynamicShowListView {

    private RecyclerView recyclerView;
    private TextView titleView;
    private View manageButton;
    private View backButton;

    // 内容的背景颜色，设为白色
    private View contentBackground;

    private View loadingContainer;
    private LoadViewHelper loadViewHelper;

    @Override
    protected DynamicShowListPresenter createPresenter(Bundle savedInstanceState) {
        return providePresenter(savedInstanceState);
    }

    /**
     * Stores only the id string, under "USER_ID", while the sibling fragments here store a whole
     * User under "USER".
     */
    public static DynamicShowListFragment newInstance(String userId) {
        DynamicShowListFragment fragment = new DynamicShowListFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    protected DynamicShowListPresenter providePresenter(Bundle savedInstanceState) {
        return new DynamicShowListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.dynamic_layout_v2;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.txt_title);
        manageButton = findViewById(R.id.btn_manage);
        backButton = findViewById(R.id.btn_back);

        titleView.setText(R.string.Profile_LiveHistory);

        recyclerView = (RecyclerView) findViewById(R.id.rv_video_small);
        loadingContainer = findViewById(R.id.loading_view_container_layout);
        loadViewHelper = LoadViewHelper.bind(loadingContainer);
        contentBackground = findViewById(R.id.recycler_view_bg);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.reload();
            }

            @Override
            public void onClickEmptyView() {
                mPresenter.reload();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        manageButton.setVisibility(View.GONE);
        // The view behind the list is painted white after bindViews has found it.
        contentBackground.setBackgroundResource(R.color.white);
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // onLoadMore keeps the base behaviour, then asks the presenter for more items; it skips
        // the request when no presenter is attached.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<BaseItem>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        });

        // Two vertical, non-reversed columns with no span lookup, so every item takes exactly one
        // of the two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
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

    /**
     * There is no hidden-title case here: back always closes this fragment and reports the press
     * as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
