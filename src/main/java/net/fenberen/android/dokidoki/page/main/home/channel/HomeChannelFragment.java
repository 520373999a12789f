/*
 * Shows one home channel as a pull-to-refresh RecyclerView driven by a ChannelPresenter. The
 * fragment forwards reloads, paging and banner clicks to the presenter, and implements the
 * ChannelView calls that switch the layout, end the refresh spinner, open URLs and show an
 * activity header. It also tracks how long items stay on screen. attachTimes records when each
 * adapter position attaches. A detach reports a position that stayed longer than the presenter's
 * exposure interval, and an idle countdown of that same length reports every still-attached
 * position once scrolling stops. The first attach can also schedule a one-time guide overlay over
 * show items for anonymous users.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.item.LatestShowItem;
import net.fenberen.android.dokidoki.page.guide.GuideCoverView;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.main.home.latest.GridSpacingItemDecoration;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.DokiNestedScrollView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class HomeChannelFragment extends ChannelListFragment<ChannelPresenter> implements ChannelView{

    private PtrClassicFrameLayout pullRefreshLayout;
    /**
     * Both decorations are built once, on first use, and then reused, so switching layouts back
     * and forth removes and re-adds the same instance instead of stacking new ones.
     */
    RecyclerView.ItemDecoration listDecoration;
    RecyclerView.ItemDecoration gridDecoration;
    /**
     * -1 matches neither branch's check, so the first setLayoutStyle call with any other type
     * always builds a layout.
     */
    private int layoutType = -1;
    private GuideCoverView guideCover;
    /**
     * Set once the guide overlay is actually shown; it keeps later attach events from scheduling
     * it again.
     */
    private boolean guideShown;
    private FrameLayout headerContainer;
    /**
     * Set on the first attach and not reset anywhere in this class, so the attach path starts the
     * idle timer only once. Later starts come from the scroll listener.
     */
    private boolean timerRunning = false;
    protected CountDownTimer idleTimer;
    /**
     * Adapter position mapped to the wall-clock milliseconds at which that child attached.
     */
    protected Map<Integer,Long> attachTimes = new HashMap<>();
    /**
     * This default is replaced by the presenter's interval in initRecyclerListeners, before the
     * timer is built from it.
     */
    protected int exposureDuration = 500;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.home_channel_fragment;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Both helpers use the views found in bindViews, so they must run after super.initViews.
        // initRecyclerListeners also reads the exposure interval from mPresenter.
        initPullToRefresh();
        initRecyclerListeners();
        // A channel whose info fails validation gets the empty view instead of a list.
        if (!ChannelInfo.isValid(mPresenter.getChannelInfo())) {
            showEmptyView();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Every time the fragment becomes visible, it asks the presenter to refresh the list.
        mPresenter.tryRefreshList2();
    }

    public static HomeChannelFragment newInstance(ChannelInfo channelInfo) {
        HomeChannelFragment fragment = new HomeChannelFragment();
        // With null channel info no arguments bundle is set, so the fragment has no "channel_info"
        // entry.
        if (channelInfo != null) {
            Bundle args = new Bundle();
            args.putParcelable("channel_info", channelInfo);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected ChannelPresenter createPresenter(Bundle savedInstanceState) {
        return new ChannelPresenter();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> data) {
        // Loading more calls loadData(false), and banner taps pass both the row position and the
        // sub-item position. The adapter is attached to recyclerView here as well as returned, and
        // change animations are switched off.
        BaseRecyclerAdapter adapter = new ChannelAdapter<>(data, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public void onItemAdapterViewClick(View view, int position, int subPosition) {
                mPresenter.onBannerClick(position, subPosition);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadData(false);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    private void initPullToRefresh() {
        pullRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top and the static
                // DokiNestedScrollView.interceptTouch flag is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header) && DokiNestedScrollView.interceptTouch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.reload2();
            }
        });
        // Keeps mostly horizontal drags from starting a refresh.
        pullRefreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    public void hideLoading() {
        pullRefreshLayout.refreshComplete();
    }

    @Override
    public void refreshListView() {
        // Starts the refresh from code as if the user had pulled, which runs onRefreshBegin and
        // therefore reload2.
        pullRefreshLayout.autoRefresh();
    }
    @Override
    public void openUrl(String openUrl) {
        // The URL is ignored when the host activity is not a BaseActivity.
        if (_mActivity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(openUrl, (BaseActivity) _mActivity);
        }
    }

    @Override
    public void setLayoutStyle(int type) {

        // Returning on an unchanged type keeps the same decoration from being added twice.
        if (layoutType == type) {
            return;
        }
        layoutType = type;

        // type 1: two-column grid with a full-width first item
        if (type == 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 spans both columns, so positions 1 and 2 share the second row, 3
                    // and 4 the third, and so on.
                    return position == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);

            if (listDecoration != null) {
                recyclerView.removeItemDecoration(listDecoration);
            }
            if (gridDecoration == null) {
                gridDecoration = new GridSpacingItemDecoration(1, DisplayUtils.dpToPx(6), DisplayUtils.dpToPx(10));
            }
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            if (gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            if (listDecoration == null) {
                listDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(
                    _mActivity)
                    .color(ResUtils.getColor(R.color.a07))
                    .margin(0, 0)
                    .visibilityProvider(new com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.VisibilityProvider() {
                        @Override
                        public boolean shouldHideDivider(int position, boolean isLastPosition, RecyclerView parent) {
                            // Returning false draws a 6 dp divider in color a07 after every item,
                            // the last one included, with no side margins.
                            return false;
                        }
                    })
                    .size(DisplayUtils.dpToPx(6))
                    .build();
            }
            recyclerView.addItemDecoration(listDecoration);
        }
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo entranceInfo) {
        if (entranceInfo != null) {
            ActivityEntranceLayout activityEntranceLayout = new ActivityEntranceLayout(getActivity());
            // Clearing the container first keeps only one entrance view, since each call builds a
            // new one.
            headerContainer.removeAllViews();
            headerContainer.addView(activityEntranceLayout);
            activityEntranceLayout.init(entranceInfo);
            activityEntranceLayout.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reports each position now in attachTimes, however briefly it has been attached, then empties
     * the map. Because of this, the detach check later finds no entry for those positions and does
     * not report them a second time.
     */
    protected void reportAllExposures() {
        if (attachTimes != null && attachTimes.size() > 0) {
            for (Integer i : attachTimes.keySet()) {
                if (mPresenter != null) {
                    mPresenter.reportShowExposed(i);
                }
            }
            attachTimes.clear();
        }
    }

    protected void initRecyclerListeners() {
        if (recyclerView == null) {
            return;
        }

        exposureDuration = mPresenter.getExposedInterval();
        // onTick does nothing, and onFinish fires exposureDuration ms after start. For example,
        // with an interval of 500, a list that rests for 500 ms reports everything attached.
        idleTimer = new CountDownTimer(exposureDuration, exposureDuration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                reportAllExposures();
            }
        };

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The overlay is dismissed on any detach unless GuideCoverView.dismissState is 1,
                // the value the attach path sets when it schedules the guide.
                if (guideCover != null && GuideCoverView.dismissState != 1) {
                    guideCover.dismiss();
                    guideCover = null;
                }
                int pos = recyclerView.getChildAdapterPosition(view);
                if (attachTimes.containsKey(pos)) {
                    long startTime = attachTimes.get(pos);
                    long duration = System.currentTimeMillis() - startTime;
                    // Example with an interval of 500: attached at t=0 and detached at t=800 is
                    // reported, while detached at t=300 is not. The entry is removed in both
                    // cases.
                    if (duration > exposureDuration) {
                        mPresenter.reportShowExposed(pos);
                    }
                    attachTimes.remove(pos);
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                final int index = recyclerView.getChildAdapterPosition(view);
                // Overwrites any earlier time for the same position, so exposure is measured from
                // the latest attach.
                attachTimes.put(index, System.currentTimeMillis());
                if (!timerRunning && idleTimer != null) {
                    timerRunning = true;
                    idleTimer.start();
                    // The guide needs three things: the preference is still at its default of
                    // true, the login is anonymous, and the guide has not been shown yet.
                    if (Preference.getBoolean("anonymous_first_guide", true)
                        && AccountManager.getInstance().isLoginUseAnonymous() && !guideShown) {
                        GuideCoverView.dismissState = 1;
                        Framework.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 500 ms after the first attach, so that children have been
                                // laid out. It bails out if the adapter type or the context is
                                // missing.
                                if (!(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
                                    return;
                                }
                                Context context = getContext();
                                if (context == null) {
                                    return;
                                }
                                guideCover = new GuideCoverView(context);
                                int size = recyclerView.getAdapter().getItemCount();
                                // Walks the adapter items in order and stops at the first
                                // LatestShowItem. It covers the child view at that same index i
                                // and the next one.
                                for (int i = 0; i < size; i++) {
                                    Object obj = ((BaseRecyclerAdapter) recyclerView.getAdapter()).getItem(i);
                                    if (obj instanceof LatestShowItem) {
                                        guideCover.addTargetView(recyclerView.getChildAt(i));
                                        // 需要主动触发引导，把前后两个logo都盖住
                                        int index = i + 1;
                                        // The following item is covered only when it exists, so a
                                        // show in the last position gets a single target.
                                        if (index < size) {
                                            guideCover.addTargetView(recyclerView.getChildAt(index));
                                        }
                                        guideShown = true;
                                        guideCover.show();
                                        return;
                                    }
                                }
                            }
                        }, 500);
                        // Cleared right after scheduling, even if the delayed task finds no show
                        // item, so the guide is attempted at most once per stored preference.
                        Preference.putBoolean("anonymous_first_guide", false);
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //静止状态要启动计时器
                if (newState == RecyclerView.SCROLL_STATE_IDLE && idleTimer != null) {
                    idleTimer.start();
                }
                //滑动
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (idleTimer != null) {
                        idleTimer.cancel();
                    }
                }
            }
        });
    }
}
