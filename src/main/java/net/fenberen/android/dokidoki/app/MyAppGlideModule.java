package net.fenberen.android.dokidoki.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {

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
    public void applyOptions(Context context, GlideBuilder builder) {

        // Apply MemoryCacheSizeOverride
        if (memoryCacheSizeOverride == -1) {

            // Default
            builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));

        } else {

            // Custom size will be set
            builder.setMemoryCache(new LruResourceCache(memoryCacheSizeOverride));
        }

        // Apply DiskCacheSizeOverride
        int diskCacheSize = diskCacheSizeOverride == -1 ? defaultDiskCacheSize : diskCacheSizeOverride;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
    }
}
