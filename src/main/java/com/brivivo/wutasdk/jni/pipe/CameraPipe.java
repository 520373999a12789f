/*
 * Lays out a ten-int parameter block at the start of a 20-int native buffer and logs the rotation
 * each time it is written.
 */
package com.brivivo.wutasdk.jni.pipe;

import com.brivivo.wutasdk.jni.buffer.NativeIntBuffer;
import logging.log.Logger2;

import java.nio.Buffer;

public final class CameraPipe extends NativeIntBuffer {
    public CameraPipe() {
        super(20);
        // Defaults: front-facing, 1x1 sizes, rotation 0, not mirrored, initialized flag 1.
        this.writeParams(true, 1, 1, 1, 1, 0, false, false, true);
    }

    public final void writeParams(boolean isFrontFacing, int previewWidth, int previewHeight, int pictureWidth, int pictureHeight,
                                  int rotation, boolean isMirrored, boolean isPortrait, boolean isInitialized) {
        ((Buffer) this.intView).position(0);
        this.intView.put(1);
        this.intView.put(isFrontFacing ? 1 : 0);
        this.intView.put(previewWidth);
        this.intView.put(previewHeight);
        this.intView.put(pictureWidth);
        this.intView.put(pictureHeight);
        this.intView.put(rotation);
        this.intView.put(isMirrored ? 1 : 0);
        this.intView.put(0);
        this.intView.put(isInitialized ? 1 : 0);
        Logger2.logWithTag("CameraPipe: ", "rotation: " + rotation);
    }
}
