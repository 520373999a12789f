/*
 * Shows one music category as a vertical list, switching between loading, empty, failed and loaded
 * states. newInstance stores the category id under "id". The four show methods switch the
 * LoadViewHelper bound over the list. createAdapter wires the list to the given items. Item clicks
 * and load-more requests go to the presenter. Taps on the empty view or the failed view trigger a
 * refresh. VideoBgmFragment calls reloadBgm when this page's tab is clicked.
 */
package net.fenberen.android.dokidoki.video.bgm.page;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListPresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListView;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoBgmListFragment extends DokiBaseFragment<VideoBgmListPresenter> implements VideoBgmListView {
    private RecyclerView bgmList;
    private LoadViewHelper loadViewHelper;

    public static VideoBgmListFragment newInstance(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", categoryId);
        VideoBgmListFragment fragment = new VideoBgmListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected VideoBgmListPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_video_bgm_list;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        bgmList = (RecyclerView) findViewById(R.id.rv_bgm);
        loadViewHelper = LoadViewHelper.bind(bgmList);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Only the favourites category changes the empty view: its retry button is hidden and its
        // text is set to the no-collected-music string. Other categories keep the helper's
        // defaults.
        if (mPresenter.isFavoriteCategory()) {
            loadViewHelper.hideEmptyRetryBtn();
            loadViewHelper.setEmptyRetryText(getString(R.string.Video_CollectionNoMusic));
        }
        // The failed view and the empty view both recover the same way, with a full refresh
        // through the presenter.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.refresh();
            }

            @Override
            public void onClickEmptyView() {
                mPresenter.refresh();
            }
        });
    }

    /**
     * Used by the parent pager on a tab click. It starts a refresh and also jumps the list to the
     * first row, so the user lands at the top.
     */
    public void reloadBgm() {
        mPresenter.refresh();
        bgmList.scrollToPosition(0);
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

    @Override
    public BaseRecyclerAdapter createAdapter(List<VideoBgmItem> bgmItems) {
        // Item clicks are forwarded by position, so positions must match the bgmItems list given
        // here. onLoadMore passes the adapter's load-more signal to the presenter.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter<>(bgmItems, new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        mPresenter.onItemClick(position);
                        return true;
                    }

                    @Override
                    public void onLoadMore() {
                        mPresenter.loadMore();
                    }


                }
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        bgmList.setLayoutManager(layoutManager);
        bgmList.setAdapter(baseRecyclerAdapter);
        // Nested scrolling is left on so the list can scroll together with an enclosing scrolling
        // parent.
        bgmList.setNestedScrollingEnabled(true);
        bgmList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The default implementation zeroes the rect first. The top gap is then set, so
                // every item, including the first, gets 16 dp above it.
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtils.dpToPx(16);
            }
        });
        return baseRecyclerAdapter;

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The same no_anim resource is used for both enter and exit of this page.
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so the back key is left to other handlers, such as the root fragment that
        // finishes the dialog.
        return false;
    }
}
