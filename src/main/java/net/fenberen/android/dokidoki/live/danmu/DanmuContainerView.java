package net.fenberen.android.dokidoki.live.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku band: lines of items that run from the right edge to the left. Items are shown in the
 * order added, each on the line that has been free longest; speed is in dp per 16 ms frame. With
 * repeat on, the items start over once all of them have run, and the load-more listener is asked
 * for more when the last item starts.
 */
public class DanmuContainerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private DanmuAdapter adapter;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Default 5 dp per 16 ms frame.
     */
    private int speed = 5;
    private int lineCount = 1;
    private boolean repeatInfinite;
    private int danmuType;
    private final List<DanmuItem> items = new ArrayList<>();
    private final List<Animator> running = new ArrayList<>();
    private int nextIndex;
    private long[] lineFreeAt = new long[1];
    private boolean released;

    private final Runnable pump = this::pump;

    public DanmuContainerView(Context context) {
        this(context, null);
    }

    public DanmuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DanmuAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSpeed(int speed) {
        // At least 1, so the px-per-frame divisor in launch is never zero.
        this.speed = Math.max(1, speed);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = Math.max(1, lineCount);
        // Resets every line to free at once; the array length always matches lineCount.
        lineFreeAt = new long[this.lineCount];
    }

    public void setRepeatInfinite(boolean repeatInfinite) {
        this.repeatInfinite = repeatInfinite;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public void setDanmuListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void addDanmu(List<DanmuItem> danmu) {
        if (danmu == null || danmu.isEmpty()) return;
        // Adding items revives a released view.
        released = false;
        items.addAll(danmu);
        // Removing first keeps at most one pump queued and drops a pending wait.
        removeCallbacks(pump);
        post(pump);
    }

    /** Stops every line and drops the queued items. */
    public void release() {
        released = true;
        removeCallbacks(pump);
        // Cancelling ends each animator, whose listener removes it from running, so iterate over a
        // copy.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        items.clear();
        nextIndex = 0;
        removeAllViews();
    }

    private void pump() {
        if (released || adapter == null) return;
        if (nextIndex >= items.size()) {
            // Without repeat the pump stops here until addDanmu posts it again.
            if (!repeatInfinite || items.isEmpty()) return;
            nextIndex = 0;
        }
        long now = System.currentTimeMillis();
        int line = 0;
        // The line free earliest wins; ties go to the lowest index.
        for (int i = 1; i < lineCount; i++) {
            if (lineFreeAt[i] < lineFreeAt[line]) line = i;
        }
        // Even that line is busy: wait exactly until it frees.
        if (lineFreeAt[line] > now) {
            postDelayed(pump, lineFreeAt[line] - now);
            return;
        }
        DanmuItem item = items.get(nextIndex++);
        // Fires once per pass, when the last item is taken; with repeat, on every pass.
        if (nextIndex == items.size() && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        launch(item, line);
        post(pump);
    }

    private void launch(DanmuItem item, int line) {
        final View view = adapter.getView(item);
        // Before layout the height is 0 and all lines start at the top.
        int lineHeight = getHeight() > 0 ? getHeight() / lineCount : 0;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = lineHeight * line;
        addView(view, params);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = Math.max(getWidth(), 1);
        int itemWidth = view.getMeasuredWidth();
        float pxPerFrame = speed * getResources().getDisplayMetrics().density;
        // 1080 px wide, a 200 px item, speed 5, density 3: 15 px per frame, (1080 + 200) / 15 * 16
        // = 1365 ms; the line frees after (200 + 300) / 15 * 16 = 533 ms.
        long duration = (long) ((width + itemWidth) / pxPerFrame * 16);
        // The next item on this line may start once this one has fully entered, plus a gap.
        lineFreeAt[line] = System.currentTimeMillis() + (long) ((itemWidth + pxPerFrame * 20) / pxPerFrame * 16);

        // Runs from just past the right edge until fully past the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width, -itemWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(Math.max(duration, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(view);
            }
        });
        running.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach leaves no pump or animator running for a gone window.
        release();
    }
}
