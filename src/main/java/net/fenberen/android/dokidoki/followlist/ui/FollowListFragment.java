/*
 * Shows one user's follow list inside a pull-to-refresh layout, with a back button and a bold
 * title. newInstance stores the user under the USER key, which the presenter reads back. Pulling
 * down reloads from page 0, and the presenter ends the refresh through stopRefreshing once a
 * request finishes. Each hook calls super first, so the base list and the load helper exist before
 * this class uses them.
 */
package net.fenberen.android.dokidoki.followlist.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.followlist.BaseFollowListFragment;
import net.fenberen.android.lib_core.util.ResUtils;

public class FollowListFragment extends BaseFollowListFragment<FollowListPresenter> implements FollowListPageView {

    private ImageButton backButton;
    private TextView titleView;
    private PtrFrameLayout refreshLayout;

    public static FollowListFragment newInstance(User user) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        backButton.setOnClickListener(view -> finish());

        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads without showing the loading view, unlike the retry path through
                // reload().
                mPresenter.loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the list instead of the given content view, so pulling begins only when
                // the RecyclerView cannot scroll further up.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.imageButton_back);
        titleView = (TextView) findViewById(R.id.textView_title);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);

        titleView.setTextColor(Color.parseColor("#282828"));
        titleView.setTextSize(18f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void stopRefreshing() {
        // Completes only a refresh that is running, so the presenter can call this after every
        // request, including load-more.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        titleView.setText(ResUtils.getString(R.string.Text_1002));

        // The empty state hides its retry button and shows the follows string as its text.
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.setEmptyRetryText(getString(R.string.follows));
    }

    @Override
    protected FollowListPresenter createPresenter(Bundle savedInstanceState) {
        return new FollowListPresenter();
    }
}
