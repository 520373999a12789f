/*
 * Runs a Callback on the Android main thread once a 100 ms RxJava timer elapses; start arms the
 * timer and cancel disposes it. The running flag is the only guard against re-arming. It is set by
 * start and cleared only by cancel, so it stays true after the callback has fired, and further
 * start calls are ignored until cancel runs.
 */
package net.fenberen.android.dokidoki.video.detail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DebouncedTrigger {

    private Callback callback;
    private io.reactivex.disposables.Disposable disposable;

    boolean running = false;

    public DebouncedTrigger(Callback callback) {
        this.callback = callback;
    }

    // fires the callback once, 100 ms later, unless already pending
    public void start() {

        if (callback == null
                || running) {
            return;
        }

        // Disposes any earlier subscription before the disposable field is overwritten, so the
        // field never holds more than one timer.
        cancel();

        disposable = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        callback.onTrigger();
                    }
                });
        running = true;
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }

        running = false;

        disposable = null;
    }

    public interface Callback {

        void onTrigger();
    }
}
