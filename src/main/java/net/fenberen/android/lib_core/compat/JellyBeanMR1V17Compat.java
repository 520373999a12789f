package net.fenberen.android.lib_core.compat;

import android.content.Context;
import android.webkit.WebSettings;

public class JellyBeanMR1V17Compat {

    public static String getWebViewDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // This falls back to the JVM agent property, or to an empty string when that is unset.
            return System.getProperty("http.agent", "");
        }
    }

    public static void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean require) {
        if (settings != null) {
            settings.setMediaPlaybackRequiresUserGesture(require);
        }
    }
}
