/*
 * Screen listing the artists of one category, with an alphabet-style index bar for jumping through
 * the list. newInstance puts the ArtistCategory.Info into the arguments under "CATEGORY", and an
 * ArtistListPresenter is created for the screen. Through the ArtistListView methods the screen
 * builds the adapter, sets the title, shows the index bar and switches load states. Taps on
 * artists, retries and index changes go to the presenter, which resolves an index letter or an
 * artist position. The title and index bar change only when given non-empty text.
 */
package net.fenberen.android.dokidoki.music.artist;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.artist.ArtistListPresenter;
import net.fenberen.android.dokidoki.artist.ArtistListView;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.music.search.MusicSearchFragment;
import net.fenberen.android.dokidoki.music.widget.IndexBar;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class ArtistListFragment extends DokiBaseFragment implements ArtistListView {

    private ImageButton backButton;
    private ImageButton searchButton;
    private TextView titleView;
    private RecyclerView artistRecyclerView;
    private IndexBar indexBar;

    private LoadViewHelper loadViewHelper;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static ArtistListFragment newInstance(ArtistCategory.Info category) {
        ArtistListFragment fragment = new ArtistListFragment();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable, so the category survives recreation of the fragment with its
        // arguments.
        bundle.putParcelable("CATEGORY", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ArtistListPresenter newPresenter(Bundle savedInstanceState) {
        return new ArtistListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_artist_list;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        titleView = (TextView) findViewById(R.id.txt_title);
        artistRecyclerView = (RecyclerView) findViewById(R.id.rv_artist);
        indexBar = (IndexBar) findViewById(R.id.bar_index);

        // Binds the loading, empty and failure views to the RecyclerView for the show...View
        // methods below.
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
                startFromRoot(MusicSearchFragment.newInstance());
            }
        });

        // Both the failure view and the empty view retry the same load.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((ArtistListPresenter) mPresenter).retry();
            }

            @Override
            public void onClickEmptyView() {
                ((ArtistListPresenter) mPresenter).retry();
            }
        });

        indexBar.setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onIndexChanged(String index) {
                // Each index change on the bar scrolls the list to the first matching artist.
                scrollToIndex(index);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void scrollToIndex(String index) {
        if (artistRecyclerView != null) {
            // The layout manager is the one createAdapter installs.
            RecyclerView.LayoutManager layoutManager = artistRecyclerView.getLayoutManager();
            // The presenter resolves the index string to an adapter position; a negative result
            // means no match and leaves the list where it is.
            int position = ((ArtistListPresenter) mPresenter).indexOfArtist(index);
            if (position >= 0) {
                // Jumps without animation, putting the matching artist in view at once.
                layoutManager.scrollToPosition(position);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List artistList) {
        // Each call builds a new adapter and layout manager, replacing any list already shown; the
        // raw List type accepts whatever items the presenter passes.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(artistList, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((ArtistListPresenter) mPresenter).onArtistClick(position);
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        artistRecyclerView.setLayoutManager(layoutManager);
        artistRecyclerView.setAdapter(adapter);

        return adapter;
    }

    @Override
    public void setTitle(String title) {
        // Null or empty text leaves the title from the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void showIndex(String indexString) {
        if (!TextUtils.isEmpty(indexString)) {
            // The bar is shown only when there is index text; otherwise its visibility is left as
            // it was.
            indexBar.setIndexString(indexString);
            indexBar.setVisibility(View.VISIBLE);
        }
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
