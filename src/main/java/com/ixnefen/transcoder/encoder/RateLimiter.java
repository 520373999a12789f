/*
 * Decides whether a timestamped event passes, letting through about one event per interval. budget
 * is how far past lastTs the next event must be, and it grows by interval on each pass.
 */
package com.ixnefen.transcoder.encoder;

public class RateLimiter {
    private volatile long lastTs = -1;
    private volatile long budget;
    private volatile long interval;

    public RateLimiter(long interval) {
        this.interval = interval;
    }

    /**
     * With interval 40 after a reset: 0 passes, then 10 passes (budget 0 becomes 40), 20 fails,
     * and 40 passes (budget 80). Then 200 passes, but it is 120 past a budget of 80, so the
     * limiter restarts.
     */
    public boolean allow(long ts) {
        if (lastTs == -1) {
            lastTs = ts;
            return true;
        }
        long budget = this.budget;
        long delta = ts - lastTs;
        if (delta >= budget) {
            if (delta - budget > interval) {
                // fell behind by more than one interval: restart from the next timestamp
                this.lastTs = -1;
                this.budget = interval;
            } else {
                this.budget = budget + interval;
            }
            return true;
        }
        return false;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        lastTs = -1;
        budget = 0;
    }

    public long getInterval() {
        return interval;
    }

    public void reset() {
        lastTs = -1;
        budget = 0;
    }
}
