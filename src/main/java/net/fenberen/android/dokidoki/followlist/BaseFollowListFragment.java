/*
 * Provides the shared screen for a list of users with follow buttons. It binds a RecyclerView and
 * a load-state helper, builds the adapter when the presenter calls setupList, and turns row clicks
 * into presenter calls. The presenter owns the data and keeps the adapter. This fragment forwards
 * retry, row, live, follow and load-more events, and switches the helper between its loading,
 * empty, failed and loaded states. Subclasses supply the presenter type, can override the divider,
 * and add their own views after calling the super hooks.
 */
package net.fenberen.android.dokidoki.followlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class BaseFollowListFragment<P extends BaseFollowListPresenter> extends AppFragment<P> implements FollowListView {

    /**
     * Set in bindViews; the state methods, initViews and setupList use these fields, so they
     * cannot run before binding.
     */
    protected RecyclerView recyclerView;
    protected LoadViewHelper loadViewHelper;

    /**
     * Builds a horizontal divider in the skin divider colour, size 1 and with no side margins,
     * that is also drawn after the last row; each setupList call adds one.
     */
    protected RecyclerView.ItemDecoration createItemDivider() {
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(_mActivity);
        builder.color(ResUtils.getColor(R.color.skin_dc_color));
        builder.margin(0, 0);
        builder.size(1);
        builder.showLastDivider();
        return builder.build();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_base_follow_list;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The empty view and the failed view retry the same way: the presenter shows the loading
        // view and requests page 0 again.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.reload();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reload();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_recyclerview);
        // The helper is bound to the list view itself, so it must be created after the
        // RecyclerView lookup.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        CommonUtils.addScrollListener(recyclerView);
    }

    /**
     * Consumes the back press by closing this fragment directly.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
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
    public void openProfile(User user) {
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    /**
     * Called by the presenter in onViewCreated; the presenter keeps the returned adapter and later
     * refreshes, appends to and updates it.
     */
    @Override
    public BaseRecyclerAdapter setupList(final List<BaseItem> list) {
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(list,
                new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        mPresenter.onUserClick(position);
                        return true;
                    }

                    @Override
                    public void onItemViewClick(View view, int position) {
                        // Child clicks are routed by view id; ids other than the live frame and
                        // the follow button are ignored.
                        switch(view.getId()) {
                            case R.id.frameLayout_live:
                                mPresenter.onLiveClick(position);
                                break;
                            case R.id.button_follow:
                                mPresenter.onFollowClick(position);
                                break;
                        }
                    }

                    @Override
                    public void onUpdateEmptyView(int size) {
                    }

                    @Override
                    public void onLoadMore() {
                        // Load-more can fire after the presenter is gone, hence the null check;
                        // false keeps the page counter and appends.
                        if (mPresenter != null) {
                            mPresenter.loadData(false);
                        }
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Rows replaced after follow or unfollow are then redrawn without the change animation.
        adapter.setSupportsChangeAnimations(false);

        // Add item divider
        RecyclerView.ItemDecoration itemDecoration = createItemDivider();
        recyclerView.addItemDecoration(itemDecoration);

        return adapter;
    }
}
