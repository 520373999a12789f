/*
 * Glide request builder whose option and load methods return AppRequestBuilder rather than the
 * base RequestBuilder. Because of this, a chain such as load(url).circle().placeholder(id) can
 * still reach circle() at every step. Each override only calls the base method and casts the
 * result. The cast holds because the base returns this builder or a clone of it, and a clone keeps
 * the runtime class. AppRequestManager creates these builders.
 */
package net.fenberen.android.dokidoki.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder whose option methods return AppRequestBuilder, so chained calls keep the subtype.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders come from AppRequestManager.as within this package rather than
     * from callers.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Shown while the load is in progress; a later placeholder call replaces an earlier one.
        return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * The error, fallback and placeholder resources each have their own slot.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> fallback(int resourceId) {
        // Fallback is shown when the model passed to load is null, whereas error covers a load
        // that failed.
        return (AppRequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Copies this builder's options, so changing the copy leaves this builder unchanged.
        // Object.clone keeps the subclass, so the cast succeeds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        // Turns off the transition, so the result replaces the placeholder at once.
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> circleCrop() {
        // Crops the image to a circle; circle() below delegates here.
        return (AppRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * The app's short name for circleCrop.
     */
    @NonNull
    public AppRequestBuilder<TranscodeType> circle() {
        return circleCrop();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // Passing true bypasses the memory cache for this request only; the disk cache still
        // follows diskCacheStrategy.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> override(int size) {
        // One size for both sides: override(100) asks for a 100 by 100 image.
        return (AppRequestBuilder<TranscodeType>) super.override(size);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier transformation such as centerCrop or circleCrop, so the last call
        // wins.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @SafeVarargs
    @Override
    @SuppressWarnings("varargs")
    public final AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // All given transformations run in order as one combined transform. @SafeVarargs on an
        // instance method requires the method to be final.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the options: values set in requestOptions override this builder's, and the rest
        // stay.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners already added; addListener below appends instead.
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request loads in parallel and is shown until the full request finishes.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Takes a model of any type Glide has a loader for; the typed overloads below narrow it.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        // The Integer form loads an Android resource by id.
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

}
