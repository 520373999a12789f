package net.fenberen.android.dokidoki.app;

/**
 * App-wide reactions to what the user did.
 */
public class AppHelper {

    /**
     * A share went through: counted as a share, and as the first share when it is one.
     */
    public static void onShareSuccess() {
        // Called on every successful share; EventTracker decides whether this one is the first.
        EventTracker.trackFirstShare();
        EventTracker.trackShareSuccess();
    }
}
