package net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * A decoded barcode.
 */
public class BarcodeResult {
    private final Result mResult;

    /**
     * The Result is wrapped as given. Every getter and toString read it, so a null result makes
     * them throw.
     */
    public BarcodeResult(Result result) {
        mResult = result;
    }

    public String getText() {
        return mResult.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return mResult.getBarcodeFormat();
    }

    public Result getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return mResult.getText();
    }
}
