package net.fenberen.android.lib_core.zxing.journeyapps.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera preview that decodes barcodes (QR codes by default) from the preview frames and reports
 * each one to the callback on the main thread. Call resume() to start the camera and pause() to
 * release it.
 */
@SuppressWarnings("deprecation")
public class DecoratedBarcodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView mSurfaceView;
    /**
     * One reader serves every frame. decode() resets it after each frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mResumed;
    private BarcodeCallback mCallback;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * True from the frame callback until the main handler has handled that frame's result. It
     * stops requestFrame, so at most one frame is being decoded at a time.
     */
    private boolean mDecoding;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // QR codes only, until initializeFromIntent supplies other known formats.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    private void setFormats(java.util.Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    /**
     * Reads the scan settings of a zxing scan intent: "SCAN_FORMATS" (comma-separated format
     * names).
     */
    public void initializeFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Example: "QR_CODE, EAN_13,FOO" gives QR_CODE and EAN_13. Unknown names are skipped, and
        // if no name is known the current formats stay.
        String formats = intent.getStringExtra("SCAN_FORMATS");
        if (formats != null) {
            java.util.List<BarcodeFormat> list = new java.util.ArrayList<>();
            for (String name : Arrays.asList(formats.split(","))) {
                try {
                    list.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException ignored) {
                    // unknown format name
                }
            }
            if (!list.isEmpty()) {
                setFormats(list);
            }
        }
    }

    /**
     * Decoding continues until pause, because each handled frame requests the next. A frame is
     * asked for now only if the camera is already open; otherwise openCamera asks for it.
     */
    public void decodeContinuous(BarcodeCallback callback) {
        mCallback = callback;
        requestFrame();
    }

    public void resume() {
        mResumed = true;
        // The decode thread is made once and kept across repeated resume calls. pause() ends it.
        if (mDecodeThread == null) {
            mDecodeThread = new HandlerThread("barcode-decode");
            mDecodeThread.start();
            mDecodeHandler = new Handler(mDecodeThread.getLooper());
        }
        openCamera();
    }

    public void pause() {
        mResumed = false;
        closeCamera();
        if (mDecodeThread != null) {
            // A decode already queued still finishes. Its follow-up on the main thread finds no
            // camera and requests nothing.
            mDecodeThread.quitSafely();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
    }

    private void openCamera() {
        // Needs both resume() and a live surface, so whichever comes second opens the camera.
        // Never opens a second camera.
        if (!mResumed || !mSurfaceReady || mCamera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera, or null when there is none.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            // The display is rotated for portrait. Preview callback frames are not rotated, so the
            // decoder sees sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                // Callbacks are cleared before stopping, so no frame reaches this view after
                // release.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
                // camera already stopped
            }
            mCamera.release();
            mCamera = null;
        }
        // Cleared so a newly opened camera can request frames even if a decode was cut off.
        mDecoding = false;
    }

    private void requestFrame() {
        if (mCamera != null && mCallback != null && !mDecoding) {
            // One-shot delivers a single frame per request, so frames arrive only as fast as
            // decoding keeps up.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Copied to a local because pause() may clear the field. Null means the decode thread is
        // gone, and the frame is dropped.
        final Handler decodeHandler = mDecodeHandler;
        if (decodeHandler == null || data == null) {
            return;
        }
        // The size is read here, before the camera can be released while the decode is pending.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        mDecoding = true;
        // The decode runs on the background thread. The mDecoding reset, the callback and the next
        // request run on the main handler.
        decodeHandler.post(() -> {
            Result result = decode(data, size.width, size.height);
            mMainHandler.post(() -> {
                mDecoding = false;
                if (result != null && mCallback != null) {
                    mCallback.barcodeResult(new BarcodeResult(result));
                }
                requestFrame();
            });
        });
    }

    private Result decode(byte[] data, int width, int height) {
        // Only the leading width*height bytes are read, which is the Y plane of an NV21 frame. For
        // example, 640x480 gives 307200 luminance bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset after every frame, so state from decodeWithState does not carry over to the
            // next one.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away. It reopens on the next
        // surfaceCreated if the view is still resumed.
        mSurfaceReady = false;
        closeCamera();
    }
}
