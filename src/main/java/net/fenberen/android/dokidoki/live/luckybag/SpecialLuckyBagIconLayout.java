/*
 * Shows a floating icon for the earliest-starting unexpired special lucky bag, with a badge
 * counting the pending bags. Bags arrive through updateFromList and addLuckyBag. Every update runs
 * through post: it prunes expired bags, picks the current bag and, only when that bag's id
 * changed, reloads the image, builds RelativeLayout params from the bag's alignment and starts a
 * timer. A progress timer fills the bar until start_time plus waiting_time. An end timer then runs
 * until end_time, removes the bag and posts a sticky SpecialLuckyBagEvent. Clicks reach the
 * listener only after the waiting period.
 */
package net.fenberen.android.dokidoki.live.luckybag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignment;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.widget.DokiProgressBar;
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class SpecialLuckyBagIconLayout extends FrameLayout {

    private View rootView;
    private ImageView iconView;
    private TextView countView;
    private DokiProgressBar progressBar;

    /**
     * Pending bags, created lazily and pruned of expired entries whenever the current bag is
     * chosen; after pruning, its size is the badge number, and that count includes the bag on
     * display.
     */
    private List<SocketMessageData> luckyBags;

    /**
     * The bag on display, or null when there is none; on each update its luckyBagId is compared
     * with the newly chosen bag to decide whether image, layout and timers must be redone.
     */
    private SocketMessageData currentLuckyBag;
    /**
     * Timer that fills the progress bar during the waiting period; each timer start disposes the
     * other timer first, so at most one drives the view.
     */
    private DisposableObserver progressDisposable = null;
    /**
     * Timer that runs from the end of waiting until end_time, then removes the bag.
     */
    private DisposableObserver endDisposable;

    private OnLuckyBagClickListener clickListener;

    // Drops expired bags and returns the one that starts earliest.
    private SocketMessageData getCurrnetLuckyBag() {
        SocketMessageData nextLuckyBag = null;
        // A null or empty list yields null and leaves the list untouched.
        if (luckyBags == null || luckyBags.size() == 0) {
            return null;
        }
        for (int i = 0; i < luckyBags.size(); i++) {
            if (i < luckyBags.size()) {
                SocketMessageData welfare = luckyBags.get(i);
                // Times are in seconds: end_time is compared with the current milliseconds divided
                // by 1000, and a bag whose end_time equals now counts as expired; i-- makes the
                // next pass read the element that shifted into the removed slot, e.g. with
                // [expired A, B], A is removed and B is then read at index 0.
                if (welfare.end_time <= System.currentTimeMillis() / 1000) {
                    luckyBags.remove(i);
                    i--;
                    continue;
                }
                // The strict comparison keeps the earlier list entry when two bags share a
                // start_time.
                if (nextLuckyBag == null || nextLuckyBag.start_time > welfare.start_time) {
                    nextLuckyBag = welfare;
                }
            }
        }

        return nextLuckyBag;
    }

    /**
     * Receives the bag that was on display when it was clicked after its waiting time had passed.
     */
    public interface OnLuckyBagClickListener {
        void onLuckyBagClick(SocketMessageData welfare);
    }

    public SpecialLuckyBagIconLayout(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (endDisposable != null && !endDisposable.isDisposed()) {
            endDisposable.dispose();
            endDisposable = null;
        }
    }

    public SpecialLuckyBagIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setOnLuckyBagClickListener(OnLuckyBagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initViews() {
        // Inflating with attachToRoot true returns this layout itself, so the click listener below
        // sits on the whole view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_special_lucky_bage_icon, this, true);
        iconView = rootView.findViewById(R.id.iv_icon);
        countView = rootView.findViewById(R.id.tv_count);
        progressBar = rootView.findViewById(R.id.progressbar);

        progressBar.setCornerRadius(10);
        progressBar.setBorderColor(Color.parseColor("#ffffff"));
        progressBar.setBorderWidth(1);
        progressBar.setGradientColors(
                Color.parseColor("#5fe7cc"), Color.parseColor("#03d6ed")
        );
        progressBar.setTextBold(true);
        progressBar.setTextColor(Color.parseColor("#ffffff"));
        progressBar.setTextSize(9);

        rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentLuckyBag == null) {
                            return;
                        }
                        // A click before start_time plus waiting_time only shows a toast; e.g.
                        // with start 1000, waiting 30 and now 1020, the bag is still locked for 10
                        // seconds.
                        if (currentLuckyBag.start_time + currentLuckyBag.waiting_time > System.currentTimeMillis() / 1000) {
                            ToastHelper.show(R.string.luckyBag_toast_too_early);
                            return;
                        }
                        // With no listener set, a click does nothing and the bag stays.
                        if (null != clickListener) {
                            clickListener.onLuckyBagClick(currentLuckyBag);
                            // The clicked bag is dropped and the current bag cleared before
                            // refresh, so the update sees an old id of 0 and treats the next
                            // chosen bag as a new one.
                            if (luckyBags != null) {
                                luckyBags.remove(currentLuckyBag);
                            }
                            currentLuckyBag = null;
                            if (endDisposable != null && !endDisposable.isDisposed()) {
                                endDisposable.dispose();
                                endDisposable = null;
                            }
                            refresh();
                        }
                    }
                });
    }

    /**
     * Disposes the timers but leaves the fields set; the isDisposed checks make repeated calls
     * harmless.
     */
    private void disposeTimers() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        if (endDisposable != null && !endDisposable.isDisposed()) {
            endDisposable.dispose();
        }
    }

    /**
     * Re-runs the update with no new bags, to prune and reselect after a removal.
     */
    public void refresh() {
        updateFromList((SpecialLuckyBagList) null);
    }

    public void updateFromList(SpecialLuckyBagList bagList) {
        // post runs the body later on the view's UI thread, so the list and views are changed
        // there and queued updates run one after another.
        post(() -> {
            if (luckyBags == null) {
                luckyBags = new ArrayList<>();
            }
            if (bagList != null
                    && bagList.special_lucky_bags != null
                    && bagList.special_lucky_bags.size() > 0) {
                luckyBags.addAll(bagList.special_lucky_bags);
            }
            // 0 stands for "nothing was on display" in the comparison below.
            long oldId = 0;
            if (currentLuckyBag != null) {
                oldId = currentLuckyBag.luckyBagId;
            }
            currentLuckyBag = getCurrnetLuckyBag();
            int count = luckyBags.size();
            if (count > 0) {
                countView.setText("" + count);
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
            // With no unexpired bag left, the whole view is hidden and no timer is started.
            if (currentLuckyBag == null) {
                setVisibility(View.GONE);
                return;
            }
            // If the same bag is still current, only the badge changes; the image, layout and the
            // running countdown are left alone.
            if (currentLuckyBag.luckyBagId == oldId) {
                return;
            }
            disposeTimers();
            // Stops the previous bag's timer before the new bag's image and timers take over.
            ImageLoadUtils.loadImage(currentLuckyBag.image_url, iconView).into(iconView);

            // When chat and danmaku are both on, the new image is loaded but no layout, visibility
            // or timer is set.
            if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn()) {
                return;
            }
            // A bag without a position or alignment, or missing either axis below, gets the same
            // early return.
            if (!hasAlignment(currentLuckyBag)) {
                return;
            }
            ActivityEntranceAlignment alignment = currentLuckyBag.position.alignment;
            if (alignment.horizontal == null || alignment.vertical == null) {
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins scale against the screen size unless the view has a parent, in which case
            // the parent's current width and height are used.
            float screenWidth = DisplayUtils.getScreenWidth();
            float screenHeight = DisplayUtils.getScreenHeight();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                screenWidth = parent.getWidth();
                screenHeight = parent.getHeight();
            }

            float marginLeft = 0;
            float marginTop = 0;
            float marginRight = 0;
            float marginBottom = 0;

            // A horizontal type of 1 anchors to the right and any other value to the left; adding
            // the opposite rule with 0 clears it. With isRatio 1 the value is a fraction of the
            // width, e.g. 0.05 of 1080 gives 54 px; otherwise it is dp converted to px.
            if (currentLuckyBag.position.alignment.horizontal.type == 1) { // right
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                if (currentLuckyBag.position.alignment.horizontal.isRatio == 1) {
                    marginRight = screenWidth * currentLuckyBag.position.alignment.horizontal.value;
                } else {
                    marginRight = DisplayUtils.dpToPx(currentLuckyBag.position.alignment.horizontal.value);
                }
            } else { // left
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                if (currentLuckyBag.position.alignment.horizontal.isRatio == 1) {
                    marginLeft = screenWidth * currentLuckyBag.position.alignment.horizontal.value;
                } else {
                    marginLeft = DisplayUtils.dpToPx(currentLuckyBag.position.alignment.horizontal.value);
                }
            }
            // A vertical type of 1 anchors to the bottom and any other value to the top; a ratio
            // of 0.3 of a 1920 height gives a 576 px margin.
            if (currentLuckyBag.position.alignment.vertical.type == 1) { // bottom
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                if (currentLuckyBag.position.alignment.vertical.isRatio == 1) {
                    marginBottom = screenHeight * currentLuckyBag.position.alignment.vertical.value;
                } else {
                    marginBottom = DisplayUtils.dpToPx(currentLuckyBag.position.alignment.vertical.value);
                }
            } else { // top
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                if (currentLuckyBag.position.alignment.vertical.isRatio == 1) {
                    marginTop = screenHeight * currentLuckyBag.position.alignment.vertical.value;
                } else {
                    marginTop = DisplayUtils.dpToPx(currentLuckyBag.position.alignment.vertical.value);
                }
            }
            // The int casts truncate the fractional pixels, e.g. 54.9 becomes 54.
            params.setMargins(
                    (int) marginLeft,
                    (int) marginTop,
                    (int) marginRight,
                    (int) marginBottom
            );
            setLayoutParams(params);
            setVisibility(View.VISIBLE);

            // 已经在等待抢红包的时间区间
            long currentTime = System.currentTimeMillis() / 1000;
            // The remaining wait is start_time + waiting_time - now; e.g. start 1000, waiting 60
            // and now 1015 give a 45-second progress countdown.
            if (currentTime < currentLuckyBag.start_time + currentLuckyBag.waiting_time) {
                startProgressCountdown(currentLuckyBag.start_time + currentLuckyBag.waiting_time - currentTime);
            }
            // 已经过了等待抢红包的时间段，可以点击
            else if (currentLuckyBag.start_time + currentLuckyBag.waiting_time <= currentTime
                    && currentLuckyBag.end_time > currentTime) {
                // The bag is clickable now: the bar shows full and the end timer runs for end_time
                // minus now.
                progressBar.setProgress(100);
                startEndCountdown(currentLuckyBag.end_time - currentTime);
            }
            else if (currentTime >= currentLuckyBag.end_time) {
                // The bag has already ended, so removing it triggers another update that picks the
                // next bag.
                removeCurrentLuckyBag();
            }
        });
    }

    private boolean hasAlignment(SocketMessageData welfare) {
        return welfare != null
                && welfare.position != null
                && welfare.position.alignment != null;
    }

    private void startProgressCountdown(final long duration) {
        // Any earlier countdown is stopped first, so only this one drives the bar.
        disposeTimers();

        progressBar.setText("");
        // A negative duration only clears the bar text and starts nothing.
        if (duration < 0) {
            return;
        }
        progressDisposable = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long elapsed) {
                if (elapsed > duration) {
                    return;
                }
                // Progress is the elapsed share in percent; with duration 4, emissions 0 to 3 give
                // 0, 25, 50 and 75, and 100 is set on completion.
                long progress = (elapsed * 100) / duration;
                progressBar.setProgress((int) progress);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The end time is checked again at completion, because seconds have passed since
                // the timer started.
                if (currentLuckyBag != null) {
                    if (currentLuckyBag.end_time > System.currentTimeMillis() / 1000) {
                        long remainTime = currentLuckyBag.end_time - System.currentTimeMillis() / 1000;
                        progressBar.setProgress(100);
                        startEndCountdown(remainTime);
                    } else {
                        removeCurrentLuckyBag();
                    }
                } else {
                    // The current bag was cleared while the timer ran, e.g. by a click, so the
                    // display is re-evaluated.
                    refresh();
                }
            }
        };

        // intervalRange emits 0 to duration-1 once a second, starting at once, on the main thread,
        // then completes; a duration of 0 emits nothing and completes at once.
        Observable.intervalRange(0L, duration, 0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(progressDisposable);
    }

    private void startEndCountdown(long duration) {
        disposeTimers();
        // A negative duration starts no end timer, so the bag then only goes away on a later
        // update or removal.
        if (duration < 0) {
            return;
        }
        endDisposable = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // removeCurrentLuckyBag already refreshes the display; the sticky event is posted
                // after it.
                removeCurrentLuckyBag();
                EventManager.postDefaultStickyEvent(new SpecialLuckyBagEvent());
            }
        };
        // With a count of 0, intervalRange emits nothing and completes after the initial delay, so
        // this acts as a one-shot timer of duration seconds.
        Observable.intervalRange(0L, 0L, duration, 0L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(endDisposable);
    }

    /**
     * Null is ignored; duplicates are not checked, and the new bag may replace the current one if
     * it starts earlier.
     */
    public void addLuckyBag(SocketMessageData welfare) {
        if (welfare == null) {
            return;
        }
        if (luckyBags == null) {
            luckyBags = new ArrayList<>();
        }
        luckyBags.add(welfare);
        refresh();
    }

    /**
     * Does nothing when no bag is on display; otherwise removes that bag by equals and
     * re-evaluates.
     */
    public void removeCurrentLuckyBag() {
        if (currentLuckyBag != null && luckyBags != null) {
            luckyBags.remove(currentLuckyBag);
            refresh();
        }
    }
}
