/*
 * Turns camera preview callbacks into rendered frames through a FramePool guarded by frameLock.
 * onSurfaceRender acquires an empty frame, draws into its resource, stamps it and parks it in
 * currentFrame. The next accepted onPreviewFrame fills that frame through NativeBridge.loadData,
 * hands it back to the pool and posts message 4675. renderIfReady answers that message by running
 * the native pipeline on a ready frame and passing the result to the subclass through
 * onRenderFrame. start must succeed before any of this runs, because it sets running, the camera
 * callback and the RenderSurface.
 */
package com.brivivo.wutasdk.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brivivo.wutasdk.RenderCallback;
import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.frame.Frame;
import com.brivivo.wutasdk.frame.FramePool;
import com.brivivo.wutasdk.render.GlContext;
import com.brivivo.wutasdk.render.GlRenderer;
import com.brivivo.wutasdk.render.RenderEngine;
import com.brivivo.wutasdk.render.RenderRequest;
import com.brivivo.wutasdk.gl.RenderSurface;
import com.brivivo.wutasdk.gl.SurfaceRenderListener;
import com.brivivo.wutasdk.render.message.PreviewMessage;
import com.brivivo.wutasdk.util.FPSMeter;
import logging.log.Logger2;

/**
 * Subclasses only see frames through onRenderFrame; capture, pacing and timestamps stay here.
 */
public abstract class CameraPreview implements Camera.PreviewCallback, SurfaceRenderListener {

    // 构造的时候绑定
    private RenderEngine engine;
    /**
     * Also used as the monitor that serialises start.
     */
    private GlContext glContext;
    final GlRenderer glRenderer;

    // 具体预览实现模式
    private com.brivivo.wutasdk.frame.CameraPreview mode = com.brivivo.wutasdk.frame.CameraPreview.instance;

    // 预览帧队列
    private FramePool frameQueue = new FramePool();

    /**
     * While this holds a frame waiting for camera data, onSurfaceRender acquires nothing and
     * clears the surface instead.
     */
    private Frame currentFrame; // 当前正在渲染的帧

    /**
     * Portrait size from mode, used both as the SurfaceTexture buffer size and as the draw size.
     */
    private int previewWidth, // 预览高宽
                previewHeight;

    /**
     * Becomes true only at the end of a successful start; it gates onPreviewFrame and
     * renderIfReady.
     */
    private boolean running = false;

    /**
     * Together these choose the native pipeline flag and whether loadData runs at all.
     */
    boolean mirrorEnabled = true,
            rotateEnabled = true;

    // 渲染接口
    RenderCallback renderCallback = new DefaultRenderCallback(this);

    // 预览画面添加时间戳
    private long baseTimestamp = -1,// 时间戳开始值
            baseEngineTime = -1;    // 渲染表面时间戳开始值

    private RenderSurface renderSurface;

    private final Object frameLock = new Object();

    // 每秒渲染 frameRate 帧
    private int frameCounter = 0;
    private long lastFrameTimeMillis = 0;
    /**
     * Target rate; 25 gives a minimum average interval of 1000/25 = 40 ms between accepted frames.
     */
    private int frameRate = 25;

    CameraPreview(RenderEngine engine) {
        this.engine = engine;
        this.glContext = this.engine.getGlContext();
        this.glRenderer = this.engine.getGlRenderer();
    }

    // 取出就绪帧送入原生管线处理
    private int renderFrame() {
        // Returns the pipeline result, or -1 when no frame is ready or the pipeline itself
        // returned -1.
        Frame frame;

        synchronized (frameLock) {
            frame = frameQueue.takeReady();
        }
        if (frame != null) {
            // Disabled mirroring wins and gives flag 2 whatever rotateEnabled is; mirroring on
            // with rotation off gives 1; both on gives 0.
            int flag = 0;
            if (!mirrorEnabled) {
                flag = 2;
            } else if (!rotateEnabled) {
                flag = 1;
            }
            int pipelineResult = NativeBridge.startPipeline(frame.index, frame.resource.getTextureId(), 0, true, flag);
            if (pipelineResult != -1) {
                onRenderFrame(frame, pipelineResult);
                return pipelineResult;
            }
        }
        // frame可能是null，也可能pipelineResult为-1
        return -1;
    }

    /* 具体实现在子类 */
    void onRenderFrame(Frame frame, int renderIndex) {}

    public final void requestRender() {
        engine.submit(RenderRequest.RENDER);
    }

    /**
     * fps must be positive, since onPreviewFrame divides 1000 by it.
     */
    public final void setFrameRate(int fps) {
        this.frameRate = fps;
        engine.submit(RenderRequest.RENDER);
    }

    @Override
    public final void onSurfaceRender(RenderSurface sender) {

        // Other RenderSurface instances are ignored; only the one created by the latest start is
        // served.
        if (!sender.equals(renderSurface)) {
            return;
        }

        Frame frame = null;
        synchronized (frameLock) {

            if (currentFrame == null) {
                frame = frameQueue.acquire();
            }
            if (frame != null) {
                currentFrame = frame;
                // The base is wall-clock milliseconds scaled to nanoseconds (1000 ms becomes
                // 1,000,000,000), and it is re-taken until a frame has actually been drawn.
                if (baseTimestamp <= 0 || baseEngineTime <= 0) {
                    baseTimestamp = System.currentTimeMillis() * 1000 * 1000;
                }
            }
        }

        if (frame != null) {

            sender.drawFrame(frame.resource, previewWidth, previewHeight, false);
            sender.swapBuffers();
            // The first drawn frame fixes baseEngineTime and gets baseTimestamp itself. Later
            // frames add the elapsed surface time: with a base of 5000 and a current surface
            // timestamp of 5040, the frame gets baseTimestamp + 40.
            if (baseEngineTime <= 0) {
                baseEngineTime = sender.getTimestamp();
                frame.timestamp = baseTimestamp;
            } else {
                frame.timestamp = baseTimestamp + (sender.getTimestamp() - baseEngineTime);
            }

        } else {
            // 清屏
            sender.clearSurface();
            sender.swapBuffers();
        }
    }

