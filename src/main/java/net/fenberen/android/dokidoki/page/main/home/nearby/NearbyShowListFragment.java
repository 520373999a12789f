/*
 * Lists shows near the user in a two-column grid with pull-to-refresh and a back button, as a
 * screen built on BaseShowListFragment. A NearbyPresenter drives the data: the refresh gesture,
 * the location hint button and reaching the end of the list call into it, and it answers through
 * the NearbyView methods to open a show, stop the refresh header or show the location hint in
 * place of content. bindViews must run before bindListeners and initViews, because both use the
 * views it looks up.
 */
package net.fenberen.android.dokidoki.page.main.home.nearby;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.BaseShowListFragment;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestShowItemGridDivider;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyPresenter;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class NearbyShowListFragment extends BaseShowListFragment implements NearbyView {

    /**
     * Pull-to-refresh container; onRefreshBegin starts a presenter refresh and stopRefreshing
     * collapses its header again.
     */
    private PtrClassicFrameLayout refreshLayout;
    private ImageButton backButton;
    private Button manageButton;
    private TextView titleView;

    /**
     * Shown by setEmptyViewVisible in place of a separate empty view; it holds the button that
     * asks the presenter to retry.
     */
    private View locationHintLayout;
    private TextView locationEnableButton;

    /**
     * Both presenter factories return a new NearbyPresenter. The casts of mPresenter in
     * the listeners depend on this.
     */
    @Override
    protected ShowListPresenter newPresenter(Bundle savedInstanceState) {
        return createNearbyPresenter(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createNearbyPresenter(savedInstanceState);
    }

    public static NearbyShowListFragment newInstance() {
        return new NearbyShowListFragment();
    }

    /**
     * Returns a new presenter on every call, so each factory that uses it gets its own instance.
     */
    protected NearbyPresenter createNearbyPresenter(Bundle savedInstanceState) {
        return new NearbyPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_home_nearby;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        manageButton = (Button) findViewById(R.id.btn_manage);
        titleView = (TextView) findViewById(R.id.txt_title);

        locationHintLayout = findViewById(R.id.location_hint_layout);
        locationEnableButton = (TextView) findViewById(R.id.location_enable_btn);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the hint button calls onRefreshClick on the presenter.
        locationEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NearbyPresenter) mPresenter).onRefreshClick();
            }
        });
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The shared layout has a manage button that this screen hides; the title is set to the
        // nearby label.
        manageButton.setVisibility(View.GONE);
        titleView.setText(R.string.Common_Nearby);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the recyclerView field rather than the content argument, so a pull starts
                // a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((NearbyPresenter) mPresenter).refresh();
            }
        });

        // Horizontal drags do not start the refresh gesture.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // Reaching the end of the list calls loadData(false) on the presenter.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                ((NearbyPresenter) mPresenter).loadData(false);
            }
        });

        // Set data adapter
        recyclerView.setAdapter(adapter);
        // Two spans match LatestShowItemGridDivider, which picks left or right margins by even or
        // odd position.
        GridLayoutManager glm = new GridLayoutManager(_mActivity, 2);
        recyclerView.setLayoutManager(glm);
        // No header rows, a 6dp gap between and below cards, and a 10dp margin at the outer edges
        // and above the first row.
        recyclerView.addItemDecoration(new LatestShowItemGridDivider(0, DisplayUtils.dpToPx(6.0F), DisplayUtils.dpToPx(10.0F)));
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void openShow(List<Show> shows, int position) {
        // Ignores a null or empty list and any position outside it, so shows.get never throws
        // here.
        if (!CollectionUtils.isEmpty(shows) && position >= 0 && position < shows.size()) {
            // A show that fails Show.isValid opens nothing and gives no feedback.
            if (Show.isValid(shows.get(position))) {
                BaseLiveActivity.launch(_mActivity, shows, position);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        // Visible hint means GONE is never reached while empty; the grid itself is not hidden
        // here.
        locationHintLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled after finishing.
        finish();
        return true;
    }

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		// New screen slides in from the right and slides out to the right; returning to the screen
		// beneath uses no animation.
		return new FragmentAnimator(R.anim.slide_in_right, R.anim.slide_out_right,
				R.anim.slide_no_anim, 0);
	}
}
