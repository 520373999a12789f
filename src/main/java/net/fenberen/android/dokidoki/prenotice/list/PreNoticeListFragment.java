/*
 * Shows one list page whose kind, LIST_TYPE_1 or LIST_TYPE_2, comes from the arguments that
 * newInstance sets. PreNoticeListPresenter drives it through PreNoticeListView: it asks
 * createAdapter to set up the RecyclerView, switches the loading, empty, failed and success states
 * through LoadViewHelper, and calls stopRefresh to end a pull. Pulling down calls loadData(true,
 * 0), reaching the end of the list calls loadData(false, 1), and tapping the empty or failed view
 * calls refresh().
 */
package net.fenberen.android.dokidoki.prenotice.list;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class PreNoticeListFragment extends DokiBaseFragment implements PreNoticeListView {
    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;  //空视图控制器（加载中、加载失败、空数据、加载成功）
    private PtrClassicFrameLayout refreshLayout;    //下拉刷新控制

    // 区分不同类型列表的字段
    private static final String BUNDLE_LIST_TYPE = "bundle_prenotice_list_type";
    public static final int LIST_TYPE_1 = 100;    //推荐通告日历列表
    public static final int LIST_TYPE_2 = 101;    //我的通告日历列表

    /**
     * Stays 0 until onViewCreated copies it from the arguments, so getListType returns 0 before
     * the view exists.
     */
    private int listType;   //LIST_TYPE_1 或 LIST_TYPE_2

    public static PreNoticeListFragment newInstance(int type) {
        PreNoticeListFragment fragment = new PreNoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_LIST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    /**
     * Ignores the bundle. The listeners cast mPresenter to PreNoticeListPresenter, so any override
     * must return that type or a subclass of it.
     */
    protected PreNoticeListPresenter newPresenter(Bundle savedInstanceState) {
        return new PreNoticeListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.prenotice_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreate, which is why callers see 0 until the view has been
        // created.
        listType = getArguments().getInt(BUNDLE_LIST_TYPE);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_prenotice_list);
        // The helper is bound to the RecyclerView in bindViews, and bindListeners dereferences it,
        // so bindViews has to run first.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        setupRefresh();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((PreNoticeListPresenter) mPresenter).refresh();
            }

            @Override
            public void onClickEmptyView() {
                ((PreNoticeListPresenter) mPresenter).refresh();
            }
        });
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<PreNoticeListItem> list) {
        BaseRecyclerAdapter adapter =
                new BaseRecyclerAdapter<>(list, new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public void onLoadMore() {
                        ((PreNoticeListPresenter) mPresenter).loadData(false, 1);
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        int paddingDp = 0;
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(_mActivity)
                .color(ResUtils.getColor(R.color.common_bg_color))
                .margin(paddingDp, paddingDp)
                .size(2)
                .build();
        recyclerView.addItemDecoration(decoration);
        return adapter;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 初始化刷新控件
     */
    private void setupRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView rather than the content view that is passed in, so a
                // pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((PreNoticeListPresenter) mPresenter).loadData(true, 0);
            }
        });

        // Horizontal drags are not taken as a pull, so swipes between the pager's tabs still reach
        // the ViewPager.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    public void showEmptyView() {
        // The empty view's text depends on login state: a no-calendar message when signed in, a
        // login prompt when signed out.
        loadViewHelper.showEmptyView();
        loadViewHelper.setEmptyRetryText(
                AccountManager.getInstance().isLogin() ?
                        ResUtils.getString(R.string.Calendar_ProfileNoCalendar) :
                        ResUtils.getString(R.string.Tip_NewTapNeedLogin));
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
    public void stopRefresh() {
        // Does nothing if the refresh layout has not been bound yet.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached or the host activity is not a BaseActivity.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public int getListType() {
        return listType;
    }
}
