package net.fenberen.android.dokidoki.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Narrows the return type of each option call to AppRequestOptions so that chained calls keep the
 * subtype. Every override only delegates to its parent.
 */
public final class AppRequestOptions extends com.bumptech.glide.s.e_2 implements Cloneable {
    @Override
    public final AppRequestOptions E() {
        // Calls the parent for its effect and returns this, instead of casting what the parent
        // returns.
        super.E();
        return this;
    }

    @Override
    public final AppRequestOptions F() {
        return (AppRequestOptions) super.F();
    }

    @Override
    public final AppRequestOptions G() {
        return (AppRequestOptions) super.G();
    }

    @Override
    public final AppRequestOptions H() {
        return (AppRequestOptions) super.H();
    }

    /**
     * Delegates to the parent's c with an int argument. The no-argument c is a separate option
     * used for circleCrop.
     */
    public final AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.c(resourceId);
    }

    @Override
    public final AppRequestOptions d(int resourceId) {
        return (AppRequestOptions) super.d(resourceId);
    }

    @Override
    public final AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    /**
     * Delegates to the parent's no-argument d. The int overload of d sets the error resource
     * instead.
     */
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public final AppRequestOptions b(boolean flag) {
        return (AppRequestOptions) super.b(flag);
    }

    @Override
    public final AppRequestOptions b(Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    @Override
    public final AppRequestOptions b(int resourceId) {
        return (AppRequestOptions) super.b(resourceId);
    }

    @Override
    public final AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final AppRequestOptions a(float sizeMultiplier) {
        return (AppRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.load.engine.i_2 diskCacheStrategy) {
        return (AppRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.j_2 priority) {
        return (AppRequestOptions) super.a(priority);
    }

    @Override
    public final AppRequestOptions a(Drawable drawable) {
        return (AppRequestOptions) super.a(drawable);
    }

    @Override
    public final AppRequestOptions a(int value) {
        return (AppRequestOptions) super.a(value);
    }

    @Override
    public final AppRequestOptions a(boolean flag) {
        return (AppRequestOptions) super.a(flag);
    }

    @Override
    public final AppRequestOptions a(int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.load.g_2 option) {
        return (AppRequestOptions) super.a(option);
    }

    @Override
    public final <T> AppRequestOptions a(com.bumptech.glide.load.i_2<T> option, T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @Override
    public final AppRequestOptions a(Class<?> resourceClass) {
        return (AppRequestOptions) super.a(resourceClass);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.load.p.c.k strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    /**
     * Passes the whole varargs array to the parent's a method.
     */
    @SafeVarargs
    public final AppRequestOptions transforms(com.bumptech.glide.load.m<Bitmap>... transformations) {
        return (AppRequestOptions) super.a(transformations);
    }

    @Override
    public final AppRequestOptions a(com.bumptech.glide.s.e_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public final AppRequestOptions a() {
        return (AppRequestOptions) super.a();
    }

}
