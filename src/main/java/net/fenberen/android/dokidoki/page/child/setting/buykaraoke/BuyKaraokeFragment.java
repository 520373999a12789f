/*
 * Shows a paged, vertical list of songs on offer and drives its loading through
 * BuyKaraokePresenter. initViews requests page 0 as a refresh. Scrolling to the end calls
 * onLoadMore, which asks for the next page number this fragment keeps. The presenter answers
 * through the BuyKaraokeView methods: showSongs replaces or appends items, and the four load-state
 * methods switch the overlay that LoadViewHelper binds to the list. The empty and failure overlays
 * retry by reloading page 0.
 */
package net.fenberen.android.dokidoki.page.child.setting.buykaraoke;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.BuyKaraokeList;
import net.fenberen.android.dokidoki.item.ItemFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.widget.ProImageButton;

public final class BuyKaraokeFragment extends AppFragment<BuyKaraokePresenter> implements BuyKaraokeView {
    private BaseRecyclerAdapter<BuyKaraokeItem> adapter;
    private LoadViewHelper loadViewHelper;
    /**
     * Count of pages shown so far, which is also the number the next load-more requests; after the
     * first refresh it is 1, so scrolling asks for page 1.
     */
    private int page;
    private HashMap viewCache;

    /**
     * Looks views up under the current root; returns null, without caching it, while no view
     * hierarchy exists.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View viewById = (View) this.viewCache.get(id);
        if (viewById == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            viewById = root.findViewById(id);
            this.viewCache.put(id, viewById);
        }
        return viewById;
    }

    /**
     * Called from onDestroyView so a recreated hierarchy is not handed views from the old one.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final int getPage() {
        return this.page;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493082;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        this.loadViewHelper = LoadViewHelper.bind((RecyclerView) findCachedView(R.id.recyclerView));
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        ((ProImageButton) findCachedView(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BuyKaraokeFragment.this.finish();
            }
        });
        // The retry listener is attached only when the helper was bound; without it the empty and
        // failure views get no retry handling.
        if (this.loadViewHelper != null) {
            this.loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
                @Override
                public void onClickEmptyView() {
                    // Both retry paths reload page 0 as a refresh, so the list is replaced rather
                    // than appended.
                    BuyKaraokePresenter presenter = mPresenter;
                    if (presenter != null) {
                        presenter.loadSongs(true, 0);
                    }
                }

                @Override
                public void onClickLoadFailView() {
                    BuyKaraokePresenter presenter = mPresenter;
                    if (presenter != null) {
                        presenter.loadSongs(true, 0);
                    }
                }
            });
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this._mActivity, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "recyclerView");
        recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new BaseRecyclerAdapter<>(ItemFactory.toBuyKaraokeItems(new ArrayList()), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // Requests the page held in page; the presenter answers with isRefresh false, so
                // the items are appended.
                mPresenter.loadSongs(false, BuyKaraokeFragment.this.getPage());
            }

            @Override
            public boolean onItemClick(int position) {
                return true;
            }
        });
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "recyclerView");
        recyclerView2.setAdapter(this.adapter);
        // The first load runs after the adapter is attached, so showSongs has an adapter to fill.
        this.mPresenter.loadSongs(true, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void showEmptyView() {
        if (this.loadViewHelper != null) {
            this.loadViewHelper.showEmptyView();
        }
    }

    @Override
    public void showLoadFailView() {
        if (this.loadViewHelper != null) {
            this.loadViewHelper.showLoadFailView();
        }
    }

    @Override
    public void showLoadSuccessView() {
        if (this.loadViewHelper != null) {
            this.loadViewHelper.showLoadSuccessView();
        }
    }

    @Override
    public void showLoadingView() {
        if (this.loadViewHelper != null) {
            this.loadViewHelper.showLoadingView();
        }
    }

    /**
     * Ignored until initViews has built the adapter. A refresh replaces the items; otherwise they
     * are appended. Either way page goes up by one, and further loading is enabled only when
     * hasMore equals 1, so any other value leaves load-more off.
     */
    @Override
    public void showSongs(BuyKaraokeList data, boolean isRefresh) {
        BaseRecyclerAdapter<BuyKaraokeItem> baseRecyclerAdapter = this.adapter;
        if (baseRecyclerAdapter != null) {
            if (isRefresh) {
                baseRecyclerAdapter.refreshList(ItemFactory.toBuyKaraokeItems(data.getSongList()));
            } else {
                baseRecyclerAdapter.onLoadMoreComplete(ItemFactory.toBuyKaraokeItems(data.getSongList()));
            }
            this.page++;
            if (data.getHasMore() == 1) {
                baseRecyclerAdapter.canLoadMore();
            }
        }
    }

    @Override
    protected BuyKaraokePresenter createPresenter(Bundle savedInstanceState) {
        return new BuyKaraokePresenter();
    }
}
