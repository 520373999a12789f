package com.brivivo.wutasdk.jni;

/**
 * One-method callback; CameraPreview implements it by handing its parameter buffer to native code
 * again.
 */
public interface FrameSink {
    void pushFrame();
}
