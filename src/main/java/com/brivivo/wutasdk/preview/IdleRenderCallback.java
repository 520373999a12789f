/*
 * A no-op render callback that CameraPreview swaps in on releaseContext and release.
 */
package com.brivivo.wutasdk.preview;

import com.brivivo.wutasdk.RenderCallback;

/**
 * 画面渲染回调接口
 */

final class IdleRenderCallback implements RenderCallback {

    IdleRenderCallback(CameraPreview owner) {}

    @SuppressWarnings("EmptyMethod")
    @Override
    public final void onSurfaceRenderFinished() {
        // NOP
    }
}
