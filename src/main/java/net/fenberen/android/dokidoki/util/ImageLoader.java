package net.fenberen.android.dokidoki.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Starts a Glide load tied to the view's lifecycle; the caller adds options and calls into().
 */
public class ImageLoader {

    public static AppRequestBuilder<Drawable> load(String url, ImageView view) {
        return GlideHelper.with(view).load(url);
    }

    /**
     * The image's first url; an invalid image loads nothing (the placeholder, if any).
     */
    public static AppRequestBuilder<Drawable> load(ImageInfo imageInfo, ImageView view) {
        // Only the first url is used. A null url leaves the image to whatever fallback the caller
        // sets.
        String url = ImageInfo.isValid(imageInfo) ? imageInfo.urls.get(0) : null;
        return GlideHelper.with(view).load(url);
    }
}
