/*
 * Shows a vertical list of artist categories and hands every user action to its presenter. The
 * presenter's load callbacks build the adapter through setupAdapter and switch the list between
 * loading, empty, failed and loaded states through the LoadViewHelper wrapped around the
 * RecyclerView. Item taps go back to the presenter as positions. The presenter answers with
 * openArtistList, which opens the artists of the chosen category. The back button and back key
 * close the screen, and the next button opens the search screen.
 */
package net.fenberen.android.dokidoki.artist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.item.ArtistCategoryItem;
import net.fenberen.android.dokidoki.music.search.SearchFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class ArtistCategoryFragment extends AppFragment<ArtistCategoryPresenter> implements ArtistCategoryView {

    private RecyclerView categoryList;
    private ImageButton backButton;
    private ImageButton nextButton;
    private LoadViewHelper loadViewHelper;

    public static ArtistCategoryFragment newInstance() {
        return new ArtistCategoryFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.music_plus_fragment_artist_category;
    }

    @Override
    protected ArtistCategoryPresenter createPresenter(Bundle savedInstanceState) {
        return new ArtistCategoryPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.back_button);
        nextButton = (ImageButton) findViewById(R.id.next_button);
        categoryList = (RecyclerView) findViewById(R.id.recycler_view);
        // bindListeners and every show*View method use this helper, so it has to be bound here
        // before any of them runs.
        loadViewHelper = LoadViewHelper.bind(categoryList);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromRoot(SearchFragment.newInstance());
            }
        });
        // The empty view and the failure view retry the same way: the presenter reloads the whole
        // category list from the start.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.retry();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.retry();
            }
        });
    }

    /**
     * Returning true marks the back key as handled after closing the screen, so it acts the same
     * as the back button.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    /**
     * Called by the presenter once valid categories arrive, and the presenter keeps the returned
     * adapter. Each call sets a fresh adapter and layout manager, so a reload after retry replaces
     * the earlier list instead of adding to it.
     */
    @Override
    public BaseRecyclerAdapter setupAdapter(List<ArtistCategoryItem> items) {
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<ArtistCategoryItem>(items, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public boolean onItemClick(int position) {
                // Only the position is passed on. The presenter maps it back to its sorted
                // category list, so the items given to setupAdapter must be in that same order.
                mPresenter.onCategoryClick(position);
                return true;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(adapter);
        return adapter;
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

    /**
     * The chosen category reaches the next screen through its fragment arguments, not through
     * shared state.
     */
    @Override
    public void openArtistList(ArtistCategory.Info category) {
        startFromRoot(ArtistListFragment.newInstance(category));
    }
}
