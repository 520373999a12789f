package com.brivivo.wutasdk.util;

/**
 * Device dependent drawing settings: the pipeline output the encoder surfaces draw from, and the
 * texture coordinates that turn the pipeline output (bottom-up GL rows) upright on a surface.
 */
public final class DeviceUtil2 {
    /** The pipeline output index drawn to the surfaces by default. */
    public static final int DEFAULT_TARGET = 0;

    private DeviceUtil2() {
    }

    /**
     * Always DEFAULT_TARGET.
     */
    public static int getDeviceTarget() {
        return DEFAULT_TARGET;
    }

    /**
     * A new array on each call, so callers may change it. The corners follow
     * GlUtil.FULL_RECT_COORDS.
     */
    public static float[] getTextureCoord() {
        return new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
    }
}
