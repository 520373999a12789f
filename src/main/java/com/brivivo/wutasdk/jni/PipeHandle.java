package com.brivivo.wutasdk.jni;

/**
 * A Java-side pipe the native pipeline calls back into (e.g. to load images).
 */
public interface PipeHandle extends NativeHandle {
}
