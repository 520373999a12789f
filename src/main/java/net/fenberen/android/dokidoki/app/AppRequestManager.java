package net.fenberen.android.dokidoki.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * Request manager that hands out AppRequestBuilder so that the app's own options methods stay
 * reachable.
 */
public class AppRequestManager extends com.bumptech.glide.l {
    public AppRequestManager(com.bumptech.glide.e_2 glide, com.bumptech.glide.p.h_2 treeNode, com.bumptech.glide.p.m lifecycle, Context context) {
        super(glide, treeNode, lifecycle, context);
    }

    @Override
    public AppRequestBuilder<Drawable> b() {
        return (AppRequestBuilder<Drawable>) super.b();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.p.g.c_2> c() {
        return (AppRequestBuilder<com.bumptech.glide.load.p.g.c_2>) super.c();
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Creates the builder directly from the parent fields a and b, so that all loads through
        // this manager return the subtype.
        return new AppRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> a() {
        return (AppRequestBuilder<Bitmap>) super.a();
    }

    @Override
    public AppRequestBuilder<Drawable> a(Drawable drawable) {
        return (AppRequestBuilder<Drawable>) super.a(drawable);
    }

    @Override
    public AppRequestBuilder<Drawable> a(String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }

    /**
     * Has its own name because the Uri load shares the name a with the other overloads.
     */
    public AppRequestBuilder<Drawable> loadUri(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.a(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> a(File file) {
        return (AppRequestBuilder<Drawable>) super.a(file);
    }

    @Override
    public AppRequestBuilder<Drawable> a(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> a(Object model) {
        return (AppRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    protected void a(com.bumptech.glide.s.e_2 requestOptions) {
        // Options of any other type are wrapped in AppRequestOptions, so the stored options always
        // have the app's type.
        if(requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().a(requestOptions));
        }
    }

}
