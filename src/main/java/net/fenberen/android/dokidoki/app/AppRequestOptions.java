/*
 * Glide RequestOptions subtype whose option methods return AppRequestOptions, so chained option
 * calls keep the type that AppRequestManager stores as its defaults. Each override calls the base
 * method and casts. The base returns this object or a clone of it, and a clone keeps the runtime
 * class. The class and its overrides are final, so no further subtype can change them.
 */
package net.fenberen.android.dokidoki.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    public final AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public final AppRequestOptions placeholder(Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public final AppRequestOptions error(int resourceId) {
        // Resource shown when the load fails.
        return (AppRequestOptions) super.error(resourceId);
    }

    @NonNull
    @Override
    public final AppRequestOptions fallback(int resourceId) {
        // Shown when the model is null, in place of the error resource.
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @NonNull
    @Override
    public final AppRequestOptions fallback(Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @Override
    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @NonNull
    @Override
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @NonNull
    @Override
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    public final AppRequestOptions clone() {
        // The copy gets its own options and transformations, so later calls on it leave this
        // object unchanged.
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    public final AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the target size and must lie between 0 and 1, or the base throws. For example,
        // 0.5 on a 200 by 100 target loads about 100 by 50.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public final AppRequestOptions priority(@NonNull Priority priority) {
        // Sets the order among pending loads; higher-priority loads are started first.
        return (AppRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public final AppRequestOptions override(int size) {
        return (AppRequestOptions) super.override(size);
    }

    @NonNull
    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public final AppRequestOptions format(@NonNull DecodeFormat format) {
        // Sets the bitmap pixel format. For example, RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888, but has no alpha.
        return (AppRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Stores value under option; a second set with the same option replaces the first.
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public final AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Sets the resource class the decoder must produce.
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        // Chooses how large sources are scaled down to the requested size before decoding.
        return (AppRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces earlier transformations; the varargs form below applies several in order.
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @SafeVarargs
    @Override
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Values set in other override this object's; the rest are kept.
        return (AppRequestOptions) super.apply(other);
    }

}
