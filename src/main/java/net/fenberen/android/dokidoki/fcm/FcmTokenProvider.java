package net.fenberen.android.dokidoki.fcm;

/**
 * The device's push token; see FcmUtils.fetchToken (blocking, call off the main thread).
 */
public class FcmTokenProvider {

    public static String getToken() {
        // Plain pass-through, so callers get FcmUtils' blocking and failures unchanged.
        return FcmUtils.fetchToken();
    }
}
