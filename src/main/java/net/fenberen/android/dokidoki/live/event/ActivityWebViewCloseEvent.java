/*
 * Live event that carries a WebFragment for its receivers and always reports itself valid, with no
 * payload check.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class ActivityWebViewCloseEvent extends LiveEvent {
    public WebFragment webView;

    public ActivityWebViewCloseEvent(WebFragment webView) {
        this.webView = webView;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
