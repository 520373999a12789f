package com.brivivo.wutasdk.jni.buffer;

/**
 * Common base type for buffers whose memory is handed to native code.
 */
public class NativeBuffer {
    /*作为 native 堆内存的基类*/
}
