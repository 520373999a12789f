/*
 * Shows a barcode scanner that decodes continuously. It hands the first decoded text back to the
 * caller as a "result" extra with RESULT_OK, then closes. The nested ScanLauncher is the entry
 * point: it requests the camera permission, and only after a grant does CameraPermissionCallback
 * call startScanForResult. That call opens this activity with request code 2019, so the calling
 * fragment can match the reply. The scanner view comes from a lazy id-to-view cache and is paused
 * and resumed with the activity.
 */
package net.fenberen.android.dokidoki.page.child.scan;

import timber.log.Timber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.ResultPoint;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.video.record.PermissionListener;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.BarcodeCallback;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.BarcodeResult;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ScanActivity extends DokiBaseActivity<ScanPresenter> {
    /**
     * A single shared launcher; the marker-argument constructor lets it be built despite the
     * private no-argument one.
     */
    public static final ScanLauncher launcher = new ScanLauncher(null);
    private HashMap viewCache;

    public static final int getRequestCode() {
        return requestCode;
    }

    /**
     * Request code passed to startActivityForResult; callers compare against getRequestCode() to
     * recognise the scan reply.
     */
    private static int requestCode = 2019;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131492892;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    /**
     * Configures the scanner from the launching intent, then starts continuous decoding; the
     * callback finishes the activity on the first result, so later codes are not delivered.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((DecoratedBarcodeView) findCachedView(R.id.barcode_scanner)).initializeFromIntent(getIntent());
        ((DecoratedBarcodeView) findCachedView(R.id.barcode_scanner)).decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Timber.tag("scan_activity").d("scan_result: %s", result != null ? result.getText() : null);
                // Hand the scanned text back to the caller and close the scanner
                Intent intent = new Intent();
                intent.putExtra("result", result != null ? result.getText() : null);
                // The caller sees success even when the extra is null.
                ScanActivity.this.setResult(Activity.RESULT_OK, intent);
                ScanActivity.this.finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> list) {
            }
        });
    }

    @Override
    protected ScanPresenter createPresenter(Bundle savedInstanceState) {
        return new ScanPresenter();
    }

    public static final class ScanLauncher {
        private ScanLauncher() {
        }

        public final void scan(Fragment fragment) {
            scan(fragment, (PermissionListener) null);
        }

        /**
         * A null fragment returns silently; a fragment with no activity throws a
         * NullPointerException. The scanner itself opens from the permission callback, not here.
         */
        public final void scan(Fragment fragment, PermissionListener permissionCallback) {
            if (fragment == null) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(new String[]{"android.permission.CAMERA"}).subscribe(new CameraPermissionCallback(permissionCallback, fragment));
        }

        /**
         * Opens the scanner with no permission check of its own, so callers go through scan()
         * unless the permission is already granted.
         */
        public final void startScanForResult(Fragment fragment) {
            if (fragment != null) {
                fragment.startActivityForResult(new Intent(fragment.getActivity(), ScanActivity.class), getRequestCode());
            }
        }

        public final int getRequestCode() {
            return ScanActivity.getRequestCode();
        }

        public ScanLauncher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Finds each view once and caches it by id; a null lookup is cached too, but it counts as a
     * miss and is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View viewById = (View) this.viewCache.get(id);
        if (viewById == null) {
            viewById = findViewById(id);
            this.viewCache.put(id, viewById);
        }
        return viewById;
    }

    /**
     * Keeps the scanner in step with the activity: paused here, resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((DecoratedBarcodeView) findCachedView(R.id.barcode_scanner)).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DecoratedBarcodeView) findCachedView(R.id.barcode_scanner)).resume();
    }
}
