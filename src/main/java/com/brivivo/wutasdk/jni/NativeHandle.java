package com.brivivo.wutasdk.jni;

/**
 * An object the native pipeline keeps a reference to while it is attached.
 */
public interface NativeHandle {
}
