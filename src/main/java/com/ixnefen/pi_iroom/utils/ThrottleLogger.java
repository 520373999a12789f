package com.ixnefen.pi_iroom.utils;

/**
 * Make sure that the occurrence of an event is repeatedly recorded during the entire time are small.
 *
 */
public class ThrottleLogger {
    private final int mInterval;
    private int mOccurs;

    /**
     * The interval must be non-zero, or log() throws ArithmeticException.
     */
    public ThrottleLogger(int interval) {
        this.mInterval = interval;
        this.mOccurs = 0;
    }

    /**
     * @return true if the caller can log
     */
    public boolean log() {
        // Example: with an interval of 10, calls 1, 11, 21 return true; with an interval of 1 it
        // never does, since n % 1 is 0.
        ++this.mOccurs;
        return (this.mOccurs % this.mInterval == 1);
    }

    public int occurs() {
        return this.mOccurs;
    }

    public void reset() {
        this.mOccurs = 0;
    }
}
