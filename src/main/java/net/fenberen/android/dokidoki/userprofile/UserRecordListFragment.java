/*
 * Shows the full list of a user's records in a two-column grid, with UserRecordPresenter doing the
 * loading and calling back through the UserRecordView methods. newInstance stores the user id
 * under "USER_ID" in the arguments. The view methods switch LoadViewHelper between its empty,
 * loading, failed and success states, and tapping the empty or failed state asks the presenter to
 * refresh. Reaching the end of the grid asks the presenter for the next page.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class UserRecordListFragment extends AppFragment<UserRecordPresenter> implements UserRecordView {

    private View background;

    private TextView titleView;

    private RecyclerView recyclerView;

    private View backButton;

    private View loadViewContainer;

    private LoadViewHelper loadViewHelper;

    private View filterBar;

    /**
     * Use this factory rather than the constructor, so the user id travels in the arguments bundle
     * and survives fragment recreation.
     */
    public static UserRecordListFragment newInstance(String userId) {
        UserRecordListFragment fragment = new UserRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_user_record_list;
    }

    @Override
    protected UserRecordPresenter createPresenter(Bundle savedInstanceState) {
        return new UserRecordPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // initViews, bindListeners and createAdapter all read the fields looked up here, so they
        // depend on this method having run first.
        titleView = (TextView) findViewById(R.id.titleTV);
        filterBar = findViewById(R.id.filterBar);
        backButton = findViewById(R.id.backBtn);
        titleView.setText(R.string.User_Profile_Record);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadViewContainer = findViewById(R.id.loadViewContainer);
        loadViewHelper = LoadViewHelper.bind(loadViewContainer);
        background = findViewById(R.id.background);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // On this screen the filter bar is hidden and the background is forced to white.
        filterBar.setVisibility(View.GONE);
        background.setBackgroundResource(R.color.white);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {

            @Override
            public void onClickEmptyView() {

                // Both the empty and the failed state retry the same way, with a full refresh.
                mPresenter.refresh();
            }

            @Override
            public void onClickLoadFailView() {

                mPresenter.refresh();
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {

        // Back closes this screen and returns true, so the press is consumed here.
        finish();

        return true;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<BaseItem>(items, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public void onLoadMore() {

                // The base listener runs its own load-more handling first; the null check guards
                // against a missing presenter.
                super.onLoadMore();
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        });
        // Two columns laid out vertically; the adapter is attached to the grid and also returned
        // to the caller.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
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
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }
}
