package com.brivivo.wutasdk.preview;

import android.view.Surface;

import com.brivivo.wutasdk.ScreenshotListener;
import com.brivivo.wutasdk.frame.Frame;
import com.brivivo.wutasdk.render.GlRenderer;
import com.brivivo.wutasdk.render.RenderEngine;
import com.brivivo.wutasdk.util.DeviceUtil2;

import java.util.HashMap;

/**
 * 画面渲染控制,相机数据处理
 */

public final class SurfacePreview extends CameraPreview {

    // 主绘制目标
    private final HashMap surfaceMap = new HashMap();

    private final ScreenshotCapture screenshotCapture = new ScreenshotCapture();

    {
        // 采用平台默认输出targetID
        GlRenderer.SHARED.setTarget(DeviceUtil2.getDeviceTarget());
    }

    public SurfacePreview(RenderEngine engine) {
        super(engine);
    }

    // 删除输出结果,同步操作,保证不写入错误数据
    public final void removeSurface(Surface sender) {
        synchronized (surfaceMap) {
            surfaceMap.remove(sender);
            glRenderer.removeSurface(sender);
        }
    }

    public final void captureScreenshot(ScreenshotListener listener, int width, int height) {
        screenshotCapture.startCapture(glRenderer, width, height, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    final void onRenderFrame(Frame frame, int renderIndex) {
        // 如果正在截图
        if(screenshotCapture.isCapturing()){
            screenshotCapture.requestCapture(renderIndex);
        }

        // 渲染显示
        if (surfaceMap.isEmpty()) {
            return;
        }
        synchronized (surfaceMap) {
            // Iterated under the map lock, so add or remove from another thread waits for the
            // frame.
            for (Object key : surfaceMap.keySet()) {
                SurfaceTarget t = (SurfaceTarget) surfaceMap.get(key);
                glRenderer.render(key, frame.timestamp, new SurfaceDraw(t, renderIndex));
            }
        }
        // Called once per frame after all surfaces are queued, not once per surface, and outside
        // the map lock: the callback takes locks held by threads that add or remove surfaces.
        renderCallback.onSurfaceRenderFinished();
    }

    public final void setMirrorEnabled(boolean enabled) {
        mirrorEnabled = enabled;
    }

    public final boolean addSurface(Surface surface, int w, int h) {
        synchronized (surfaceMap) {
            // Stored only if the renderer accepted the surface, so every map key is known to the
            // renderer.
            if (glRenderer.addSurface(surface, w, h)) {
                surfaceMap.put(surface, new SurfaceTarget(surface, w, h));
                return true;
            }
        }
        return false;
    }

    public final void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    public final void release() {
        super.release();
        synchronized (surfaceMap) {
            surfaceMap.clear();
        }
    }
}
