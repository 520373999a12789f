package net.fenberen.android.dokidoki.live;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Counts down the lucky time of the hourly rank on the audience screen: the text shows the
 * remaining mm:ss each second, and when the time is up the text and its icon hide. The views are
 * held weakly, so a countdown outliving its screen does not keep it.
 */
public class LuckyCountdown {

    private final WeakReference<TextView> textRef;
    private final WeakReference<ImageView> iconRef;
    private CountDownTimer timer;

    public LuckyCountdown(WeakReference<TextView> textRef, WeakReference<ImageView> iconRef) {
        this.textRef = textRef;
        this.iconRef = iconRef;
    }

    /** Starts counting seconds down to zero; a non-positive value hides the views at once. */
    public void start(int seconds) {
        // Cancelling first keeps a restart from leaving two timers writing the same text.
        cancel();
        if (seconds <= 0) {
            hideViews();
            return;
        }
        showViews();
        // The long factor avoids int overflow for large second counts.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView text = textRef.get();
                if (text == null) {
                    // This is the timer's own cancel, so onFinish never runs and the field stays
                    // set.
                    cancel();
                    return;
                }
                // Rounds up: 59,400 ms left shows 01:00; 6,000 s shows 100:00.
                long left = (millisUntilFinished + 999) / 1000;
                text.setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
            }

            @Override
            public void onFinish() {
                hideViews();
            }
        };
        timer.start();
    }

    /**
     * Stopping leaves the views as they are.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showViews() {
        TextView text = textRef.get();
        ImageView icon = iconRef.get();
        if (text != null) text.setVisibility(View.VISIBLE);
        if (icon != null) icon.setVisibility(View.VISIBLE);
    }

    private void hideViews() {
        TextView text = textRef.get();
        ImageView icon = iconRef.get();
        if (text != null) text.setVisibility(View.GONE);
        if (icon != null) icon.setVisibility(View.GONE);
    }
}
