package net.fenberen.android.dokidoki.userprofile;

/**
 * A url a browser page asks to show in a pop-up window; delivered to BrowserUrlEvent subscribers.
 */
public class PopWindowEvent extends BrowserUrlEvent {

    public PopWindowEvent(String url) {
        // url is the field inherited from BrowserUrlEvent and is stored as given, null included.
        this.url = url;
    }
}
