/*
 * Shows the live shows of one channel in a pull-to-refresh list and hands refresh, load-more, item
 * taps and exposure reporting to a ChannelShowPresenter. The layout switches between a two-column
 * grid and a vertical list, and each mode has its own divider. Each attached child's adapter
 * position is recorded with its attach time. A child is reported on detach if it stayed longer
 * than the display duration, and every recorded position is flushed by a countdown that restarts
 * whenever scrolling stops. The first time an anonymous user sees the list, a guide overlay can
 * highlight the first latest-show item.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.event.bus.ApiEventBus;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.LatestShowItem;
import net.fenberen.android.dokidoki.page.guide.GuideCoverView;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceLayout;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestShowItemGridDivider;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.DokiNestedScrollView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class ShowListFragment extends BaseShowListFragment implements ShowListView {

    private PtrClassicFrameLayout ptrFrame;
    private FrameLayout activityEntranceContainer;
    protected CountDownTimer countDownTimer;
    /**
     * Starts at -1 so the first setLayoutType call always applies a layout, whatever type it gets.
     */
    private int layoutType = -1;
    /**
     * Only the first child attach starts the countdown. After that, only scroll-idle events
     * restart it.
     */
    private boolean timerStarted = false;
    RecyclerView.ItemDecoration listDivider, gridDivider;
    /**
     * Maps adapter position to attach time in milliseconds. An entry leaves when its child
     * detaches or when flushExposures clears the map.
     */
    protected Map<Integer, Long> childEnterTimes = new HashMap<>();
    /**
     * 500 is replaced by the presenter's value in initTimerAndListeners. It serves as both the
     * countdown length and the minimum stay for a detach report.
     */
    protected int displayDuration = 500;
    private boolean guideShown;
    private GuideCoverView guideCoverView;

    @Override
    protected ShowListPresenter newPresenter(Bundle savedInstanceState) {
        return createShowPresenter(savedInstanceState);
    }

    /**
     * newPresenter and createPresenter both go through createShowPresenter, so a subclass
     * overrides only that method to change the presenter.
     */
    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createShowPresenter(savedInstanceState);
    }

    /**
     * Channel info is stored under "channel_info" only when it is non-null. Otherwise no arguments
     * are set, and initViews shows the empty view if the presenter's channel info is not valid.
     */
    public static ShowListFragment newInstance(ChannelInfo channelInfo) {
        ShowListFragment fragment = new ShowListFragment();

        if(channelInfo != null) {
            Bundle args = new Bundle();
            args.putParcelable("channel_info", channelInfo);
            fragment.setArguments(args);
        }

        return fragment;
    }

    protected ChannelShowPresenter createShowPresenter(Bundle savedInstanceState) {
        return new ChannelShowPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_home_hot;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The super call binds the loading helper and recyclerView first, and the later setup here
        // relies on them.
        super.bindViews(savedInstanceState);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        activityEntranceContainer = (FrameLayout)findViewById(R.id.activity_entrance_container);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // initPtr needs ptrFrame from bindViews, and initTimerAndListeners reads the display
        // duration from mPresenter, so the presenter must exist before initViews.
        initPtr();
        initTimerAndListeners();
        if(!ChannelInfo.isValid(((ChannelShowPresenter)mPresenter).getChannelInfo())) {
            showEmptyView();
        }
    }

    private void initPtr() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the recycler view (not the content argument) can be
                // pulled down and the static DokiNestedScrollView.interceptTouch flag is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header) && DokiNestedScrollView.interceptTouch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((ChannelShowPresenter)mPresenter).refresh();
            }
        });

        // Keeps sideways swipes from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // Item taps pass their order and position to the presenter, and reaching the end calls
        // loadMore(false).
        BaseRecyclerAdapter adapter = new ShowRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemAdapterViewClick(View v, int order, int position) {
                ((ChannelShowPresenter)mPresenter).onItemClick(order, position);
            }

            @Override
            public void onLoadMore() {
                ((ChannelShowPresenter)mPresenter).loadMore(false);
            }
        });
        recyclerView.setAdapter(adapter);
        // 设置没有动画
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    public void stopRefreshing() {
        // Both refreshing and loading more end by completing the pull-to-refresh frame.
        ptrFrame.refreshComplete();
    }

    @Override
    public void stopLoadingMore() {
        ptrFrame.refreshComplete();
    }

    @Override
    public void openShowLive(List<Show> shows, int position) {
        // Out-of-range input posts an invalid-show event instead of opening anything. For example,
        // with 3 shows, position 3 or -1 posts the event.
        if (CollectionUtils.isEmpty(shows) || position < 0 || position >= shows.size()) {
            ApiEventBus.getInstance().postInvalidShow();
            return;
        }
        Show show = shows.get(position);
        // A valid show opens the live activity with the whole list and the chosen position.
        if (Show.isValid(show)) {
            BaseLiveActivity.start(_mActivity, shows, position);
        } else {
            ApiEventBus.getInstance().postInvalidShow();
        }
    }

    @Override
    public void showToast(String message) {
        // The message is passed to UrlRouter.open rather than shown as text. It is dropped when
        // the host activity is not a BaseActivity.
        if(_mActivity instanceof BaseActivity) {
            UrlRouter.open(message, (BaseActivity) _mActivity);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ((ChannelShowPresenter)mPresenter).onVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Reports every recorded position, whatever its stay time, then clears the map. Cleared
     * positions then fail the containsKey check on detach, so they are not reported a second time.
     */
    protected void flushExposures() {
        if(childEnterTimes == null || childEnterTimes.size() <= 0) {
            return;
        }
        Set<Integer> keys = childEnterTimes.keySet();
        for(Integer key : keys) {
            if(mPresenter != null) {
                ((ChannelShowPresenter)mPresenter).reportExposure(key);
            }
        }
        childEnterTimes.clear();
    }

    protected void initTimerAndListeners() {
        if(recyclerView != null) {
            // Interval and total are both displayDuration, so the timer simply fires onFinish once
            // that many milliseconds after start, for example 500 ms.
            displayDuration = ((ChannelShowPresenter)mPresenter).getDisplayDuration();
            countDownTimer = new CountDownTimer(displayDuration, displayDuration) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    flushExposures();
                }
            };

            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // A position that attaches again overwrites its earlier time, so the stay is
                    // measured from the latest attach.
                    int position = recyclerView.getChildAdapterPosition(view);
                    childEnterTimes.put(position, System.currentTimeMillis());
                    if(!timerStarted && countDownTimer != null) {
                        timerStarted = true;
                        countDownTimer.start();

                        // The guide needs three things: the preference is unset (default true),
                        // the user is logged in anonymously, and the guide has not been shown in
                        // this fragment. dismissState is set to 1 so that detach callbacks do not
                        // dismiss the guide.
                        if (Preference.getBoolean("anonymous_first_guide",true) && AccountManager.getInstance().isLoginUseAnonymous() && !guideShown) {
                            GuideCoverView.dismissState = 1;
                            // Runs 500 ms later on the main handler and checks again that the
                            // adapter is a BaseRecyclerAdapter and the fragment still has a
                            // context.
                            Framework.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
                                        Context context = getContext();
                                        if (context != null) {
                                            guideCoverView = new GuideCoverView(context);
                                            int len = recyclerView.getAdapter().getItemCount();
                                            // Targets the child at the first LatestShowItem index
                                            // and the one after it, if one exists. For example,
                                            // with items [header, latest, latest], the children at
                                            // 1 and 2 are targeted. If no such item exists,
                                            // nothing is shown and guideShown stays false.
                                            for (int i = 0; i < len; ++i) {
                                                if (((BaseRecyclerAdapter<?>)recyclerView.getAdapter()).getItem(i) instanceof LatestShowItem) {
                                                    guideCoverView.addTargetView(recyclerView.getChildAt(i));
                                                    int offset = i + 1;
                                                    if (offset < len) {
                                                        guideCoverView.addTargetView(recyclerView.getChildAt(offset));
                                                    }
                                                    guideShown = true;
                                                    guideCoverView.show();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }, 500);
                            // The preference is cleared at once, before the delayed check runs, so
                            // this attempt is made only once even if no target is found.
                            Preference.putBoolean("anonymous_first_guide", false);
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Any child detaching dismisses the guide, unless dismissState is still 1.
                    if (guideCoverView != null && GuideCoverView.dismissState != 1) {
                        guideCoverView.dismiss();
                        guideCoverView = null;
                    }

                    int position = recyclerView.getChildAdapterPosition(view);
                    if(childEnterTimes.containsKey(position)) {
                        long enterTime = childEnterTimes.get(position);
                        long stayDuration = System.currentTimeMillis() - enterTime;
                        // Example: a child attached at 1000 and detached at 1700 stayed 700 ms,
                        // which is over 500, so it is reported. One detached at 1300 stayed only
                        // 300 ms and is not reported. Either way its entry is then removed.
                        if(stayDuration > displayDuration) {
                            // 停留超过展示时长则曝光
                            ((ChannelShowPresenter)mPresenter).reportExposure(position);
                        }
                        childEnterTimes.remove(position);
                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Idle starts the countdown again from now, and dragging or settling cancels
                    // it. The flush therefore happens only after the list has rested for
                    // displayDuration.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setLayoutType(int type) {
        // Nothing changes when the type is the same. Type 1 gives a two-column grid, and any other
        // value gives a vertical list.
        if(layoutType != type) {
            layoutType = type;
            if (type == 1) {
                GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position 0 spans both columns, so it takes a full row, and positions 1
                        // and 2 share the next row.
                        return position == 0 ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                // Each divider is built lazily once and reused. The other mode's divider is
                // removed first so the two do not stack.
                if(listDivider != null) {
                    recyclerView.removeItemDecoration(listDivider);
                }

                if(gridDivider == null) {
                    gridDivider = new LatestShowItemGridDivider(
                            1,
                            DisplayUtils.dpToPx(6),
                            DisplayUtils.dpToPx(10));
                }
                recyclerView.addItemDecoration(gridDivider);

            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                if(gridDivider != null) {
                    recyclerView.removeItemDecoration(gridDivider);
                }
                if(listDivider == null) {
                    // The list divider is 6 dp tall in colour a07, with no margins, and the
                    // provider never hides it for any position.
                    listDivider = new HorizontalDividerItemDecoration.Builder(_mActivity)
                            .color(ResUtils.getColor(R.color.a07))
                            .margin(0, 0)
                            .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider(){
                                @Override
                                public boolean shouldHideDivider(int position, boolean isPositioned, RecyclerView recyclerView) {
                                    return false;
                                }
                            })
                            .size(DisplayUtils.dpToPx(6))
                            .build();
                }
                recyclerView.addItemDecoration(listDivider);
            }
        }
    }

    @Override
    public void showActivityEntrance(ActivityEntranceInfo info) {
        // A non-null info replaces any earlier entrance view with a new layout and shows the
        // container. A null info hides the container.
        if(info != null) {
            ActivityEntranceLayout layout = new ActivityEntranceLayout(getActivity());
            activityEntranceContainer.removeAllViews();
            activityEntranceContainer.addView(layout);
            layout.init(info);
            layout.setVisibility(View.VISIBLE);
            activityEntranceContainer.setVisibility(View.VISIBLE);
        } else {
            activityEntranceContainer.setVisibility(View.GONE);
        }
    }

}
