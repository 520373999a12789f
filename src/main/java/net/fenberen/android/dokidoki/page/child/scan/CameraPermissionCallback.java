/*
 * Receives the result of a camera permission request. On denial it shows a toast and tells the
 * optional listener onDenied. On a grant it starts the scan screen from the stored fragment, then
 * tells the listener onGranted. ScanLauncher.scan subscribes an instance to the request, so accept
 * runs once for each emitted result.
 */
package net.fenberen.android.dokidoki.page.child.scan;

import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import net.fenberen.android.dokidoki.video.record.PermissionListener;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ResUtils;

final class CameraPermissionCallback<T> implements Consumer<Boolean> {
    final PermissionListener permissionCallback;

    final Fragment fragment;

    @Override
    public final void accept(Boolean bool) {
        if (!bool) {
            ToastHelper.show(ResUtils.getString(2131822242));
            if (this.permissionCallback != null) {
                this.permissionCallback.onDenied();
            }
        } else {
            // The scanner is launched before the listener hears of the grant.
            ScanActivity.launcher.startScanForResult(this.fragment);
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
            }
        }
    }

    CameraPermissionCallback(PermissionListener permissionCallback, Fragment fragment) {
        this.permissionCallback = permissionCallback;
        this.fragment = fragment;
    }
}
