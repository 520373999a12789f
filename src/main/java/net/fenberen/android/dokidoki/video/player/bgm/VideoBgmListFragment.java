/*
 * Shows one category's music as a vertical list with loading, empty and failure states, and passes
 * every user action on to VideoBgmListPresenter. The presenter calls createAdapter when its view
 * is created and drives the state views through the show methods. A row tap picks the music, the
 * favourite mark toggles favourite, and reaching the end loads the next page. For the favourites
 * category the empty state has no retry button and shows its own text; other categories retry by
 * refreshing from the first page.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import net.fenberen.android.dokidoki.R;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoBgmListFragment extends AppFragment<VideoBgmListPresenter> implements VideoBgmListView {

    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;

    /**
     * The category id travels in the arguments under "id", which VideoBgmListPresenter.onExtras
     * reads.
     */
    public static VideoBgmListFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        VideoBgmListFragment fragment = new VideoBgmListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when this page's tab is tapped: it reloads from page 0 behind the loading view and
     * jumps back to the top. recyclerView must already be bound.
     */
    public void scrollToTopAndRefresh() {
        mPresenter.refresh();
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected VideoBgmListPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493154;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Needs loadViewHelper from bindViews and categoryId already read from the arguments.
        if (mPresenter.isFavoriteCategory()) {
            loadViewHelper.hideEmptyRetryBtn();
            loadViewHelper.setEmptyRetryText(getString(2131822457));
        }

        // The empty view and the failure view retry the same way: a full refresh from the first
        // page.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.refresh();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }
        });
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(2131298260);

        // The helper is bound to the list view and must exist before initViews and the show
        // methods use it.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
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
    public FragmentAnimator onCreateFragmentAnimator() {
        // Uses the same animation resource for entering and for leaving.
        return new FragmentAnimator(R.anim.anim_7f01002c, R.anim.anim_7f01002c);
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<VideoBgmItem> list) {
        BaseRecyclerAdapter.FlexibleListener listener = new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // The only view a row hands on is its favourite mark.
                mPresenter.toggleFavorite(position);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadMore();
            }
        };
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(list, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, the first one included, gets a 16 dp gap above it.
                outRect.top = DisplayUtils.dpToPx(16.0F);
            }
        });
        return adapter;
    }
}
