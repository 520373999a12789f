/*
 * Runs a two-column staggered video feed whose loading, empty, failed and success states are
 * switched by the presenter through the VideoListView callbacks, while retries, clicks and
 * load-more requests go back to the presenter. When the presenter asks createAdapter for an
 * adapter, setupAdapter attaches it to the subclass's RecyclerView, then sets up the grid and
 * exposure tracking. Exposure tracking records the time each child is attached. It logs a view
 * event for children that stay attached longer than exposureDelay, and flushes every
 * still-recorded position when a one-shot timer ends after scrolling stops or the page becomes
 * visible. bindViews must run before bindListeners, because the retry listener is set on the
 * loadViewHelper that bindViews creates.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.page.main.home.latest.GridSpacingItemDecoration;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailManager;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public abstract class BaseVideoListFragment<P extends BaseVideoListPresenter> extends
        AppFragment<P> implements VideoListView {

    protected View contentView;
    protected LoadViewHelper loadViewHelper;
    /**
     * One-shot timer whose length and tick interval are both exposureDelay, so onTick has nothing
     * to do and only onFinish matters.
     */
    protected CountDownTimer autoRefreshTimer;
    /**
     * Lets child attach events start the timer just once; later starts come from scroll-idle and
     * onSupportVisible. Nothing in this class sets it back to false.
     */
    private boolean timerStarted = false;
    /**
     * Maps adapter position to attach time in milliseconds; an entry is removed on detach or when
     * flushExposures clears the map.
     */
    protected Map<Integer, Long> exposureTimes = new HashMap<>();
    /**
     * Minimum attached time in milliseconds before a detach logs a view; it is also the timer
     * length.
     */
    protected int exposureDelay = 500;


    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * May return null, in which case setupAdapter and setupExposureTracking return without doing
     * anything.
     */
    public abstract RecyclerView getRecyclerView();

    /**
     * Logs a view for every recorded position no matter how long it has been attached, then
     * empties the map. Items that stay on screen are not recorded again until they detach and
     * reattach, so each is logged once per attachment.
     */
    protected void flushExposures() {
        if (exposureTimes != null && exposureTimes.size() > 0) {
            for (Integer position : exposureTimes.keySet()) {
                if (mPresenter != null) {
                    VideoInfo videoInfo = mPresenter.getVideoInfo(position);
                    EventTracker2.logVideoView(videoInfo, VideoDetailManager.getInstance().getSourceTypeName(mPresenter.getFeedType()));
                }
            }
            exposureTimes.clear();
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The empty view and the failed view retry the same way: reloadData shows the loading view
        // and requests the first page again.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.reloadData();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reloadData();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        contentView = findViewById(R.id.ll_content);
        // LoadViewHelper wraps this content view and swaps in the loading, empty and failed states
        // around it.
        loadViewHelper = LoadViewHelper.bind(contentView);
    }

    public void setupRecyclerView() {

        // Two vertical columns; VideoInfoItem sets each card's height from its cover aspect ratio,
        // which is what makes the columns stagger.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        getRecyclerView().setLayoutManager(layoutManager);

        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(0, DensityUtils.dpToPx(_mActivity, 6), DensityUtils.dpToPx(_mActivity, 10)));
    }

    protected void setupExposureTracking() {

        if (getRecyclerView() == null) {
            return;
        }

        // Built fresh on every setupExposureTracking call, replacing any earlier timer in this
        // field.
        autoRefreshTimer = new CountDownTimer(exposureDelay, exposureDelay) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                flushExposures();
            }
        };

        getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // RecyclerView returns NO_POSITION (-1) for a view with no adapter position; such
                // a child is stored under -1, and getVideoInfo then returns null for it.
                int position = getRecyclerView().getChildAdapterPosition(view);

                exposureTimes.put(position, System.currentTimeMillis());

                // The first attach starts the flush countdown only while the fragment is visible
                // to the user.
                if (!timerStarted && autoRefreshTimer != null && isSupportVisible()) {
                    timerStarted = true;
                    autoRefreshTimer.start();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = getRecyclerView().getChildAdapterPosition(view);

                // Example: a child attached at 1000 ms and detached at 1700 ms has currentHit 700
                // > 500 and is logged; one detached at 1400 ms (400) is dropped. Positions already
                // flushed by the timer are no longer in the map, so they are not logged twice.
                if (exposureTimes.containsKey(position)) {
                    long start = exposureTimes.get(position);


                    long currentHit = System.currentTimeMillis() - start;
                    if (currentHit > exposureDelay) {
                        VideoInfo videoInfo = mPresenter.getVideoInfo(position);
                        EventTracker2.logVideoView(videoInfo, VideoDetailManager.getInstance().getSourceTypeName(mPresenter.getFeedType()));
                    }
                    exposureTimes.remove(position);
                }
            }
        });

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once the list settles, the countdown runs again and flushes whatever is still
                // recorded after exposureDelay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (autoRefreshTimer != null && isSupportVisible()) {
                        autoRefreshTimer.start();
                    }
                }

                // A drag or fling cancels a pending flush, so children that only pass by during a
                // scroll are judged by the detach-time check instead.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (autoRefreshTimer != null) {
                        autoRefreshTimer.cancel();
                    }
                }

            }
        });

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are 0, so this fragment shows no enter, exit, pop-enter or
        // pop-exit animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onSupportInvisible() {
        // Hiding the page stops a pending flush; positions recorded so far stay in the map until
        // the page is visible again.
        super.onSupportInvisible();
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
    }

    @Override
    public void onSupportVisible() {
        // Becoming visible restarts the countdown, so recorded positions are logged about
        // exposureDelay after the page shows.
        super.onSupportVisible();
        if (autoRefreshTimer != null) {
            autoRefreshTimer.start();
        }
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

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items) {
        // Each listener callback is forwarded to the presenter; onItemClick always reports the
        // click as handled.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int adapterPosition) {
                mPresenter.onItemClicked(adapterPosition);
                return true;
            }

            @Override
            public void onLoadMore() {
                // Load-more calls loadData with refresh false, the same call the presenter makes
                // for a load-more VideoIndexEvent.
                mPresenter.loadData(false, false);
            }

            @Override
            public void onItemViewClick(View view, int adapterPosition) {
                // Only one child view id is routed here; a click on it goes to onItemViewClicked,
                // which may open the author's profile.
                switch (view.getId()) {
                    case 2131297298:
                        mPresenter.onItemViewClicked(adapterPosition);
                        break;
                }
            }

            @Override
            public void onUpdateEmptyView(int size) {
            }
        });
        adapter.setSupportsChangeAnimations(false);
        setupAdapter(adapter);
        return adapter;
    }

    /**
     * Each call adds another item decoration plus another attach listener and scroll listener to
     * the same RecyclerView.
     */
    protected void setupAdapter(BaseRecyclerAdapter adapter) {
        if (getRecyclerView() == null) {
            return;
        }
        getRecyclerView().setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        setupRecyclerView();
        setupExposureTracking();
    }

    @Override
    public void openUserProfile(User user) {
        // This repeats the login check in the presenter's onItemViewClicked, so a profile click
        // passes the same check twice before the profile opens.
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            return;
        }
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    /**
     * Called by the presenter's tryRefreshList when the list already holds items and the refresh
     * interval has passed; subclasses override it.
     */
    @Override
    public void refreshContent() {
        // can be overriden
    }
}
