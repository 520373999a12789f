package com.brivivo.wutasdk.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.brivivo.wutasdk.gl.SurfaceDrawer;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the pipeline's output texture (the target) to the output surfaces: encoder inputs,
 * screenshot readers. One renderer is shared by the SDK, on the render engine's context.
 */
public final class GlRenderer {
    /**
     * One renderer for the process; each RenderEngineImpl hands it its GlContext when it is built.
     */
    public static final GlRenderer SHARED = new GlRenderer();

    /**
     * Keyed by the caller's output object; a second add for the same key keeps the first EGL
     * surface.
     */
    private final Map<Object, EGLSurface> surfaces = new HashMap<>();
    private final SurfaceDrawer drawer = new SurfaceDrawer();
    private GlContext context;
    /**
     * -1 means no target. render still runs the task and swaps, but draws no texture.
     */
    private int target = -1;

    private GlRenderer() {
    }

    public synchronized void setContext(GlContext context) {
        this.context = context;
    }

    public synchronized GlContext getContext() {
        return context;
    }

    /** The texture drawn to the surfaces. */
    public synchronized void setTarget(int target) {
        this.target = target;
    }

    public synchronized int getTarget() {
        return target;
    }

    /** Makes an EGL surface for the output; false without a context or on failure. */
    public synchronized boolean addSurface(Object surface, int width, int height) {
        // An output that is already known succeeds without making a second EGL surface.
        if (surfaces.containsKey(surface)) {
            return true;
        }
        if (context == null) {
            return false;
        }
        EGLSurface eglSurface = context.createWindowSurface(surface);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        surfaces.put(surface, eglSurface);
        return true;
    }

    public synchronized void removeSurface(Object surface) {
        EGLSurface eglSurface = surfaces.remove(surface);
        if (eglSurface != null && context != null) {
            context.destroySurface(eglSurface);
        }
    }

    /**
     * Runs task with the surface of key current, then draws the target texture and presents it at
     * timestampNs. Does nothing for an unknown surface.
     */
    public synchronized void render(Object key, long timestampNs, RenderTask task) {
        EGLSurface eglSurface = surfaces.get(key);
        // Nothing is drawn or swapped when the surface cannot be made current.
        if (eglSurface == null || context == null || !context.makeCurrent(eglSurface)) {
            return;
        }
        if (task.execute() && target != -1) {
            drawer.draw(target);
        }
        // Swaps even when the task returned false, so the surface still gets a frame stamped
        // timestampNs.
        context.swapBuffers(eglSurface, timestampNs);
        context.makeCurrent();
    }

    public synchronized void releaseAll() {
        // EGL surfaces are destroyed only while a context is set; the map is cleared either way.
        for (EGLSurface eglSurface : surfaces.values()) {
            if (context != null) {
                context.destroySurface(eglSurface);
            }
        }
        surfaces.clear();
        drawer.release();
    }
}
