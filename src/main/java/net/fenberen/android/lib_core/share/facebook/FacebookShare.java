/*
 * Shares a link through the Facebook SDK's share dialog. The constructor builds the link content
 * once and creates a callback manager. share opens a dialog registered with that manager, and its
 * callbacks forward success, cancel and error to the listener. The host must pass its activity
 * results to handleResult, which hands them to the same manager. Without that, the dialog's
 * callbacks cannot fire.
 */
package net.fenberen.android.lib_core.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import logging.log.Logger2;

import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;

public class FacebookShare implements IShare {

    private CallbackManager mFacebookCallbackMgr;
    private ShareLinkContent mLinkContent;


    public FacebookShare(String url, String imageUrl, String title, String content) {

        // There is one manager per instance, and both handleResult and every dialog made in share
        // use this same object.
        mFacebookCallbackMgr = CallbackManager.Factory.create();

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // Null or empty arguments are left unset rather than parsed. For example, a blank imageUrl
        // adds no image to the content.
        if (!TextUtils.isEmpty(url))
            builder.setContentUrl(Uri.parse(url));
        if (!TextUtils.isEmpty(imageUrl))
            builder.setImageUrl(Uri.parse(imageUrl));
        if (!TextUtils.isEmpty(title))
            builder.setContentTitle(title);
        if (!TextUtils.isEmpty(content))
            builder.setContentDescription(content);
        mLinkContent = builder.build();
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        try {
            // Errors thrown while routing a result are swallowed, so they never reach the caller
            // or the listener.
            mFacebookCallbackMgr.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void share(Activity activity, final IShareListener listener) {
        try {
            // The SDK's ShareDialog(android.support.v4.app.Fragment) overload names a class that is
            // not on this androidx classpath, so the Activity constructor is looked up directly.
            final ShareDialog shareDialog = ShareDialog.class.getConstructor(Activity.class).newInstance(activity);
            // Each call to share builds a new dialog and registers a new callback on the shared
            // manager.
            shareDialog.registerCallback(mFacebookCallbackMgr, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    Logger2.log("Share facebook success.result= %s", result);
                    listener.onSuccess();
                }

                @Override
                public void onCancel() {
                    Logger2.log("Share facebook cancel");
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    Logger2.log(error, "Share facebook exception.error = %s", error.getMessage());
                    listener.onError(error);
                }
            });
            // Exceptions from show, and any reflection failure from the constructor lookup above,
            // are reported here through onError. The SDK callback does not report them.
            shareDialog.show(mLinkContent);
        } catch (Exception e) {
            // The same listener method serves both the SDK's own error callback and these local
            // failures.
            listener.onError(e);
        }

    }

}
