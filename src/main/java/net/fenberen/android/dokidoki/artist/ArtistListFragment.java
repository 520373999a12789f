/*
 * Lists the artists of one category, with a letter index bar beside the list. The category travels
 * in the fragment arguments, where the presenter reads it. The presenter then has this screen
 * create an empty adapter and set the title. Once data arrives, it fills the adapter, supplies the
 * index letters and switches load states through the LoadViewHelper. Touching a letter asks the
 * presenter for the first artist with that tag and scrolls there, and tapping an artist hands its
 * position to the presenter.
 */
package net.fenberen.android.dokidoki.artist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.item.ArtistItem;
import net.fenberen.android.dokidoki.music.search.SearchFragment;
import net.fenberen.android.dokidoki.music.widget.IndexBar;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class ArtistListFragment extends AppFragment<ArtistListPresenter> implements ArtistListView {

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton nextButton;
    private RecyclerView artistList;
    private IndexBar indexBar;
    private LoadViewHelper loadViewHelper;

    public static ArtistListFragment newInstance(ArtistCategory.Info category) {
        ArtistListFragment fragment = new ArtistListFragment();
        Bundle bundle = new Bundle();
        // The presenter reads this same key in onExtras, so the two strings must change together.
        bundle.putParcelable("CATEGORY", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.music_plus_fragment_artist_list;
    }

    @Override
    protected ArtistListPresenter createPresenter(Bundle savedInstanceState) {
        return new ArtistListPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.back_button);
        nextButton = (ImageButton) findViewById(R.id.next_button);
        titleView = (TextView) findViewById(R.id.title_view);
        artistList = (RecyclerView) findViewById(R.id.recycler_view);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
        loadViewHelper = LoadViewHelper.bind(artistList);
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
        // Each index change scrolls to the first artist whose tag equals the picked string. A
        // letter with no matching artist leaves the list where it is.
        indexBar.setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onIndexChanged(String index) {
                scrollToLetter(index);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title keeps whatever text the view already has.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
    }

    @Override
    public void showIndex(String index) {
        // A null or empty index string leaves the bar's text and visibility as they were. Nothing
        // here hides the bar again once it is shown.
        if (!TextUtils.isEmpty(index)) {
            indexBar.setIndexString(index);
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List data) {
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<ArtistItem>(data, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public boolean onItemClick(int position) {
                mPresenter.onArtistClick(position);
                return true;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        artistList.setLayoutManager(layoutManager);
        artistList.setAdapter(adapter);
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
     * The presenter's result is an index into the same artist list the adapter shows, so it is
     * used directly as a scroll position; -1 means no artist has that tag.
     */
    private void scrollToLetter(String letter) {
        if(artistList == null) return;
        RecyclerView.LayoutManager layoutManager = artistList.getLayoutManager();

        int index = mPresenter.indexOfArtist(letter);
        if (index >= 0) {
            layoutManager.scrollToPosition(index);
        }
    }
}
