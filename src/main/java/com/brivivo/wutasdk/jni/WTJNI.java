/*
 * Declares the JNI entry points behind NativeBridge. The class is package-private, so code outside
 * com.brivivo.wutasdk.jni reaches these only through the NativeBridge wrappers. Every method is
 * static native and bound at run time; calling one before the library that provides it is loaded
 * throws UnsatisfiedLinkError.
 */
package com.brivivo.wutasdk.jni;

import android.content.Context;

import java.nio.ByteBuffer;

/*包内可见，外部不可直接使用*/
class WTJNI {
    static native int method1499239639189(int key);
    static native int method1499239639582(int key, int index, String value);
    static native int method1499239639358(int pipeType, int frameId, int deviceId, boolean isFrontFacing, int rotation);
    static native int method1499239639136(int pipeType, Object surface, int width, int height);
    static native int method1499239639524(int wtFlag, boolean on);
    static native int method1499239637727(byte[] data);
    static native int method1499239637674();
    static native void method1499239641083(ByteBuffer buffer);
    static native int method1499239639075(NativeHandle pipe);
    static native void method1499239641419();
    static native void glRmWatermark(int oldDataId);
    static native void method1499239639414(float a, float b, float c, float d);
    static native void method1499239639469(int index, float a, float b, float c, float d);
    static native void method1499239641365(Context context);
    /**
     * Heap-array overload; convertFrame picks it when the ByteBuffer is not direct.
     */
    static native void method1499239641583(byte[] frame, int rotation, byte[] argb,
                                    int inWidth, int inHeight, int orientation);
    /**
     * Direct-buffer overload; convertFrame picks it when isDirect() is true.
     */
    static native void method1499239641527(ByteBuffer frame, int rotation, byte[] argb,
                                    int inWidth, int inHeight, int orientation);
    /**
     * caps always arrives with length 3, padded or cut by queryCapability.
     */
    static native boolean method1499239641309(Context context, int[] caps);
    static native int method1499239639302(NativeHandle pipe);
    static native void method1499239641473();
    static native void method1499239641139(ByteBuffer outBuffer);
    static native int method1499239639249();
    static native void method1499239641194(ByteBuffer frame);
}
