/*
 * A callback that does nothing when surface rendering finishes; CameraPreview starts with it as
 * renderCallback.
 */
package com.brivivo.wutasdk.preview;

import com.brivivo.wutasdk.RenderCallback;

/**
 * 画面渲染回调接口
 */

final class DefaultRenderCallback implements RenderCallback {

    DefaultRenderCallback(CameraPreview owner) {}

    @Override
    public final void onSurfaceRenderFinished() {
        // NOP
    }
}
