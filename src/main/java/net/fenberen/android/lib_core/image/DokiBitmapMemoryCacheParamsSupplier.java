/*
 * Supplies Fresco with bitmap memory cache limits sized to the device's per-app memory class.
 * get() reads the memory class, logs it, and sorts it into one of six ranges. Each range maps to a
 * byte budget and a CacheMode, which go to getParams. getParams halves the budget before API 26
 * and combines it with the mode's entry and eviction limits into MemoryCacheParams. Each CacheMode
 * constant sets its limits once, when the enum is initialized.
 */
package net.fenberen.android.lib_core.image;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import logging.log.Logger2;

/**
 * Picks Fresco bitmap memory cache parameters based on the device's memory class.
 */

public class DokiBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager mActivityManager;

    DokiBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    /**
     * The field initializers run before the constructor body calls init, so each constant's init
     * override replaces the defaults and its values are the ones kept.
     */
    private enum CacheMode {
        HIGH {
            @Override
            public void init() {
                super.init();
                MAX_CACHE_ENTRIES = 256;
                MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
                MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
                MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;
            }
        }, MEDIUM {
            @Override
            public void init() {
                super.init();
                MAX_CACHE_ENTRIES = 128;
                MAX_EVICTION_QUEUE_SIZE = 16 * 1048576;
                MAX_EVICTION_QUEUE_ENTRIES = 20;
                MAX_CACHE_ENTRY_SIZE = 8 * 1048576;
            }
        }, LOW {
            @Override
            public void init() {
                super.init();
                MAX_CACHE_ENTRIES = 32;
                MAX_EVICTION_QUEUE_SIZE = 4 * 1048576;
                MAX_EVICTION_QUEUE_ENTRIES = 5;
                MAX_CACHE_ENTRY_SIZE = 1 * 1048576;
            }
        };

        /**
         * These defaults match HIGH: 256 entries, with the other three limits effectively
         * unbounded.
         */
        int MAX_CACHE_ENTRIES = 256;
        int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
        int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
        int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;

        CacheMode() {
            init();
        }

        public void init() {

        }
    }

    private MemoryCacheParams getParams(int lowerMaxBitmapMemory, CacheMode cacheMode) {
        // Before API 26 bitmaps live on the Java heap, so only half the budget is used
        int maxBitmapMemory = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? lowerMaxBitmapMemory / 2 : lowerMaxBitmapMemory;
        // Arguments follow MemoryCacheParams' order: total cache bytes, entry count, eviction
        // queue bytes, eviction queue entries, largest single entry.
        return new MemoryCacheParams(
                maxBitmapMemory,
                cacheMode.MAX_CACHE_ENTRIES,
                cacheMode.MAX_EVICTION_QUEUE_SIZE,
                cacheMode.MAX_EVICTION_QUEUE_ENTRIES,
                cacheMode.MAX_CACHE_ENTRY_SIZE);
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass reports megabytes, so multiplying by 1048576 gives bytes to compare with
        // the thresholds below.
        int currentMemoryClass = Math.min(mActivityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
        Logger2.log("DokiBitmapMemoryCacheParamsSupplier current memory: " + currentMemoryClass + "B");
        // Budgets step through 4, 6, 12, 24 and 48 MiB. For example, a 96 MB class is 100663296
        // bytes, which is under 128 MiB, so it gets 12 MiB with LOW limits.
        if (currentMemoryClass < 32 * 1048576) {
            return getParams(4_194_304, CacheMode.LOW);
        } else if (currentMemoryClass < 64 * 1048576) {
            return getParams(6_291_456, CacheMode.LOW);
        } else if (currentMemoryClass < 128 * 1048576) {
            return getParams(12_582_912, CacheMode.LOW);
        } else if (currentMemoryClass < 256 * 1048576) {
            return getParams(25_165_824, CacheMode.MEDIUM);
        } else if (currentMemoryClass < 512 * 1048576) {
            return getParams(50_331_648, CacheMode.MEDIUM);
        } else {
            // From 512 MiB up, the budget is a quarter of the class, so 512 MB gives 128 MiB with
            // HIGH limits.
            return getParams(currentMemoryClass / 4, CacheMode.HIGH);
        }
    }
}
