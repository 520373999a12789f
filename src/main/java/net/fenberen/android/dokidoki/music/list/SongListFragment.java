/*
 * Shows a list of songs in a RecyclerView, with the page type passed in the arguments under
 * "page_type" and, for one factory, artist info under "singer_info". SongListView methods let a
 * presenter build and attach the adapter, set the title and top bar, and switch the LoadViewHelper
 * between loading, empty, failed and loaded states. Retry taps and load-more requests go back to
 * the SongListPresenter. The back key only closes the page when MusicExitChecker allows it for the
 * presenter's page type.
 */
package net.fenberen.android.dokidoki.music.list;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.ArtistInfo;
import net.fenberen.android.dokidoki.music.util.MusicExitChecker;
import net.fenberen.android.dokidoki.music.search.MusicSearchFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class SongListFragment extends DokiBaseFragment implements SongListView {
    /**
     * Stores only the page type; no artist info is attached.
     */
    public static SongListFragment newInstanceByType(int pageType) {
        SongListFragment fragment = new SongListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Always uses page type 105 and adds the artist as a parcelable under "singer_info".
     */
    public static SongListFragment newInstanceForArtist(ArtistInfo artistInfo) {
        SongListFragment fragment = new SongListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("page_type", 105);
        bundle.putParcelable("singer_info", artistInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter(Bundle saveInstanceState) {
        return createSongListPresenter(saveInstanceState);
    }

    /**
     * Override point; the result becomes mPresenter, which the listeners here cast to
     * SongListPresenter.
     */
    protected SongListPresenter createSongListPresenter(Bundle saveInstanceState) {
        return new SongListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.song_list_fragment;
    }

    private RecyclerView songRecyclerView;
    private View loadingContainer;
    private LoadViewHelper loadViewHelper;
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleTextView;
    private ImageButton searchButton;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        songRecyclerView = (RecyclerView) findViewById(R.id.song_list_rv);
        loadingContainer = findViewById(R.id.loading_view_container);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        titleTextView = (TextView) findViewById(R.id.txt_title);

        // Binds the helper to the loading container; bindListeners and the state methods below all
        // go through it.
        loadViewHelper = LoadViewHelper.bind(loadingContainer);

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Both the failure view and the empty view trigger the same reload.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((SongListPresenter) mPresenter).reload();
            }

            @Override
            public void onClickEmptyView() {
                ((SongListPresenter) mPresenter).reload();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the music search page via startFromRoot.
                startFromRoot(MusicSearchFragment.newInstance());
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<SongItem> songItems) {
        // Each call creates a new adapter over the given list and installs it with a fresh
        // vertical layout manager.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(songItems, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                return true;
            }

            @Override
            public void onLoadMore() {
                ((SongListPresenter) mPresenter).loadSongs(false);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        songRecyclerView.setLayoutManager(linearLayoutManager);
        songRecyclerView.setAdapter(adapter);
        // Turns off the adapter's change animations through BaseRecyclerAdapter.
        adapter.setSupportsChangeAnimations(false);

        // Each call adds another divider decoration, so calling createAdapter twice stacks
        // dividers on the same RecyclerView.
        songRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(_mActivity)
                .color(ResUtils.getColor(R.color.divider_line_color))
                .margin(0, 0)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, boolean hideWhenVisibleItemCountLess, RecyclerView parent) {
                        // Never hides the divider for any position.
                        return false;
                    }
                })
                .size(DisplayUtils.dpToPx(0.5f))
                .build());
        return adapter;
    }

    @Override
    public void setTopLayoutVisible(boolean visible) {
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleText(String title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void showEmptyState() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadingState() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFailState() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessState() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Closes only if the presenter exists and the checker allows this page type; otherwise it
        // returns false, so the press is not consumed here.
        if (mPresenter != null && MusicExitChecker.canExit(((SongListPresenter) mPresenter).getPageType())) {
            finish();
            return true;
        }

        return false;
    }
}
