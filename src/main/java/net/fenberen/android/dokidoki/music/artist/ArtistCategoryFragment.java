/*
 * Screen listing artist categories in a vertical RecyclerView. It creates an
 * ArtistCategoryPresenter and implements ArtistCategoryView: the view methods build the adapter,
 * switch the list between loading, empty, failed and loaded states through a LoadViewHelper, and
 * open an artist list. User actions flow the other way, with category taps and retry taps passed
 * to the presenter. Back, both from the toolbar and the system, closes the screen, and search
 * opens the music search from the root.
 */
package net.fenberen.android.dokidoki.music.artist;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.artist.ArtistCategoryPresenter;
import net.fenberen.android.dokidoki.artist.ArtistCategoryView;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.item.ArtistCategoryItem;
import net.fenberen.android.dokidoki.music.search.MusicSearchFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class ArtistCategoryFragment extends DokiBaseFragment implements ArtistCategoryView {

    private ImageButton backButton;
    private ImageButton searchButton;
    private RecyclerView artistRecyclerView;

    private LoadViewHelper loadViewHelper;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to newPresenter so a subclass can supply its own presenter; the casts below
        // expect an ArtistCategoryPresenter.
        return newPresenter(savedInstanceState);
    }

    public static ArtistCategoryFragment newInstance() {
        return new ArtistCategoryFragment();
    }

    protected ArtistCategoryPresenter newPresenter(Bundle savedInstanceState) {
        return new ArtistCategoryPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_artist_category;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        artistRecyclerView = (RecyclerView) findViewById(R.id.rv_artist);

        // Binds the load-state views to the RecyclerView, so the show...View methods below swap
        // the list with loading, empty or failure views.
        loadViewHelper = LoadViewHelper.bind(artistRecyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startFromRoot is used for search, not a plain start.
                startFromRoot(MusicSearchFragment.newInstance());
            }
        });

        // Both the failure view and the empty view retry the same load.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((ArtistCategoryPresenter) mPresenter).retry();
            }

            @Override
            public void onClickEmptyView() {
                ((ArtistCategoryPresenter) mPresenter).retry();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public BaseRecyclerAdapter setupAdapter(List<ArtistCategoryItem> categoryItems) {
        // Each call builds a new adapter and layout manager, replacing any list already shown.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(categoryItems, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((ArtistCategoryPresenter) mPresenter).onCategoryClick(position);
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        artistRecyclerView.setLayoutManager(layoutManager);
        artistRecyclerView.setAdapter(adapter);

        return adapter;
    }

    @Override
    public void openArtistList(ArtistCategory.Info category) {
        // Opens the artist list for the chosen category, also from the root.
        startFromRoot(ArtistListFragment.newInstance(category));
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
    public boolean onBackPressedSupport() {
        // Returns true so the back press is consumed here after finishing.
        finish();
        return true;
    }
}
