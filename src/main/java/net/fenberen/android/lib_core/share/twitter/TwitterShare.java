package net.fenberen.android.lib_core.share.twitter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;

/**
 * Shares the caption and text (and the image, when there is one) to the Twitter app. Fails
 * through the listener when the app is not installed.
 */
public class TwitterShare implements IShare {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private final String mImagePath;
    private final String mCaption;
    private final String mContent;

    /** ShareManager hands on ShareHelper's link, picture (a local file) and text, in that order. */
    public TwitterShare(String caption, String imagePath, String content) {
        mImagePath = imagePath;
        mCaption = caption;
        mContent = content;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE);
            StringBuilder text = new StringBuilder();
            // Caption then content, on separate lines only when both are present; both empty gives
            // an empty text.
            if (!TextUtils.isEmpty(mCaption)) {
                text.append(mCaption);
            }
            if (!TextUtils.isEmpty(mContent)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(mContent);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            // The image is attached only when the file exists; otherwise the share is text only.
            if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
            } else {
                intent.setType("text/plain");
            }
            // With the package fixed, no other app can take the intent; a missing Twitter app
            // reaches the listener's onError.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new ActivityNotFoundException("Twitter app is not installed");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * The Twitter app gives no result back, so there is nothing to handle.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
