package com.brivivo.wutasdk.render;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brivivo.wutasdk.render.message.PreviewMessage;
import com.brivivo.wutasdk.task.Task;
import com.brivivo.wutasdk.task.TaskQueue;
import com.brivivo.wutasdk.view.WTDisplayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RenderEngine on a HandlerThread. Each render message makes the context current, tells the
 * listener the frame begins, steps one queued task, lets the listener render the pending camera
 * frame (or reset when there is none) and tells it the frame ended.
 */
public final class RenderEngineImpl implements RenderEngine {
    /**
     * Handler code for a tick. Every other code, including the RenderRequest codes 4674 and 4675,
     * renders a frame.
     */
    private static final int MSG_TICK = 1;

    private final FrameListener listener;
    private final GlContext glContext = new GlContext();
    private final TaskQueue tasks = new TaskQueue(5);
    private HandlerThread thread;
    private Handler handler;
    private int tickIntervalMs;
    private boolean paused;
    private WTDisplayView displayView;

    public RenderEngineImpl(FrameListener listener) {
        this.listener = listener;
        // Building an engine points the shared renderer at this engine's context.
        GlRenderer.SHARED.setContext(glContext);
    }

    /** Copies an asset file to dst (replacing it). */
    public static void copyAsset(Context context, String asset, File dst) throws IOException {
        // Both streams are closed even when a read or write throws. An existing dst is truncated
        // first.
        InputStream in = context.getAssets().open(asset);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public GlContext getGlContext() {
        return glContext;
    }

    @Override
    public GlRenderer getGlRenderer() {
        return GlRenderer.SHARED;
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing. After destroy the thread is null, so start
        // makes a new one.
        if (thread != null) {
            return;
        }
        paused = false;
        thread = new HandlerThread("WTRenderEngine");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    onTick();
                } else {
                    renderFrame(msg.what);
                }
            }
        };
    }

    private void renderFrame(int what) {
        // Without a current context the whole frame is skipped, including the task step.
        if (!glContext.makeCurrent()) {
            return;
        }
        PreviewMessage message = new PreviewMessage(what);
        listener.onFrameBegin(message);
        // One task step per frame, after onFrameBegin and before the listener decides whether it
        // can render.
        tasks.runNext();
        if (!listener.isRenderable(message)) {
            listener.onFrameReset(message);
        }
        listener.onFrameEnd(this);
    }

    private void onTick() {
        Handler h;
        int interval;
        synchronized (this) {
            // State is read under the lock, but the frame renders outside it so other threads can
            // post meanwhile.
            if (paused || handler == null || tickIntervalMs <= 0) {
                return;
            }
            h = handler;
            interval = tickIntervalMs;
        }
        renderFrame(RenderRequest.RENDER.what);
        // The next tick is timed from the end of this frame, so slow frames lower the real rate.
        h.sendEmptyMessageDelayed(MSG_TICK, interval);
    }

    @Override
    public synchronized void pause() {
        paused = true;
        if (handler != null) {
            // Only ticks are dropped; render requests already queued still run.
            handler.removeMessages(MSG_TICK);
        }
    }

    @Override
    public synchronized void resume() {
        if (handler == null) {
            // Resuming an engine that was never started or was destroyed starts it.
            start();
        }
        paused = false;
        if (tickIntervalMs > 0) {
            // Removed before sending so two tick chains never run at once.
            handler.removeMessages(MSG_TICK);
            handler.sendEmptyMessage(MSG_TICK);
        }
    }

    @Override
    public void destroy() {
        HandlerThread t;
        Handler h;
        synchronized (this) {
            t = thread;
            h = handler;
            thread = null;
            handler = null;
        }
        // Destroying twice, or before start, does nothing.
        if (h == null) {
            return;
        }
        // Queued frames and ticks are dropped first, so the release posted below is the last
        // message the thread runs.
        h.removeCallbacksAndMessages(null);
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.release();
                GlRenderer.SHARED.releaseAll();
                glContext.release();
            }
        });
        // quitSafely still runs messages already due, so the release runs on the render thread
        // with its context.
        t.quitSafely();
    }

    @Override
    public void submit(Task task) {
        // The task is queued even before start and runs on the first frame after it.
        tasks.add(task);
        post(RenderRequest.RENDER.what, true);
    }

    @Override
    public void submit(RenderRequest request) {
        post(request.what, true);
    }

    @Override
    public synchronized void post(int what, boolean clearPrevious) {
        if (handler == null) {
            return;
        }
        if (clearPrevious) {
            // Keeps at most one pending message per code.
            handler.removeMessages(what);
        }
        handler.sendEmptyMessage(what);
    }

    @Override
    public synchronized void request(RenderRequest request, int fps) {
        // Whole milliseconds: 30 fps gives 33 ms, about 30.3 fps. Above 1000 fps this gives 0,
        // which stops ticking.
        tickIntervalMs = fps > 0 ? 1000 / fps : 0;
        // While paused or not started, only the interval is stored; resume starts the ticks.
        if (handler != null && !paused && tickIntervalMs > 0) {
            handler.removeMessages(MSG_TICK);
            handler.sendEmptyMessage(MSG_TICK);
        }
    }

    @Override
    public synchronized void setDisplayView(final WTDisplayView view) {
        displayView = view;
        if (view == null) {
            return;
        }
        view.setOnDisplayChangedListener(new WTDisplayView.OnDisplayChangedListener() {
            @Override
            public void onDisplayChanged(WTDisplayView v) {
                bindDisplay(v);
            }
        });
        bindDisplay(view);
    }

    private void bindDisplay(final WTDisplayView view) {
        Handler h;
        synchronized (this) {
            // Changes from a view that has since been replaced are ignored.
            if (view != displayView) {
                return;
            }
            h = handler;
        }
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                // Binds on the render thread with the context current. The surface may be null
                // once the view has lost it.
                if (glContext.makeCurrent()) {
                    listener.bindSurface(view.getDisplaySurface(), view.getDisplayWidth(), view.getDisplayHeight());
                }
            }
        });
    }

    @Override
    public void addTask(Task task) {
        // Unlike submit(Task), no frame is requested; the task waits for the next one.
        tasks.add(task);
    }

    @Override
    public void removeTask(Task task) {
        tasks.remove(task);
    }
}
