/*
 * Press-and-hold voice recording button that draws a filled circle and reports a small state
 * machine to a listener. A press starts an AudioRecorder and a one-thread scheduler that ticks
 * every 500 ms, repeating the current state and ending the recording at the time limit. Moves
 * switch between recording and slide-away, and a release picks too short, finish or discard before
 * returning to reset. Every state change goes through setState, which posts to the UI thread, so
 * changes from the touch handler and the scheduler thread apply in posting order. A
 * DifferentStateListener can be adapted onto the WaveStateListener events.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.AudioRecorder;

public class VoiceWaveFrameLayout extends FrameLayout {

    /**
     * A new executor is created on each press and shut down at the time limit or when a final
     * state is reached.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Radius in pixels of the circle drawn in onDraw; a dimension attribute can replace the
     * default.
     */
    private float radius = 100;
    private float maxRadius = 200;
    private Paint paint;

    /**
     * Limit in seconds; a tick compares elapsed milliseconds against maxTime * 1000 + 200.
     */
    private int maxTime = 60;
    private long lastTick;

    WaveStateListener listener;
    private AudioRecorder recorder;

    /**
     * Read by StateTickRunnable and the touch handler, but written only inside runnables posted by
     * setState, so it can lag behind a setState call until the UI queue runs.
     */
    int state = STATE_RESET;
    final static int STATE_RESET = 1;
    final static int STATE_RECORDING = 2;
    final static int STATE_MOVE_AWAY = 3;
    final static int STATE_RECORD_TOO_SHORT = 4;
    final static int STATE_RECORD_FINISH = 5;
    final static int STATE_RECORD_TIME_OVER = 6;

    /**
     * Press time in milliseconds, used by getDuration, the too-short check and the time limit.
     */
    private long startTime;

    public VoiceWaveFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public VoiceWaveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public VoiceWaveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public int getDuration() {
        // Whole seconds since the last press, truncated: 2,900 ms gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the reset and time-over states draw the centred circle, fully opaque; the other
        // states draw nothing over the children.
        if (state == STATE_RESET || state == STATE_RECORD_TIME_OVER) {
            paint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view, which is what isOutside compares against the
        // view's size.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (listener != null) {
                    listener.onRecordPress();
                }

                startTime = System.currentTimeMillis();
                scheduler = Executors.newScheduledThreadPool(1);
                scheduler.scheduleAtFixedRate(() -> {
                    lastTick = System.currentTimeMillis();
                    // With maxTime 60 the threshold is 60,200 ms, and because ticks fall on 500 ms
                    // steps the first tick that meets it comes at about 60,500 ms.
                    if (lastTick - startTime >= maxTime * 1000 + 200) {
                        setState(STATE_RECORD_TIME_OVER);
                        scheduler.shutdownNow();
                    }
                    // Posted after setState's runnable, so on the final tick the state is already
                    // time-over when StateTickRunnable runs and no callback is repeated.
                    post(new StateTickRunnable(VoiceWaveFrameLayout.this));
                }, 500, 500, TimeUnit.MILLISECONDS);

                recorder = AudioRecorder.create();
                recorder.startRecording(getContext());
                // The state field still holds its old value here, because setState only posts the
                // change.
                setState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // After the time limit, moves are ignored until the release resets the view.
                if (state == STATE_RECORD_TIME_OVER) {
                    break;
                }
                // Returning inside restores recording only from slide-away, so a move cannot bring
                // back recording from any other state.
                if (isOutside(x, y)) {
                    setState(STATE_MOVE_AWAY);
                } else {
                    if (state == STATE_MOVE_AWAY) {
                        setState(STATE_RECORDING);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != STATE_RECORD_TIME_OVER) {
                    // A release 1,000 ms after the press is too short whether inside or outside.
                    // onRecordTooShort runs at once, before the posted state change, so it comes
                    // before onRecordStop.
                    if (System.currentTimeMillis() - startTime < 1100) {
                        setState(STATE_RECORD_TOO_SHORT);
                        if (listener != null) {
                            listener.onRecordTooShort();
                        }
                    } else {
                        if (state == STATE_RECORDING) {
                            setState(STATE_RECORD_FINISH);
                        } else if (state == STATE_MOVE_AWAY) {
                            setState(STATE_RECORD_TOO_SHORT);
                        }
                    }
                }
                // Posted after any final state, so reset runs after it and reports onReset; since
                // the two states differ, both sets of callbacks fire.
                resetState();
                break;
        }

        // A clickable view makes this return true, so later events of the gesture keep arriving
        // here.
        return super.onTouchEvent(event);
    }

    private boolean isOutside(int x, int y) {
        // Edges count as inside: x equal to the width is not outside.
        return x < 0 || x > getWidth() || y < 0 || y > getHeight();
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setOnDifferentStateListener(WaveStateListener listener) {
        this.listener = listener;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        // Without this, FrameLayout skips onDraw and the circle is never drawn.
        setWillNotDraw(false);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.VoiceWaveFrameLayout, defStyle, 0);

        // Attributes are read by index 2 and 1 of the styleable; the defaults stay when an
        // attribute is absent.
        radius = a.getDimension(2, radius);
        maxRadius = a.getDimension(1, maxRadius);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.record_normal));

        setFocusable(true);
        // Clickable is what lets onTouchEvent claim the gesture, so move and up events are
        // delivered.
        setClickable(true);
    }

    /**
     * Safe to call from the scheduler thread because the work is posted. The comparison happens
     * when the runnable runs, so a state that is already current produces no callbacks or redraw.
     */
    private void setState(int state) {
        post(() -> {
            if (this.state != state) {
                this.state = state;
                switch (this.state) {
                    case STATE_RESET:
                        if (listener != null) {
                            listener.onReset();
                        }
                        paint.setColor(getResources().getColor(R.color.record_normal));
                        postInvalidate();
                        break;
                    case STATE_RECORDING:
                        if (listener != null) {
                            listener.onStart();
                        }
                        paint.setColor(getResources().getColor(R.color.record_start));
                        postInvalidate();
                        break;
                    case STATE_MOVE_AWAY:
                        if (listener != null) {
                            listener.onRecordMoveAway();
                        }
                        paint.setColor(getResources().getColor(R.color.record_want_cancel));
                        postInvalidate();
                        break;
                    case STATE_RECORD_TOO_SHORT:
                        if (listener != null) {
                            // The listener receives the path before the file is stopped and
                            // deleted.
                            listener.onRecordStop(recorder.getOutputPath());
                        }
                        recorder.stopRecording();
                        recorder.deleteRecording();
                        if (scheduler != null && !scheduler.isShutdown()) {
                            scheduler.shutdownNow();
                        }
                        break;
                    case STATE_RECORD_FINISH:
                        recorder.stopRecording();
                        if (scheduler != null && !scheduler.isShutdown()) {
                            scheduler.shutdownNow();
                        }
                        // The listener is told only after recording has stopped, and only when the
                        // recorder reports a path.
                        if (listener != null && recorder.getOutputPath() != null) {
                            listener.onRecordCancel(recorder.getOutputPath());
                        }
                        break;
                    case STATE_RECORD_TIME_OVER:
                        recorder.stopRecording();
                        if (scheduler != null && !scheduler.isShutdown()) {
                            scheduler.shutdownNow();
                        }
                        if (listener != null && recorder.getOutputPath() != null) {
                            listener.onRecordFinish(recorder.getOutputPath());
                        }
                        // The colour returns to normal, but the state stays time-over until the
                        // release posts reset.
                        paint.setColor(getResources().getColor(R.color.record_normal));
                        postInvalidate();
                        break;
                }
            }
        });
    }

    private void resetState() {
        setState(STATE_RESET);
    }

    /**
     * Older form of the state callbacks used by the message pages; each page overrides the ones it
     * needs. Press, recording, slide away, too short, complete (send), time over (send) and reset
     * map onto the WaveStateListener events.
     */
    public interface DifferentStateListener {
        default void onPressed() {
        }

        default void onRecordStart() {
        }

        default void onRecordStart(String voicePath) {
        }

        default void onRecording() {
        }

        default void onRecordWillCancel() {
        }

        default void onWantCancel() {
        }

        default void onRecordReleaseToCancel() {
        }

        default void onRecordTooShort() {
        }

        default void onRecordComplete(String voicePath) {
        }

        default void onRecordSend(String voicePath) {
        }

        default void onRecordTimeout(String voicePath) {
        }

        default void onRecordFinish(String voicePath) {
        }

        default void onRecordPreview(String voicePath) {
        }

        default void onNormal() {
        }

        default void onRecordIdle() {
        }

        default void onIdle() {
        }

        default void onRecordCanceled(String voicePath) {
        }

        default void onRecordFinished(String voicePath) {
        }

        default void onRecordMaxReached(String voicePath) {
        }
    }

    public void setOnDifferentStateListener(final DifferentStateListener l) {
        // Each WaveStateListener event fans out to one or more DifferentStateListener methods;
        // passing null clears the listener.
        setOnDifferentStateListener(l == null ? null : new WaveStateListener() {
            @Override
            public void onRecordPress() {
                l.onPressed();
                l.onRecordStart();
            }

            @Override
            public void onStart() {
                // Passes the recorder's path, or null when no press has created a recorder yet.
                l.onRecordStart(recorder != null ? recorder.getOutputPath() : null);
                l.onRecording();
                l.onRecordWillCancel();
            }

            @Override
            public void onRecordMoveAway() {
                l.onWantCancel();
                l.onRecordReleaseToCancel();
            }

            @Override
            public void onRecordCancel(String outputPath) {
                // the recording ended normally (released inside the view)
                l.onRecordComplete(outputPath);
                l.onRecordSend(outputPath);
                l.onRecordFinished(outputPath);
            }

            @Override
            public void onRecordTooShort() {
                l.onRecordTooShort();
            }

            @Override
            public void onRecordStop(String outputPath) {
                // too short, or released after sliding away: the recording is discarded
                l.onRecordCanceled(outputPath);
            }

            @Override
            public void onRecordFinish(String outputPath) {
                // the recording reached the time limit
                l.onRecordTimeout(outputPath);
                l.onRecordFinish(outputPath);
                l.onRecordMaxReached(outputPath);
            }

            @Override
            public void onReset() {
                l.onNormal();
                l.onRecordIdle();
                l.onIdle();
            }
        });
    }

    /**
     * Callbacks run on the UI thread, except onRecordPress and onRecordTooShort, which run
     * directly in the touch handler. onStart and onRecordMoveAway fire on entering their state and
     * again on each 500 ms tick while that state lasts.
     */
    public interface WaveStateListener {

        void onRecordPress();

        void onStart();

        void onRecordMoveAway();

        /**
         * Fired on entering the finish state, after the recorder has stopped.
         */
        void onRecordCancel(String outputPath);

        void onRecordTooShort();

        /**
         * Fired on entering the too-short state, with a path whose file is deleted right after.
         */
        void onRecordStop(String outputPath);

        /**
         * Fired on entering the time-over state, after the recorder has stopped.
         */
        void onRecordFinish(String outputPath);

        void onReset();
    }
}
