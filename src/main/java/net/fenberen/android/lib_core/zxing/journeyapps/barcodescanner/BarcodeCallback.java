package net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * DecoratedBarcodeView calls barcodeResult on the main thread.
 */
public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
