package net.fenberen.android.dokidoki.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * Request builder whose option methods keep the options field f as AppRequestOptions.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.k<TranscodeType> implements Cloneable {
    AppRequestBuilder(com.bumptech.glide.e_2 glide, com.bumptech.glide.l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // If the current options are a different type, they are copied into a new
        // AppRequestOptions before the change, so the earlier settings carry over. The same
        // pattern repeats in every option method below.
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).b(drawable);
        } else {
            f = new AppRequestOptions().a(f).b(drawable);
        }
        return this;
    }

    /**
     * The error resource goes through d, the fallback resource through b, and the placeholder
     * resource through placeholder. Each slot has its own method.
     */
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).d(resourceId);
        } else {
            f = new AppRequestOptions().a(f).d(resourceId);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> fallback(int resourceId) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).b(resourceId);
        } else {
            f = new AppRequestOptions().a(f).b(resourceId);
        }
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).placeholder(resourceId);
        } else {
            f = new AppRequestOptions().a(f).placeholder(resourceId);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> dontAnimate() {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).dontAnimate();
        } else {
            f = new AppRequestOptions().a(f).dontAnimate();
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).a(drawable);
        } else {
            f = new AppRequestOptions().a(f).a(drawable);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> circleCrop() {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).c();
        } else {
            f = new AppRequestOptions().a(f).c();
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> centerCrop() {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).b();
        } else {
            f = new AppRequestOptions().a(f).b();
        }
        return this;
    }

    /**
     * The single-size override calls the parent's a with one int.
     */
    public AppRequestBuilder<TranscodeType> override(int width) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).a(width);
        } else {
            f = new AppRequestOptions().a(f).a(width);
        }
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(com.bumptech.glide.s.d_2<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).a(width, height);
        } else {
            f = new AppRequestOptions().a(f).a(width, height);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.m<Bitmap> transformation) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).a(transformation);
        } else {
            f = new AppRequestOptions().a(f).a(transformation);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.m<Bitmap>... transformations) {
        if(a() instanceof AppRequestOptions) {
            f = ((AppRequestOptions)a()).transforms(transformations);
        } else {
            f = new AppRequestOptions().a(f).transforms(transformations);
        }
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.s.e_2 requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.m<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.s.d_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    /**
     * Passing a builder here goes to the parent's thumbnail overload of a.
     */
    public AppRequestBuilder<TranscodeType> thumbnail(com.bumptech.glide.k<TranscodeType> thumbnailRequest) {
        super.a(thumbnailRequest);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(File file) {
        super.a(file);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceId);
    }

}
