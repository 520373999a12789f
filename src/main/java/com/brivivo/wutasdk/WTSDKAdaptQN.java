/*
 * Entry point for hosts that own the GL surface and camera: they forward surface, draw and NV21
 * preview callbacks, which the AdaptQNSdkImpl singleton serves.
 */
package com.brivivo.wutasdk;

public interface WTSDKAdaptQN extends WTSDKBase, WTSDKLifeCycle {
    WTSDKAdaptQN sdk = AdaptQNSdkImpl.INSTANCE;

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    int onDrawFrame(int textureId, int height, int width, float[] transformMatrix);

    void onSurfaceDestroyed();

    void onPreviewFrame(boolean cameraFacing, byte[] data, int inputWidth, int inputHeight, int orientation,
                        int previewWidth, long timestamp);
}
