/*
 * Callback-free watermark upload: executed from the task queue, it creates a texture from the
 * bitmap, hands its position and scale ratios to the native filter and records the texture id.
 */
package com.brivivo.wutasdk;

import android.graphics.Bitmap;

import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.task.Task;
import com.brivivo.wutasdk.util.TextureUtil;

final class AddWatermarkTask extends Task{
    private Bitmap bitmap;
    private WTSDKImplBase impl;
    private float posX;
    private float posY;
    private float scaleX;

    private float scaleY;

    AddWatermarkTask(WTSDKImplBase wtsdkImpl, Bitmap bmp, float x, float y, float sx, float sy) {
        super();
        this.impl = wtsdkImpl;
        this.bitmap = bmp;
        this.posX = x;
        this.posY = y;
        this.scaleX = sx;
        this.scaleY = sy;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final void execute(int frameIndex) {
        int textureId = TextureUtil.createTexture(bitmap, -1, true);
        NativeBridge.setFilterParam(textureId, posX, posY, scaleX, scaleY);
        // Same keying as the callback variant: rmWatermark looks the texture up by the bitmap's
        // hash code.
        impl.watermarkIds.put(bitmap.hashCode(), textureId);
    }

}
