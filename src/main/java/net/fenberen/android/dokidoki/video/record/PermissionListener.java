package net.fenberen.android.dokidoki.video.record;

/**
 * Result of a camera permission request.
 */
public interface PermissionListener {

    /**
     * Called once the camera permission is granted.
     */
    void onGranted();

    /**
     * Called when the permission request is refused.
     */
    void onDenied();
}
