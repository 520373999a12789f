package com.brivivo.wutasdk.util;

import java.util.HashMap;
import java.util.Map;

import logging.log.Logger2;

/**
 * Counts calls per name and logs the rate (calls per second) every two seconds.
 */
public final class FPSMeter {
    private static final long PERIOD_MS = 2000;
    /**
     * Per name: [0] is the period start in ms and [1] is the calls since then. Entries are never
     * removed.
     */
    private static final Map<String, long[]> meters = new HashMap<>();

    private FPSMeter() {
    }

    public static void meter(String name) {
        long now = System.currentTimeMillis();
        synchronized (meters) {
            long[] m = meters.get(name);
            if (m == null) {
                m = new long[]{now, 0};
                meters.put(name, m);
            }
            m[1]++;
            long elapsed = now - m[0];
            if (elapsed >= PERIOD_MS) {
                // For example, 61 calls over 2030 ms logs about 30.05 fps. The first call of a
                // name starts its period and counts itself.
                Logger2.logWithTag("FPSMeter", name + ": " + (m[1] * 1000f / elapsed) + " fps");
                m[0] = now;
                m[1] = 0;
            }
        }
    }
}
