/*
 * Shows a two-column grid of channel items that refreshes on pull-down. A LatestPresenter supplies
 * the items, the first show index and the exposure interval. The presenter calls back through the
 * LatestView methods to build the adapter, switch between the loading, empty, fail and success
 * views, end a refresh, and open live rooms or the pre-notice list. Exposure tracking maps each
 * adapter position to the time its view attached. On detach, a position is reported to the
 * presenter if it stayed longer than the interval; a countdown timer flushes the rest once
 * scrolling rests.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelAdapter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelMarker;
import net.fenberen.android.dokidoki.prenotice.list.PreNoticeListFragment;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.widget.DokiNestedScrollView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LatestFragment extends AppFragment<LatestPresenter> implements LatestView, ChannelMarker {

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadViewHelper loadViewHelper;
    private View loadContainer;
    private FrameLayout activityEntranceContainer;
    private View backTopView;
    /**
     * Kept so refreshItemDecoration can remove the old decoration before adding a new one; without
     * the removal, spacing would stack each time the adapter is rebuilt.
     */
    private GridSpacingItemDecoration spacingDecoration;

    /**
     * Set when the first attached child starts the exposure timer, so later attaches don't start
     * it again; nothing here sets it back to false.
     */
    private boolean timerRunning = false;
    protected CountDownTimer exposureTimer;
    /**
     * Maps an adapter position to the System.currentTimeMillis() value when its view attached; an
     * entry leaves on detach or when flushExposure clears the map.
     */
    protected Map<Integer, Long> attachTimes = new HashMap<>();
    /**
     * The time in milliseconds a view must stay attached to count as viewed when it detaches;
     * initExposureTracking replaces it with the presenter's interval.
     */
    protected int exposureDuration = 500;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_latest;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_show_list);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_layout);
        loadContainer = findViewById(R.id.load_container);
        loadViewHelper = LoadViewHelper.bind(loadContainer);
        activityEntranceContainer = (FrameLayout) findViewById(R.id.activity_entrance_container);
        backTopView = findViewById(R.id.v_back_top);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadViewHelper.setEmptyImage(BitmapFactory.decodeResource(getResources(), R.drawable.img_empty_show));
        initRefresh();
        initExposureTracking();
    }

    private void initRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list can't be pulled further down and the static
                // flag DokiNestedScrollView.interceptTouch is true; if either fails, the gesture
                // is not a refresh.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header) && DokiNestedScrollView.interceptTouch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.reloadFromStart();
            }
        });
        // A mostly horizontal move turns off pull handling for that gesture.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                // Tapping the empty view or the fail view retries the same way.
                mPresenter.reloadWithLoading();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reloadWithLoading();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because createAdapter installs a GridLayoutManager, which is a
                // subclass of LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                if (first == 0) {
                    View firstView = linearLayoutManager.findViewByPosition(0);
                    // Back-to-top shows once item 0 has scrolled more than 44dp past the list top.
                    // For example, at density 2 the limit is 88px: a top of -100px shows it and
                    // -60px hides it. Any other first item always shows it.
                    if (DensityUtils.dpToPx(getContext(), 44) < Math.abs(firstView.getTop()))
                        backTopView.setVisibility(View.VISIBLE);
                    else
                        backTopView.setVisibility(View.GONE);
                } else {
                    backTopView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are zero, so this fragment switches with no transition
        // animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    protected LatestPresenter createPresenter(Bundle savedInstanceState) {
        return new LatestPresenter();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // The decoration is rebuilt first, so it picks up the presenter's first show index for
        // this item list.
        refreshItemDecoration();
        final BaseRecyclerAdapter adapter = new ChannelAdapter<>(items, null);
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 2, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Channel, discover and title items span both columns, and every other item takes
                // one. For example, [channel, title, show, show, show] lays out as a channel row,
                // a title row, shows 2 and 3 side by side, then show 4 alone.
                if (adapter.getItem(position) instanceof LatestChannelItem || adapter.getItem(position) instanceof LatestDiscoverItem || adapter.getItem(position) instanceof TitleItem) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void startRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void scrollToItem(int position) {
        // Only item 0 is checked: position goes to toggleItemSelection when item 0 is a
        // LatestChannelItem, and otherwise the call does nothing.
        BaseItem item = mPresenter.getItems().get(0);
        if (item != null && item instanceof LatestChannelItem) {
            ((LatestChannelItem) item).toggleItemSelection(position);
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void openLiveActivity(List<Show> shows, int position) {
        // An empty list, an out-of-range position or an invalid show opens nothing;
        // LoopRequestManager is asked to refresh instead.
        if (CollectionUtils.isEmpty(shows) || position < 0 || position >= shows.size()) {
            LoopRequestManager.getInstance().refresh();
            return;
        }
        Show show = shows.get(position);
        if (!Show.isValid(show)) {
            LoopRequestManager.getInstance().refresh();
            return;
        }
        BaseLiveActivity.start(_mActivity, shows, position);
    }

    public static LatestFragment newInstance(ChannelInfo channelInfo) {
        Bundle args = new Bundle();
        // The channel info travels in the arguments under the key "channel_info".
        args.putParcelable("channel_info", channelInfo);
        LatestFragment fragment = new LatestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo activityEntranceInfo) {
        // Non-null info replaces any earlier entrance view with a new ActivityEntranceLayout; null
        // only hides the container and leaves its old child in it.
        if (activityEntranceInfo != null) {
            ActivityEntranceLayout activityEntranceLayout = new ActivityEntranceLayout(getActivity());
            activityEntranceContainer.removeAllViews();
            activityEntranceContainer.addView(activityEntranceLayout);
            activityEntranceLayout.init(activityEntranceInfo);
            activityEntranceLayout.setVisibility(View.VISIBLE);
            activityEntranceContainer.setVisibility(View.VISIBLE);
        } else {
            activityEntranceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshItemDecoration() {
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        // The first show index is passed along with two spacings, 6dp and 10dp, converted to
        // pixels.
        spacingDecoration = new GridSpacingItemDecoration(mPresenter.getFirstShowIndex(), DisplayUtils.dpToPx(6), DisplayUtils.dpToPx(10));
        recyclerView.addItemDecoration(spacingDecoration);
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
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
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void updatePreNotice(int index, PreNoticeItem item) {
        // As in scrollToItem, only item 0 is updated, and only when it is a LatestChannelItem.
        BaseItem baseItem = mPresenter.getItems().get(0);
        if (baseItem != null && baseItem instanceof LatestChannelItem) {
            LatestChannelItem channelItem = (LatestChannelItem) baseItem;
            channelItem.updatePreNotice(index, item);
        }

    }

    @Override
    public void openPreNoticeList() {
        startFromRoot(PreNoticeListFragment.newInstance(PreNoticeListFragment.LIST_TYPE_1));
    }

    protected void flushExposure() {
        // Reports every position still in the map, however long it has been attached, then clears
        // the map. A later detach of those views then finds no entry and reports nothing more.
        if (attachTimes != null && attachTimes.size() > 0) {
            for (Integer i : attachTimes.keySet()) {
                if (mPresenter != null) {
                    mPresenter.onShowViewed(i);
                }
            }
            attachTimes.clear();
        }
    }

    protected void initExposureTracking() {
        if (recyclerView == null) {
            return;
        }

        // The interval comes from the presenter, so mPresenter must exist before this runs.
        exposureDuration = mPresenter.getExposedInterval();
        // The interval and the total are both exposureDuration, so each start runs one interval,
        // and onFinish flushes all pending positions.
        exposureTimer = new CountDownTimer(exposureDuration, exposureDuration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                flushExposure();
            }
        };

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            // detached: counts the item as viewed if it stayed long enough
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int pos = recyclerView.getChildAdapterPosition(view);
                // With exposureDuration 500, a view attached at 1000 and detached at 1600 has dur
                // 600 and is reported. Detached at 1400, it has dur 400 and is only dropped.
                // Positions already flushed by the timer are absent and skipped.
                if (attachTimes.containsKey(pos)) {
                    long attachTime = attachTimes.get(pos);
                    long dur = System.currentTimeMillis() - attachTime;
                    if (dur > exposureDuration) {
                        mPresenter.onShowViewed(pos);
                    }
                    attachTimes.remove(pos);
                }

            }

            // attached: remembers when the item appeared
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int pos = recyclerView.getChildAdapterPosition(view);
                // Re-attaching a position overwrites its earlier time, so its exposure counts from
                // the latest attach.
                attachTimes.put(pos, System.currentTimeMillis());
                // Only the first attach starts the timer; after that, only the scroll listener
                // below starts it.
                if (!timerRunning && exposureTimer != null) {
                    timerRunning = true;
                    exposureTimer.start();

                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Coming to rest starts the timer, and dragging or settling cancels it, so a flush
                // follows only after the list has stayed still for exposureDuration.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && exposureTimer != null) {
                    exposureTimer.start();
                }
                if ((newState == RecyclerView.SCROLL_STATE_SETTLING
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        && exposureTimer != null) {
                    exposureTimer.cancel();
                }
            }
        });
    }
}
