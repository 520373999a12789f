// Stand-in for the SDK's libyuv binding (native YUV convert/rotate/scale, not available): only
// the member this app calls. Without the native library no frame is converted: process answers
// -1, which the encoder treats as a failed frame and drops.
package com.ixnefen.libyuv;

public final class YuvProcessor {
    private YuvProcessor() {
    }

    public static int process(byte[] src, int srcWidth, int srcHeight, int srcFormat, int srcRotation, boolean mirror,
                              int rotation, byte[] dst, int dstWidth, int dstHeight, byte[] tmp1, byte[] tmp2) {
        return -1;
    }
}
