package com.brivivo.wutasdk.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * The render engine's EGL context, with a 1x1 pbuffer to be current on when no output surface
 * is. Window surfaces for output are made and made current through it.
 */
public final class GlContext {
    /**
     * From the EGL_ANDROID_recordable extension; EGL14 has no constant for it. Configs with it can
     * render into a video encoder's input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;

    private boolean ensureCreated() {
        // Created once. After release() the next call builds everything again.
        if (context != EGL14.EGL_NO_CONTEXT) {
            return true;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return false;
        }
        int[] version = new int[2];
        // Writes the major version into version[0] and the minor into version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        // RGBA 8888, ES 2 renderable and recordable.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // No matching config: false. The context stays unset, so the next call tries again from
        // the start.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        // A 1x1 pbuffer lets the context be made current while no window surface exists.
        pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        return pbuffer != EGL14.EGL_NO_SURFACE;
    }

    /** Makes the context current on its pbuffer, creating it first if needed. */
    public synchronized boolean makeCurrent() {
        return ensureCreated() && EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
    }

    public synchronized boolean makeCurrent(EGLSurface surface) {
        // The surface must come from createWindowSurface on this display and config.
        return ensureCreated() && EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /** A window surface for the given Surface or SurfaceTexture; EGL_NO_SURFACE on failure. */
    public synchronized EGLSurface createWindowSurface(Object nativeWindow) {
        if (!ensureCreated()) {
            return EGL14.EGL_NO_SURFACE;
        }
        // An empty attribute list; the surface takes its format from the context's config.
        return EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
    }

    public synchronized void swapBuffers(EGLSurface surface, long presentationTimeNs) {
        // Sets the timestamp (ns) of the buffer the following swap queues, so it must come before
        // eglSwapBuffers.
        EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNs);
        EGL14.eglSwapBuffers(display, surface);
    }

    public synchronized void destroySurface(EGLSurface surface) {
        if (display != EGL14.EGL_NO_DISPLAY && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
    }

    public synchronized void release() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds first: EGL delays destroying a current context or surface until it is no longer
        // current.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (pbuffer != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, pbuffer);
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        // Frees the EGL state of the calling thread only.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
        // Resetting the fields lets ensureCreated start over on the next use.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        pbuffer = EGL14.EGL_NO_SURFACE;
        config = null;
    }
}
