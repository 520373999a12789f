/*
 * Static front for the package-private WTJNI natives. Most methods pass arguments through
 * unchanged and return the native result, while convertFrame and queryCapability reshape their
 * input first. Each instance also owns a placeholder surface, created lazily by getSurface and
 * freed by releaseSurface. Its Object type matches the surface parameter of bindSurface.
 */
package com.brivivo.wutasdk.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.os.Build;

import java.nio.ByteBuffer;

public class NativeBridge {
    /**
     * Created only on API 19 and above: 10x10 RGBA_8888, with at most one image.
     */
    @SuppressLint("NewApi")
    private ImageReader imageReader;
    private SurfaceTexture surfaceTexture;

    public static int queryInt(int key) {
        return WTJNI.method1499239639189(key);
    }
    public static int startPipeline(int pipeType, int frameId, int deviceId, boolean isFrontFacing, int rotation) {
        return WTJNI.method1499239639358(pipeType, frameId, deviceId, isFrontFacing, rotation);
    }
    public static int setString(int key, int index, String value){
        return WTJNI.method1499239639582(key, index, value);
    }
    public static int bindSurface(int pipeType, Object surface, int width, int height) {
        return WTJNI.method1499239639136(pipeType, surface, width, height);
    }
    public static int setFlag(int wtFlag, boolean on) { return WTJNI.method1499239639524(wtFlag, on); }
    public static int attachPipe(NativeHandle pipe) {
        return WTJNI.method1499239639075(pipe);
    }

    public static int loadData(byte[] data) {
        return WTJNI.method1499239637727(data);
    }
    public static void destroy() {
        WTJNI.method1499239641419();
    }

    public static void setFilterParams(float a, float b, float c, float d) { WTJNI.method1499239639414(a, b, c, d); }
    public static void setFilterParam(int index, float a, float b, float c, float d) { WTJNI.method1499239639469(index, a, b, c, d);}
    public static void initContext(Context context) { WTJNI.method1499239641365(context); }
    public static void setInputBuffer(ByteBuffer buffer) { WTJNI.method1499239641083(buffer); }
    /**
     * A direct buffer goes to the ByteBuffer overload as it is. A heap buffer goes through
     * array(), which throws for read-only buffers and passes the whole backing array, ignoring
     * position and arrayOffset.
     */
    public static void convertFrame(ByteBuffer frame, int rotation, byte[] argb,
                                    int inWidth, int inHeight, int orientation) {
        if (frame.isDirect()) {
            WTJNI.method1499239641527(frame, rotation, argb, inWidth, inHeight, orientation);
        } else {
            WTJNI.method1499239641583(frame.array(), rotation, argb, inWidth, inHeight, orientation);
        }
    }

    /**
     * Always sends exactly three ints, padding with zeros or cutting off extras: null gives
     * {0,0,0}, {5} gives {5,0,0}, and {1,2,3,4} gives {1,2,3}.
     */
    public static boolean queryCapability(Context context, int[] caps) {

        int[] retCaps = new int[3];
        for (int i = 0; i < 3; i++) {
            if (caps == null || i >= caps.length) {
                retCaps[i] = 0;
            } else {
                retCaps[i] = caps[i];
            }
        }
        return WTJNI.method1499239641309(context, retCaps);
    }

    public static int detachPipe(NativeHandle pipe) {
        return WTJNI.method1499239639302(pipe);
    }

    public static void removeWatermark(int oldDataId){
        WTJNI.glRmWatermark(oldDataId);
    }
    public static void stopPipeline() { WTJNI.method1499239641473(); }
    public static void releaseBuffer(ByteBuffer outBuffer) {
        WTJNI.method1499239641139(outBuffer);
    }
    public static int getVersion() {
        return WTJNI.method1499239637674();
    }
    public static void fillBuffer(ByteBuffer frame) { WTJNI.method1499239641194(frame); }
    public static int getErrorCode() {
        return WTJNI.method1499239639249();
    }

    /**
     * On API 19+ an ImageReader is tried first and its Surface returned. If that throws, the stack
     * trace is printed and a SurfaceTexture(0) is used, as on older APIs. Both are cached in
     * fields, so repeated calls return the same object, and a caller may get either a Surface or a
     * SurfaceTexture.
     */
    @SuppressLint("NewApi")
    public Object getSurface() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (imageReader == null) {
                    imageReader = ImageReader.newInstance(10, 10, PixelFormat.RGBA_8888, 1);
                }
                return imageReader.getSurface();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        return surfaceTexture;
    }

    /**
     * Closes whichever objects exist and nulls the fields, so the next getSurface builds new ones.
     * Exceptions are printed and swallowed.
     */
    @SuppressLint("NewApi")
    public void releaseSurface() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            surfaceTexture = null;
        }
    }
}
