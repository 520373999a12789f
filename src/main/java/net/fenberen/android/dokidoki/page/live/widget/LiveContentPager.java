package net.fenberen.android.dokidoki.page.live.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.LiveManager;

/**
 * Vertical pager of the audience screen: one page per show of LiveManager's show list, so the
 * viewer swipes up and down between rooms. There is one room layout (the live view); it sits in
 * the current page and moves to the new page once a swipe has settled, then the listener gets the
 * new index (a position in LiveManager's show list). The pages follow the list as it was when a
 * touch began: the show list changes under the room (the Hot poll), and the pager must be told of
 * each change in its count. Vertical paging swaps the touch axes and lays the pages out along Y.
 */
public class LiveContentPager extends ViewPager {

    public interface OnPageScrollIdleListener {
        void onPageScrollIdle(int index);
    }

    private View liveView;
    private OnPageScrollIdleListener scrollIdleListener;
    private boolean scrollEnable = true;
    private boolean mandatoryEnableScroll = true;
    /**
     * Index of the page that holds the room layout: -1 until setLiveView, then always a page
     * index.
     */
    private int settledIndex = -1;
    /**
     * Cleared during drags and settles, so the show list is only resynced when no scroll is
     * running.
     */
    private boolean scrollIdle = true;
    private ImageView swipeHintView;
    private ObjectAnimator swipeHintAnimator;
    private final ContentAdapter contentAdapter = new ContentAdapter();

    public LiveContentPager(@NonNull Context context) {
        this(context, null);
    }