    public final boolean start(Camera camera, int cameraId, RenderCallback callback) {
        // Cleared first so preview callbacks and render messages do nothing while the camera and
        // surface are rebuilt.
        running = false;
        {
            synchronized (frameLock) {
                if (currentFrame != null) {
                    frameQueue.release(currentFrame);
                }
                currentFrame = null;
            }

            synchronized (glContext) {

                renderCallback = callback;

                try {

                    // reset
                    baseTimestamp = -1;
                    baseEngineTime = -1;

                    mode.configureCamera(camera, cameraId);
                    previewWidth = mode.getPortraitWidth();
                    previewHeight = mode.getPortraitHeight();

                    // With buffer callbacks, frames are delivered only into buffers given back
                    // through addCallbackBuffer, which onPreviewFrame does for each frame.
                    camera.setPreviewCallbackWithBuffer(this);

                    boolean ready = false;

                    // 初始化GL Context
                    if (!glContext.makeCurrent()) {
                        Logger2.log("ERROR: Sub Engine make current failed");

                    } else {
                        // reset surface renderer
                        if (renderSurface != null) {
                            // The previous surface is released before a new one replaces it.
                            renderSurface.release(true);
                        }
                        renderSurface = new RenderSurface(this);

                        // update texture size
                        SurfaceTexture surfaceTexture = renderSurface.getSurfaceTexture();
                        surfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
                        camera.setPreviewTexture(surfaceTexture);

                        NativeBridge.getVersion();
                        camera.startPreview();
                        ready = true;
                    }
                    if (!ready) {
                        throw new Exception("start preview failed!");
                    }

                } catch (Exception e) {
                    // Any failure, including make-current failing, returns false and leaves
                    // running false.
                    return false;
                }
            }

            running = true;
        }
        return true;
    }

    public final boolean renderIfReady(PreviewMessage m) {
        // 4675 is the message onPreviewFrame posts after filling a frame.
        if (running && m.what == 4675) {
            return renderFrame() != -1;
        }
        return false;
    }

    public final void pause() {
        running = false;
    }

    public final void clearFrames() {
        frameQueue.recycleInUse();
    }

    /**
     * Switches to the no-op callback after dropping the GL context.
     */
    public final void releaseContext() {
        glContext.release();
        renderCallback = idleCallback;
    }

    /**
     * Stops processing, drops the surface and returns every frame, including a pending one, to the
     * pool.
     */
    public void release() {
        running = false;
        if (this.renderSurface != null) {
            this.renderSurface.release(true);
        }
        this.renderSurface = null;
        {
            synchronized (frameLock) {
                if (currentFrame != null) {
                    frameQueue.release(currentFrame);
                }
                currentFrame = null;
                frameQueue.recycleAll();
            }
        }
        this.renderCallback = idleCallback;
    }

    // 只有处理数据,不要进行其他操作
    // called in preview thread
    //
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // The buffer is handed back to the camera before any early return, so skipped frames never
        // starve the camera of buffers.
        camera.addCallbackBuffer(data);

        if (!running || renderSurface == null) {
            return;
        }

        // 控制帧率
        long currentTime = System.currentTimeMillis();
        // frameCounter counts accepted frames since lastFrameTimeMillis. The first two use the
        // huge default delta and always pass. After that, delta is the average interval: with 4
        // frames in 120 ms, 30 < 40 skips the frame; at 160 ms, 40 passes.
        if (frameCounter == 0) {
            lastFrameTimeMillis = currentTime;
        }
        long delta = 100000;
        if (frameCounter > 1) {
            delta = (currentTime - lastFrameTimeMillis) / frameCounter;
        }
        boolean shouldSkip = delta < 1000 / frameRate;
        if (shouldSkip) {
            return;
        }
        frameCounter++;
        // The window restarts once the count exceeds twice the frame rate, so the average follows
        // recent timing.
        if (frameCounter > (frameRate << 1)) {
            frameCounter = 0;
        }

        Frame availableFrame;

        synchronized (frameLock) {
            // No empty frame is prepared, so this data is dropped. A ready frame is still pushed
            // toward rendering.
            if (currentFrame == null) {
                if (frameQueue.hasReady()) {
                    // 上面那个帧尚未处理完成,尝试直接发起渲染
                    engine.post(4675, true);
                }
                return;
            }
            availableFrame = currentFrame;
            currentFrame = null;
        }

        FPSMeter.meter("CameraPreview");

        // 把数据转换成结构体
        int orientResult;
        // Native loading runs only when both mirroring and rotation are on; otherwise the frame
        // carries index -1.
        if (mirrorEnabled && rotateEnabled) {
            orientResult = NativeBridge.loadData(data);
        } else {
            orientResult = -1;
        }
        availableFrame.index = orientResult;

        frameQueue.release(availableFrame);
        engine.post(4675, true);
    }


    /**
     * No-op callback installed by releaseContext and release.
     */
    private final RenderCallback idleCallback = new IdleRenderCallback(this);

}
