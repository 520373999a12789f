/*
 * A queued watermark upload: when executed, it turns the bitmap into a texture, registers it with
 * native filter parameters, records it under the bitmap's hash code and then notifies the caller
 * on the main thread.
 */
package com.brivivo.wutasdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.task.Task;
import com.brivivo.wutasdk.util.TextureUtil;

final class AddWatermarkCallbackTask extends Task {
    final Bitmap bitmap;
    final WatermarkCallback callback;

    private WTSDKImplBase owner;
    private float posX;
    private float posY;
    private float scaleX;
    private float scaleY;

    AddWatermarkCallbackTask(WTSDKImplBase owner, Bitmap bitmap, float x, float y, float sx, float sy, WatermarkCallback callback) {
        super();

        this.owner = owner;
        this.bitmap = bitmap;

        this.posX = x;
        this.posY = y;
        this.scaleX = sx;
        this.scaleY = sy;
        this.callback = callback;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final void execute(int frameIndex) {
        int textureId = TextureUtil.createTexture(bitmap, -1, false);
        NativeBridge.setFilterParam(textureId, posX, posY, scaleX, scaleY);

        // Keyed by bitmap.hashCode(), so the id later passed to rmWatermark must be that hash
        // code.
        owner.watermarkIds.put(bitmap.hashCode(), textureId);

        if (callback != null) {
            // Posting to the main looper runs the callback on the UI thread rather than on the
            // thread executing tasks.
            new Handler(Looper.getMainLooper()).post(new WatermarkFinishedNotifier(this));
        }
    }
}
