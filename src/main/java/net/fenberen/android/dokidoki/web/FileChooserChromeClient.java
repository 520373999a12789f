/*
 * Connects a WebView's HTML file input to the app's MediaPicker dialogs. onShowFileChooser stores
 * the WebView's callback and chooses a dialog from the first accepted MIME type. The shared
 * mediaCallback later answers that stored callback once, with a file Uri or null, and then clears
 * it. Only one pending request is held at a time.
 */
package net.fenberen.android.dokidoki.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.luck.picture.lib.entity.LocalMedia;

import logging.log.Logger2;

import java.io.File;
import java.util.List;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.util.MediaPicker;

public class FileChooserChromeClient extends WebChromeClient {

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Logger2.debug("file chooser params：" + fileChooserParams.toString());

        // Kept in a field so mediaCallback can answer it later, and it replaces any earlier
        // pending callback.
        this.filePathCallback = filePathCallback;

        String[] mimeTypes = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            mimeTypes = fileChooserParams.getAcceptTypes();
        }

        pickMedia(mimeTypes == null ? null : mimeTypes[0]);

        // Returning true tells the WebView that the result will arrive through the stored
        // callback.
        return true;
    }

    /**
     * Raw type, so onResult can pass either a Uri array or a single Uri.
     */
    private ValueCallback filePathCallback;

    /**
     * Matching is by substring: "video/mp4" opens the video dialog and "image/png" opens the photo
     * dialog. "application/pdf" is cancelled at once, and an empty or null type opens the general
     * album.
     */
    private void pickMedia(String mimeTypes) {
        if (TextUtils.isEmpty(mimeTypes)) {
            MediaPicker.showAlbumDialog(DokiBaseActivity.getTopActivity(), true, mediaCallback);
        } else {
            if (mimeTypes.contains("video/")) {
                MediaPicker.showVideoAlbumDialog(DokiBaseActivity.getTopActivity(), true, mediaCallback);
            } else if (mimeTypes.contains("image/")) {
                MediaPicker.showPhotoSourceDialog(DokiBaseActivity.getTopActivity(), true, mediaCallback);
            } else {
                mediaCallback.onCancel();
            }
        }
    }

    private MediaPicker.PickerCallback mediaCallback = new MediaPicker.PickerCallback() {
        @Override
        public void onResult(List<LocalMedia> mediaList) {
            Logger2.debug("onSelectSucess %s", mediaList);

            if (filePathCallback == null) {
                return;
            }

            if (mediaList != null && !mediaList.isEmpty()) {
                // Only the first selected item is delivered, even when several were picked.
                LocalMedia media = mediaList.get(0);
                if (media == null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return;
                }
                Logger2.debug("media file path : %s", media.getPath());
                Uri localUri = Uri.fromFile(new File(media.getPath()));
                //适配android 5.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(new Uri[]{localUri});
                } else {
                    filePathCallback.onReceiveValue(localUri);
                }
                // Cleared after answering so a later picker event cannot deliver a second value.
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

        @Override
        public void onCancel() {
            // Cancel reports null so the WebView's file input is answered and can open again.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

        @Override
        public void onError(Exception e) {
            // Errors are answered the same way as cancel.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    };
}
