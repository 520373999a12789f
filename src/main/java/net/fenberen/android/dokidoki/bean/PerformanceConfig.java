/*
 * Mutable holder for two performance-collection settings, read and written through final getters
 * and setters; if never set, the interval is 10 and the type is 0.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

@Keep
public final class PerformanceConfig {
    private long collect_performance_interval = 10;
    private int collect_performance_type;

    public final long getCollect_performance_interval() {
        return collect_performance_interval;
    }

    public final int getCollect_performance_type() {
        return collect_performance_type;
    }

    public final void setCollect_performance_interval(long value) {
        collect_performance_interval = value;
    }

    public final void setCollect_performance_type(int value) {
        collect_performance_type = value;
    }
}
