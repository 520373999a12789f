package net.fenberen.android.dokidoki.app;

import android.content.Context;

import com.bumptech.glide.q.a_2;

public class MyAppGlideModule extends a_2 {

    /**
     * 20 MiB memory cache and 512 MiB disk cache. Both fit in an int.
     */
    private final static int DEF_IMG_CACHE_IN_MEM = 20 * 1024 * 1024;
    private final static int DEF_IMG_CACHE = 512 * 1024 * 1024;

    private static int defaultMemoryCacheSize = DEF_IMG_CACHE_IN_MEM;
    private static int defaultDiskCacheSize = DEF_IMG_CACHE;

    /**
     * if -1, default memory cache size will be set, otherwise custom size will be used.
     */
    private int memoryCacheSizeOverride = -1;
    /**
     * if -1, default disk cache size will be set, otherwise custom size will be used.
     */
    private int diskCacheSizeOverride = -1;

    @Override
    public void a(Context context, com.bumptech.glide.f_2 builder) {

        // Apply MemoryCacheSizeOverride
        if (memoryCacheSizeOverride == -1) {

            // Default
            builder.a(new com.bumptech.glide.load.engine.z.h_2(defaultMemoryCacheSize));

        } else {

            // Custom size will be set
            builder.a(new com.bumptech.glide.load.engine.z.h_2(memoryCacheSizeOverride));
        }

        // Apply DiskCacheSizeOverride
        int diskCacheSize = diskCacheSizeOverride == -1 ? defaultDiskCacheSize : diskCacheSizeOverride;
        builder.a(new com.bumptech.glide.load.engine.z.f_2(context, diskCacheSize));
    }
}
