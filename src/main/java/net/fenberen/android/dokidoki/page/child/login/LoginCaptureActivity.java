package net.fenberen.android.dokidoki.page.child.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.video.record.CameraPermissionCallback;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.BarcodeCallback;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.BarcodeResult;
import net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Login with two-dimensional code
 */
public class LoginCaptureActivity extends DokiBaseActivity<LoginVerifyPresenter> implements LoginVerifyView {

    private View loadingView;
    private View backButton;
    private View closeButton;
    private View helpButton;
    private DecoratedBarcodeView scannerView;

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results with no text are dropped, so handleScanResult always receives a non-null
            // string.
            if (result != null && result.getText() != null) {
                handleScanResult(result.getText());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }
    };

    private void handleScanResult(String result) {
        // Scans that do not contain the prefix are ignored with no message, so the scanner simply
        // continues.
        if(result.contains("local://qrlogin?token=")) {
            String code = result.replace("local://qrlogin?token=", "");
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_ServerError));
            } else {
                mPresenter.setVerifyCode(code);
                // The overlay stays visible until showError hides it or onVerifySuccess closes the
                // screen.
                ViewUtils.setVisibilitySafely(loadingView, View.VISIBLE);
            }
        }
    }

    private View.OnClickListener clickListener;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_login_capture;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The listener uses views found in bindViews, so bindViews must have run before this
        // method.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.back_btn:
                    case R.id.close_btn:
                        finish();
                        break;
                    case R.id.help_btn:
                        // The help button calls verify on the presenter instead of opening a help
                        // page.
                        mPresenter.verify();
                        break;
                }
            }
        };
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        // The loading overlay's id is not handled in the switch, so a tap on it does nothing.
        // Setting a listener does make the overlay clickable, so it takes the taps while it is
        // shown.
        loadingView.setOnClickListener(clickListener);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        loadingView = findViewById(R.id.loading_fl);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        helpButton = findViewById(R.id.help_btn);
        scannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        scannerView.initializeFromIntent(getIntent());
        // The callback is registered for continuous decoding, so scanning goes on without a new
        // request after each result.
        scannerView.decodeContinuous(barcodeCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks keep pause and resume from failing if the views have not been bound yet.
        if (scannerView != null) {
            scannerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView != null) {
            scannerView.resume();
        }
    }

    @Override
    protected LoginVerifyPresenter createPresenter(Bundle savedInstanceState) {
        return new LoginVerifyPresenter();
    }

    @Override
    public void showError(String errorStr) {
        // An empty or null error message is replaced with the generic login-failure text.
        ToastUtils.showToast(StringUtils.isEmpty(errorStr) ? ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_LogInFail) : errorStr);
        ViewUtils.setVisibilitySafely(loadingView, View.GONE);
    }

    @Override
    public void onVerifySuccess() {
        this.finish();
        ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_LogInSuccess));
    }

    public static void start(final Context context) {
        startWithCameraPermission(context, null);
    }

    /**
     * Camera permission is requested first. If it is denied, the user sees a toast, the callback's
     * onPermissionDenied runs, and the screen is not opened. If it is granted, the screen is
     * started and then onPermissionGranted runs. A null context returns with nothing done and no
     * callback.
     */
    public static void startWithCameraPermission(final Context context, final CameraPermissionCallback callback) {
        if (context == null) {
            return;
        }
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // RxPermissions needs an Activity, so for any other context the base class's top
            // activity is used.
            activity = DokiBaseActivity.getTopActivity();
        }
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (!granted) {
                ToastHelper.show(ResUtils.getString(R.string.Live_Hit_text));
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            } else {
                Intent intent = new Intent(context, LoginCaptureActivity.class);
                if (!(context instanceof Activity)) {
                    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // Activity; without it, startActivity fails on such contexts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            }
        });
    }
}
