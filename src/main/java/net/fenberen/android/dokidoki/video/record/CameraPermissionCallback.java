/*
 * Callback that reports the outcome of the permission request made before recording.
 */
package net.fenberen.android.dokidoki.video.record;

public interface CameraPermissionCallback {
    void onPermissionGranted();
    void onPermissionDenied();
}
