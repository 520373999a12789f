/*
 * Shows nearby live shows in a two-column grid with pull-to-refresh, a back button and a tappable
 * refresh text, as the screen half of NearbyPresenter. The base class's hooks run bindViews to
 * look up views, initViews to configure them and install the pull handler, and bindListeners to
 * wire clicks. The presenter drives the screen through the NearbyView methods, and user actions
 * call straight back into it: pulling down calls refresh, scrolling to the end calls
 * loadData(false), and tapping the refresh text calls onRefreshClick.
 */
package net.fenberen.android.dokidoki.page.main.nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListFragment;
import net.fenberen.android.dokidoki.page.main.home.latest.GridSpacingItemDecoration;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class NearbyFragment extends ChannelListFragment<NearbyPresenter> implements NearbyView {

    private PtrClassicFrameLayout refreshLayout;
    private ImageButton backButton;
    private Button bottomButton;
    private TextView titleView;
    private View emptyView;
    private TextView refreshView;

    private void initRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // The pull check asks the library about recyclerView rather than the content view
                // passed in, so a pull only starts a refresh when the grid itself is scrolled to
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // refresh reloads the first page; the presenter ends the pull indicator later
                // through stopRefreshing when the request finishes.
                mPresenter.refresh();
            }
        });
        // refreshLayout.disableWhenHorizontalMove and refreshLayout.refreshComplete are library
        // methods called as they stand; refreshComplete is used here to end the refresh indicator.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Base listeners are wired first; the two below use fields set in bindViews, so they
        // depend on that hook having run.
        super.bindListeners(savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow and system back both close the page the same way.
                finish();
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter posts a NotifyEvent here instead of loading at once.
                mPresenter.onRefreshClick();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        // initViews and bindListeners dereference these fields without null checks, so every id
        // must exist in the layout returned by createContentView.
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        bottomButton = (Button) findViewById(R.id.bottom_button);
        titleView = (TextView) findViewById(R.id.title);
        emptyView = findViewById(R.id.empty_view);
        refreshView = (TextView) findViewById(R.id.refreshView);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        // Reuses the channel grid layout, which supplies the refresh frame, title, empty view and
        // bottom button looked up above.
        return R.layout.fragment_channel_grid_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The shared layout's bottom button is hidden because this page gives it no action.
        bottomButton.setVisibility(View.GONE);
        titleView.setText(R.string.Live_Title_Nearby);
        // Must come after bindViews, since initRefresh uses refreshLayout.
        initRefresh();
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        // Returning true marks the back press as handled here.
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter, exit and pop-enter animations are slides; the pop-exit argument of 0 means no
        // animation.
        return new FragmentAnimator(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, 0);
    }

    @Override
    protected NearbyPresenter createPresenter(Bundle savedInstanceState) {
        return new NearbyPresenter();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> list) {
        // The load-more callback appends the next page through loadData(false).
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(list, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadData(false);
            }
        });

        recyclerView.setAdapter(adapter);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 6 dp and 10 dp is converted to pixels for the current screen density before
        // being handed to the decoration.
        int space = DisplayUtils.dpToPx(6.0F);
        int spaceBottom = DisplayUtils.dpToPx(10.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, space, spaceBottom));

        // Disable blinking animation in RecyclerView
        adapter.setSupportsChangeAnimations(false);

        return adapter;
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openShow(List<Show> shows, int index) {
        // Each guard returns quietly: an empty list, an index outside 0 to size minus 1 (index 3
        // in a list of 3 is rejected), or an invalid show at that index means nothing opens;
        // otherwise the whole list goes to the live page so it can page through neighbours.
        if(CollectionUtils.isEmpty(shows)) return;
        if(index < 0 || index >= shows.size()) return;
        if(!Show.isValid(shows.get(index))) return;
        BaseLiveActivity.launch(_mActivity, shows, index);
    }

    @Override
    public void stopRefreshing() {
        // Called from the presenter's onEnd after each request, ending the pull indicator.
        refreshLayout.refreshComplete();
    }
}
