/*
 * Shared logic for user-list pages: a vertical RecyclerView wrapped by a LoadViewHelper that swaps
 * the list for loading, failure or empty views. The presenter drives the screen through the view
 * methods. It asks createAdapter to build the list and then calls showLoading, showEmpty,
 * showLoadFail or showLoadSuccess. The fragment passes row taps, button taps, retries and
 * load-more requests back to the presenter as list positions. bindViews has to run before
 * bindListeners, initViews and createAdapter, because they all use the recyclerView and loadHelper
 * fields it sets.
 */
package net.fenberen.android.dokidoki.page.child.follow;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class BaseFollowFragment<P extends FollowPresenter> extends DokiBaseFragment<P> implements FollowView {
    /**
     * Protected so subclasses can change the empty view, for example by hiding its retry button
     * and setting its text in their initViews.
     */
    protected LoadViewHelper loadHelper;
    private RecyclerView recyclerView;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_follow;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_follow);
        // The helper is bound to the list view, so its state views appear in the list's place;
        // every show method below depends on this binding.
        loadHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // A tap on the failure view and a tap on the empty view both trigger the same reload; a
        // subclass that hides the empty retry button removes the second path.
        loadHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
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
        // 调整RecyclerView
        ActivityUtils.configureRecyclerView(recyclerView);
    }

    /**
     * 点击 item，进入用户Profile
     */
    @Override
    public void openProfile(User user) {
        startFromRoot(OtherProfileFragment.newInstance(user));
    }

    /**
     * 初始化 RecyclerView
     */
    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> itemList) {
        // 创建 Adapter
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(itemList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Child views are told apart by id; clicks from any other id fall through and are
                // ignored.
                switch (view.getId()) {
                    // 关注按钮
                    case R.id.button_follow:
                        mPresenter.onFollowClick(position);
                        break;

                    // 直播按钮
                    case R.id.frameLayout_live:
                        mPresenter.onLiveClick(position);
                        break;
                }
            }

            // Left empty, so the adapter's size changes never switch views; the empty view appears
            // only when showEmpty is called.
            @Override
            public void onUpdateEmptyView(int size) {

            }

            @Override
            public void onLoadMore() {
                // Guards against a load-more callback arriving when no presenter is attached.
                if (mPresenter != null) {
                    mPresenter.loadData(false);
                }
            }
        });

        // listLayout manager
        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(
                _mActivity,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setAdapter(adapter);
        // Change animations are turned off on the adapter before it is handed back.
        adapter.setSupportsChangeAnimations(false);

        // 设置 Divider
        recyclerView.addItemDecoration(createItemDecoration());

        return adapter;
    }

    /**
     * 数据为空的 view
     */
    @Override
    public void showEmpty() {
        loadHelper.showEmptyView();
    }

    /**
     * 初始化请求，显示全屏Loading
     */
    @Override
    public void showLoading() {
        loadHelper.showLoadingView();
    }

    @Override
    public void showLoadFail() {
        loadHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccess() {
        loadHelper.showLoadSuccessView();
    }


    @Override
    public boolean onBackPressedSupport() {
        // Back closes this fragment and consumes the event; FollowingFragment overrides this to
        // let the event pass on.
        finish();
        return true;
    }

    /**
     * 设置 RecyclerView 的 Divider
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The divider is transparent, one unit thick, has no side margins and is also drawn after
        // the last row, so it adds spacing rather than a visible line; subclasses can override
        // this method to change it.
        return new HorizontalDividerItemDecoration.Builder(_mActivity)
                .color(ResUtils.getColor(R.color.transparent))
                .margin(0, 0)
                .size(1)
                .showLastDivider()
                .build();
    }
}
