package net.fenberen.android.dokidoki.page.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.dokidoki.live.event.AnchorFinishCountDownEvent;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * The 3-2-1 countdown shown over the anchor screen when a show starts. Each second shows the next
 * number with a short zoom; after 1 the view hides and posts AnchorFinishCountDownEvent on the live
 * bus. stop() cancels a running countdown without posting.
 */
public class LiveCountdownView extends AppCompatTextView {

    private static final int START_NUMBER = 3;
    private static final long STEP_MS = 1000L;

    private int current;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued after stop() or a detach ends here.
            if (!running) return;
            // Shows 3 at once, 2 after 1 s and 1 after 2 s. At 3 s the view hides and the finish
            // event is posted.
            if (current <= 0) {
                running = false;
                setVisibility(View.GONE);
                EventManager.postLiveEvent(new AnchorFinishCountDownEvent());
                return;
            }
            showNumber(current);
            current--;
            postDelayed(this, STEP_MS);
        }
    };

    public LiveCountdownView(Context context) {
        this(context, null);
    }

    public LiveCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(72);
        setTextColor(0xFFFFFFFF);
        setVisibility(View.GONE);
    }

    public void start() {
        // A pending tick is removed first, so a restart never runs two tick chains.
        removeCallbacks(tick);
        current = START_NUMBER;
        running = true;
        setVisibility(View.VISIBLE);
        post(tick);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        clearAnimation();
        setVisibility(View.GONE);
    }

    public boolean isRunning() {
        return running;
    }

    private void showNumber(int number) {
        setText(String.valueOf(number));
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        // 900 ms, so each zoom ends 100 ms before the next number.
        set.setDuration(STEP_MS - 100);
        startAnimation(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view stops without posting the finish event.
        running = false;
        removeCallbacks(tick);
    }
}
