package net.fenberen.android.dokidoki.util;

import android.app.Activity;

import net.fenberen.android.dokidoki.web.WebFragment;

/**
 * Opens the open_url carried by a message, a prompt button or a notice.
 */
public class MessageUtils {

    public static WebFragment openUrl(String url, Activity activity) {
        // Same dispatch as UrlRouter.openUrl, with OpenUrlHandler's result returned.
        return OpenUrlHandler.openUrl(url, activity);
    }
}
