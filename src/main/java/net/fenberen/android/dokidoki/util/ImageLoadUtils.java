/*
 * Builds image load requests through GlideHelper with a fallback drawable, taking the context from
 * either a view or a fragment. The ImageInfo overloads request the first URL as a bitmap and
 * attach a thumbnail: the second URL when there is one, otherwise the fallback drawable. The
 * String overloads set the fallback as placeholder and error image instead. Invalid input gets a
 * request for the fallback drawable alone. Each method returns the configured builder without
 * sending it anywhere, so the caller completes the request.
 */
package net.fenberen.android.dokidoki.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.AppRequestManager;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.lib_core.image.ImageInfo;

public class ImageLoadUtils {

    /**
     * The view supplies only a Context; nothing here is aimed at it.
     */
    public static AppRequestBuilder loadImage(ImageInfo imageInfo, ImageView imageView) {
        AppRequestManager manager = GlideHelper.with(imageView.getContext());
        if (ImageInfo.isValid(imageInfo)) {
            // Read only after ImageInfo.isValid passes. A list with a single URL still works
            // because the thumbnail falls back to the drawable on the next lines.
            AppRequestBuilder<Bitmap> original = manager.asBitmap().load(imageInfo.urls.get(0));
            original.error(R.drawable.adonis_user_default_login);
            AppRequestBuilder<Bitmap> thumbnail = GlideHelper.with(imageView.getContext()).asBitmap().load(imageInfo.urls.size() > 1 ? imageInfo.urls.get(1) : R.drawable.adonis_user_default_login);
            return original.thumbnail(thumbnail);
        } else {
            // Loads the drawable without asBitmap, so this builder is not the Bitmap-typed one the
            // other branch returns.
            return manager.load(R.drawable.adonis_user_default_login);
        }
    }

    /**
     * Same as the two-argument ImageInfo overload, with the caller's drawable replacing the
     * default for the error, thumbnail and invalid-input cases.
     */
    public static AppRequestBuilder loadImage(ImageInfo imageInfo, ImageView imageView, int defaultImageResId) {
        AppRequestManager manager = GlideHelper.with(imageView.getContext());
        if (ImageInfo.isValid(imageInfo)) {
            AppRequestBuilder<Bitmap> original = manager.asBitmap().load(imageInfo.urls.get(0));
            original.error(defaultImageResId);
            AppRequestBuilder<Bitmap> thumbnail = GlideHelper.with(imageView.getContext()).asBitmap().load(imageInfo.urls.size() > 1 ? imageInfo.urls.get(1) : defaultImageResId);
            return original.thumbnail(thumbnail);
        } else {
            return manager.load(defaultImageResId);
        }
    }

    public static AppRequestBuilder loadImage(String imageUrl, ImageView imageView) {
        AppRequestManager manager = GlideHelper.with(imageView.getContext());
        // Null and empty strings both take the fallback branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            AppRequestBuilder<Bitmap> original = manager.asBitmap().load(imageUrl);
            original.error(R.drawable.adonis_user_default_login);
            original.placeholder(R.drawable.adonis_user_default_login);
            return original;
        } else {
            return manager.load(R.drawable.adonis_user_default_login);
        }
    }

    /**
     * Takes the manager from the fragment rather than from a view's context; otherwise it matches
     * the view version.
     */
    public static AppRequestBuilder loadImage(ImageInfo imageInfo, Fragment fragment) {
        AppRequestManager manager = GlideHelper.with(fragment);
        if (ImageInfo.isValid(imageInfo)) {
            AppRequestBuilder<Bitmap> original = manager.asBitmap().load(imageInfo.urls.get(0));
            original.error(R.drawable.adonis_user_default_login);
            AppRequestBuilder<Bitmap> thumbnail = GlideHelper.with(fragment).asBitmap().load(imageInfo.urls.size() > 1 ? imageInfo.urls.get(1) : R.drawable.adonis_user_default_login);
            return original.thumbnail(thumbnail);
        } else {
            return manager.load(R.drawable.adonis_user_default_login);
        }
    }

    public static AppRequestBuilder loadImage(String imageUrl, Fragment fragment) {
        AppRequestManager manager = GlideHelper.with(fragment);
        if (!TextUtils.isEmpty(imageUrl)) {
            AppRequestBuilder<Bitmap> original = manager.asBitmap().load(imageUrl);
            original.error(R.drawable.adonis_user_default_login);
            original.placeholder(R.drawable.adonis_user_default_login);
            return original;
        } else {
            return manager.load(R.drawable.adonis_user_default_login);
        }
    }
}
