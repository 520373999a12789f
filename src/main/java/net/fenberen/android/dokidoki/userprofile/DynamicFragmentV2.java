/*
 * Shows a user's video timeline in a two-column grid, with a LoadViewHelper over the list that
 * switches between loading, empty, failed and loaded states. DynamicV2Presenter drives the screen:
 * it gets the adapter from createAdapter, asks for more items through the adapter's load-more
 * callback, and is told to reload when the user taps the empty or failed view. bindViews looks up
 * every view and binds the helper, bindListeners attaches handlers to those views, and initViews
 * hides the manage button. Back presses close the fragment until hideTitle runs; after that they
 * are left to the host.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class DynamicFragmentV2 extends DokiBaseFragment<DynamicV2Presenter> implements DynamicV2View {

    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected View manageButton;
    protected View backButton;

    protected View loadingContainer;
    protected LoadViewHelper loadViewHelper;

    protected boolean titleHidden = false;
    protected View titleLayout;

    @Override
    protected DynamicV2Presenter createPresenter(Bundle savedInstanceState) {
        return providePresenter(savedInstanceState);
    }

    /**
     * Stores the user under "USER" and the flag under "show_title"; this class keeps no
     * isOtherProfile field of its own.
     */
    public static DynamicFragmentV2 newInstance(User user, boolean isOtherProfile) {
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        args.putBoolean("show_title", isOtherProfile);
        DynamicFragmentV2 fragment = new DynamicFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }


    protected DynamicV2Presenter providePresenter(Bundle savedInstanceState) {
        return new DynamicV2Presenter();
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

        titleView.setText(R.string.Video_Video);

        recyclerView = (RecyclerView) findViewById(R.id.rv_video_small);
        titleLayout = findViewById(R.id.dynamic_title_layout);

        loadingContainer = findViewById(R.id.loading_view_container_layout);
        // Every show*View method and the retry listener go through this helper, so it must be
        // bound before bindListeners runs.
        loadViewHelper = LoadViewHelper.bind(loadingContainer);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping either the failed view or the empty view triggers a full reload through the
        // presenter.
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
    }

    /**
     * Always false, so load-more is reported as off through DynamicV2View.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
        titleHidden = true;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // onLoadMore keeps the base behaviour, then asks the presenter for the next page; it skips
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

        final BaseRecyclerAdapter recyclerAdapter = adapter;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Row widths: a DynamicShowsItem at position 0 and any DynamicEmptyItem span both columns,
        // and everything else takes one. For items [shows, a, b, c] the rows are [shows], [a, b],
        // [c].
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerAdapter.getItemCount() > 0 && position == 0 && (recyclerAdapter.getItem(position) instanceof DynamicShowsItem)) {
                    return 2;
                } else if (recyclerAdapter.getItem(position) instanceof DynamicEmptyItem) {
                    // 空数据时占两列
                    return 2;
                }
                return 1;
            }
        });
        // The lookup reads recyclerAdapter each time a span size is asked for, so later changes to
        // the items are reflected in the row layout.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    @Override
    public void scrollToTop() {
        // Jumps straight to the first item, without a smooth scroll.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (!titleHidden) {
            finish();
            return true;
        }
        return false;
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
}
