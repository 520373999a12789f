/*
 * Screen listing shows in a two-column grid, with pull-to-refresh and a load-state overlay. The
 * fragment only renders. NewAnchorPresenter reads the url, title and tag arguments set by
 * newInstance, gets the grid adapter from createAdapter, and calls back to switch load states, set
 * the title, end refreshing and open a live room or a profile. Retry taps and pull gestures go to
 * the presenter's reload and refresh.
 */
package net.fenberen.android.dokidoki.page.main.home.newanchor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.ShowListCompareAction;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.latest.GridDividerDecoration;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewAnchorFragment extends AppFragment<NewAnchorPresenter> implements NewAnchorView {

    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;
    private PtrFrameLayout refreshLayout;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        View loadView = findViewById(R.id.load_view);

        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // headerCount is 0, so every adapter position is treated as a grid cell when spacing is
        // computed.
        recyclerView.addItemDecoration(new GridDividerDecoration(_mActivity, 0, R.drawable.divider_discover_hot_live_item));

        loadViewHelper = LoadViewHelper.bind(loadView);
        // Empty and failed states retry the same way; reload shows the loading view again before
        // requesting data.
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

        // Switches the shared title bar into back-button mode with a white background.
        findViewById(R.id.more_layout).setVisibility(View.GONE);
        findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.title_container).setBackgroundColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Scrollability is judged on the recycler view instead of the frame's content
                // view, so a pull starts a refresh only when the grid is at its top.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    public boolean onBackPressedSupport() {

        // Returning true consumes the back press after closing the fragment.
        finish();

        return true;
    }


    @Override
    protected int createContentView(Bundle savedInstanceState) {

        return R.layout.fragment_latest_tag;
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

    /**
     * These three keys must match the ones read in NewAnchorPresenter.onExtras.
     */
    public static NewAnchorFragment newInstance(String url, String title, String tagName) {
        Bundle args = new Bundle();
        NewAnchorFragment fragment = new NewAnchorFragment();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("tag", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewAnchorPresenter createPresenter(Bundle savedInstanceState) {
        return new NewAnchorPresenter();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<NewAnchorItem> items) {
        // No adapter-level listener; taps reach the presenter through the click listener each item
        // sets on its card.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items, null);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void openUserProfile(User user) {
        // When loginIfNeeded returns true, the profile is not opened.
        if(AccountManager.getInstance().loginIfNeeded("home_bottom_find")){
            return;
        }

        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    @Override
    public void openLiveActivity(String url, List<Show> showList, int position) {
        // A position outside the list, an empty list or an invalid show ends the call without
        // opening anything.
        if(CollectionUtils.isEmpty(showList) || position < 0 || position >= showList.size()) {
            return;
        }

        Show show = showList.get(position);
        if(!Show.isValid(show)) {
            return;
        }

        // The list and url are queued with LoopRequestManager before the live activity starts with
        // the same list and position.
        ShowListCompareAction action = new ShowListCompareAction(showList, url);
        LoopRequestManager.getInstance().addRequest(action);

        BaseLiveActivity.start(_mActivity, showList, position);
    }

    @Override
    public void setTitle(String title) {

        // Looks up the title view on each call, so fragment_latest_tag must contain it.
        TextView tv = (TextView) findViewById(R.id.live_tag_title);
        tv.setText(title);
    }

    @Override
    public void finishRefresh() {

        // Completes only an active pull; after a reload without a pull, isRefreshing is false and
        // nothing happens.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }
}
