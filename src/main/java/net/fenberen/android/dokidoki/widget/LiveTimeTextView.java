/*
 * A TextView that shows elapsed time, ticking once per second after the live-event bus delivers a
 * SimpleLiveEventB. It registers on that bus in its constructor, and when detached it unregisters
 * and stops ticking; edit-mode previews skip both steps.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Formatter;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.live.event.SimpleLiveEventB;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveTimeTextView extends TextView {

    private StringBuilder builder;
    private Formatter formatter;

    private Disposable disposable;

    public LiveTimeTextView(Context context) {
        this(context, null);
    }

    public LiveTimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }

        // One Formatter writes into builder, and the tick mapper empties builder before each
        // format so the output does not pile up.
        builder = new StringBuilder();
        formatter = new Formatter(builder);

        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            return;
        }

        EventManager.unregisterLiveEvent(this);
        stopCountDown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorFinishCountDownEvent(SimpleLiveEventB event) {
        startCountDown();
    }

    /**
     * Restarting disposes any earlier subscription first, so repeated events leave only one timer
     * running, and the count starts again from zero.
     */
    public void startCountDown() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // interval emits 0, 1, 2, ... one second apart, off the main thread. A count of 65 is
        // formatted as 65000 ms through TimeUtils, and only the text update moves to the main
        // thread.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long count) throws Exception {
                        builder.setLength(0);
                        return TimeUtils.formatTime(formatter, count * 1000L);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String time) throws Exception {
                        if (TextUtils.isEmpty(time)) return;
                        setText(time);
                    }
                });
    }

    /**
     * Keeps the disposed reference; startCountDown disposes it again, which has no further effect.
     */
    public void stopCountDown() {
        if (disposable == null) return;
        disposable.dispose();
    }

}