    public LiveContentPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setPageTransformer(false, (page, position) -> {
            // Cancel the horizontal placement and place the page along Y instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Set on every state change, so leaving idle clears it as well.
                scrollIdle = state == SCROLL_STATE_IDLE;
                if (state == SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }
        });
    }

    /** Puts the room layout into the current page and starts at the list's current index. */
    public void setLiveView(View liveView) {
        this.liveView = liveView;
        if (getAdapter() == null) {
            // At least one page, so an empty show list still has a frame for the room layout.
            contentAdapter.count = Math.max(1, LiveManager.getInstance().getShows().size());
            setAdapter(contentAdapter);
            // A negative page index starts at 0. settledIndex is set before setCurrentItem so
            // instantiateItem attaches the room layout to that page.
            int index = Math.max(0, LiveManager.getInstance().getPageIndex());
            settledIndex = index;
            setCurrentItem(index, false);
        }
        // If the page is not made yet, this does nothing and instantiateItem attaches the room
        // layout later.
        attachLiveView(getCurrentItem());
    }

    public void setOnPageScrollIdleListener(OnPageScrollIdleListener listener) {
        this.scrollIdleListener = listener;
    }

    /** Whether the room allows swiping to other rooms (off for quiz rooms and single shows). */
    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    /** Switched off while the screen is in landscape, whatever the room allows. */
    public void setMandatoryEnableScroll(boolean enable) {
        this.mandatoryEnableScroll = enable;
    }

    private boolean canScroll() {
        // A single page never scrolls, even when the room allows it.
        return scrollEnable && mandatoryEnableScroll && contentAdapter.getCount() > 1;
    }

    private void onScrollIdle() {
        int index = getCurrentItem();
        // Idle also follows a drag that returns to the same page; an unchanged index does nothing.
        if (index == settledIndex) {
            return;
        }
        settledIndex = index;
        // LiveManager is updated before the listener runs, so both agree on the index.
        LiveManager.getInstance().setPageIndex(index);
        attachLiveView(index);
        hideSwipeHint();
        if (scrollIdleListener != null) {
            scrollIdleListener.onPageScrollIdle(index);
        }
    }

    /**
     * Takes in a changed show list (LiveManager swaps in the polled shows when the list is read):
     * the pages take its size, the pager is told, and the room stays on the page of its show.
     */
    private void syncShows() {
        List<Show> shows = LiveManager.getInstance().getShows();
        int count = Math.max(1, shows.size());
        // indexOf gives -1 when the current show is not in the list; that falls back to page 0.
        int index = Math.max(0, shows.indexOf(LiveManager.getInstance().getCurrentShow()));
        // Nothing changed, so the pages are not rebuilt.
        if (count == contentAdapter.count && index == settledIndex) {
            return;
        }
        contentAdapter.count = count;
        // Set before notifyDataSetChanged so getItemPosition moves the room's frame to this index.
        settledIndex = index;
        LiveManager.getInstance().setPageIndex(index);
        // ViewPager throws if its adapter count changes without this call before it next lays out.
        contentAdapter.notifyDataSetChanged();
        setCurrentItem(index, false);
    }

    private void attachLiveView(int index) {
        if (liveView == null) return;
        // Pages are found by an index-based tag, and getItemPosition retags the frame it moves.
        ViewGroup page = findViewWithTag(pageTag(index));
        if (page == null) return;
        ViewParent parent = liveView.getParent();
        // The room layout is already in place, so it is not removed and re-added.
        if (parent == page) return;
        // A view has one parent, so it must leave the old page before addView.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(liveView);
        }
        page.addView(liveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called when the screen resumes in a room that can't be swiped: keep the room layout shown. */
    public void onActivityResume() {
        attachLiveView(getCurrentItem());
    }

    public void showSwipeHint() {
        if (!canScroll()) return;
        // The hint view is made once and moved between pages.
        if (swipeHintView == null) {
            swipeHintView = new ImageView(getContext());
            swipeHintView.setImageResource(R.drawable.swipe_live_room_guide);
        }
        ViewGroup page = findViewWithTag(pageTag(getCurrentItem()));
        if (page == null) return;
        if (swipeHintView.getParent() instanceof ViewGroup) {
            ((ViewGroup) swipeHintView.getParent()).removeView(swipeHintView);
        }
        page.addView(swipeHintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Bounces up by an eighth of the pager height and back, 800 ms each way, until
        // hideSwipeHint. A 1600 px pager gives 200 px.
        swipeHintAnimator = ObjectAnimator.ofFloat(swipeHintView, View.TRANSLATION_Y, 0f, -getHeight() / 8f);
        swipeHintAnimator.setDuration(800);
        swipeHintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        swipeHintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swipeHintAnimator.start();
    }

    public void hideSwipeHint() {
        // The animation is stopped before its view is removed.
        if (swipeHintAnimator != null) {
            swipeHintAnimator.cancel();
            swipeHintAnimator = null;
        }
        if (swipeHintView != null && swipeHintView.getParent() instanceof ViewGroup) {
            ((ViewGroup) swipeHintView.getParent()).removeView(swipeHintView);
        }
    }

    /** Room effects stop while the screen is covered and go on when it comes back. */
    public void pauseEffects() {
        if (swipeHintAnimator != null && swipeHintAnimator.isRunning()) {
            swipeHintAnimator.pause();
        }
    }

    public void resumeEffects() {
        if (swipeHintAnimator != null && swipeHintAnimator.isPaused()) {
            swipeHintAnimator.resume();
        }
    }

    /**
     * Mirrors the point across the diagonal, scaled to the pager size, so ViewPager's horizontal
     * drag handling sees vertical drags. The event is changed in place. On a 1080×1920 pager, (0,
     * 480) becomes (270, 0).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero, and the event is left unchanged to avoid dividing by it.
        if (width == 0 || height == 0) return ev;
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The show list is resynced only when a gesture begins with no scroll running, so pages
        // never change during a drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scrollIdle) {
            syncShows();
        }
        // When swiping is off, all touches go to the room layout.
        if (!canScroll()) return false;
        // The event is swapped for the super call and swapped back, because it then goes on to the
        // children in their own coordinates. Two swaps restore the original point.
        swapXY(ev);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll()) return false;
        return super.onTouchEvent(swapXY(ev));
    }

    private static String pageTag(int index) {
        return "live_content_page_" + index;
    }

    /**
     * One empty frame per show; the room layout is moved into the current frame. The count changes
     * only with notifyDataSetChanged (syncShows): the frame holding the room layout moves to its
     * show's place, the empty ones are made anew.
     */
    private class ContentAdapter extends PagerAdapter {

        /**
         * One page until setLiveView or syncShows sets the count.
         */
        int count = 1;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Only the frame holding the room layout survives a data change. It is retagged so
            // findViewWithTag finds it at settledIndex. All other frames are destroyed and made
            // anew.
            if (liveView != null && liveView.getParent() == object) {
                ((View) object).setTag(pageTag(settledIndex));
                return settledIndex;
            }
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            page.setTag(pageTag(position));
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (position == settledIndex) {
                // Posted, so the room layout is attached after this populate pass ends.
                post(() -> attachLiveView(position));
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            // The room layout is taken out first, so it has no parent when attached to another
            // page.
            if (liveView != null && liveView.getParent() == page) {
                ((ViewGroup) page).removeView(liveView);
            }
            container.removeView(page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
