package net.fenberen.android.dokidoki.retry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Rxjava 重试.
 */
public class RetryWithBackoff implements Function<Observable<? extends Throwable>, Observable<?>> {

    /** Intial wait time before retrying **/
    private long initialDelay = 1;

    /** Number of time to retry **/
    private int maxRetries = 2;

    /** Current retry count **/
    private int retryCount;

    /** Should the wait time grow with the retry count **/
    private boolean exponentialBackoff;

    /**
     *
     * @param initialDelay The initial delay between attempts in seconds.
     * @param exponentialBackoff Whether the delay is multiplied by the retry count or stays constant.
     * @param maxRetries The maximum number of retries.
     */
    public RetryWithBackoff(long initialDelay, boolean exponentialBackoff, int maxRetries) {
        this.initialDelay = initialDelay;
        this.maxRetries = maxRetries;
        this.exponentialBackoff = exponentialBackoff;
    }

    /**
     * The retry count lives on this instance and is never reset, so one instance allows maxRetries
     * retries in total, even across several subscriptions.
     */
    @Override
    public Observable<?> apply(Observable<? extends Throwable> source) throws Exception {
        return source.flatMap(new Function<Throwable, ObservableSource<?>>() {

            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // The count goes up before the check, so the first error sees 1 and retries
                // continue while the count is at most maxRetries.
                retryCount++;
                // The hook runs on every error, including the last one that gives up.
                onRetry();
                if (retryCount <= maxRetries) {
                    long nextDelay = initialDelay;
                    if (exponentialBackoff) {
                        // The growth is linear, not doubling. With initialDelay 2 and maxRetries
                        // 2, the waits are 2 s and then 4 s, and the third error is passed on.
                        nextDelay = initialDelay * retryCount;
                    }
                    return Observable.timer(nextDelay, TimeUnit.SECONDS);
                } else {
                    // The original throwable is handed on unchanged once the retries are used up.
                    return Observable.error(throwable);
                }
            }
        });
    }

    /** Called on every error before deciding whether to retry; override to react. */
    public void onRetry() {

    }

}
