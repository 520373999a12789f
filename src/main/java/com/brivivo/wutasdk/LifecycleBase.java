/*
 * Runs the start, resume, pause and destroy lifecycle shared by the SDK implementations, with
 * empty hooks that subclasses fill in. start loads the native library once per instance by copying
 * the face model and the .so for the device ABI into a localLibs directory before calling
 * System.load. It then releases registered sinks, initialises the image cache and queries
 * capabilities. resume refreshes context and native state when already started, otherwise it falls
 * back to start. The started flag gates all four entry points, and pause leaves it set, so only
 * destroy lets start run again.
 */
package com.brivivo.wutasdk;

import android.content.Context;
import android.os.Build;

import com.brivivo.wutasdk.render.RenderEngineImpl;
import com.brivivo.wutasdk.preview.OrientationHelper;
import com.brivivo.wutasdk.jni.NativeBridge;
import logging.log.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

abstract class LifecycleBase implements WTSDKLifeCycle {

    final ImageCache imageLoader;
    private final OrientationHelper statsReporter;
    private ReleaseRegistry releaser;

    private boolean started;
    private boolean libraryLoaded;
    /**
     * A weak reference does not stop the context from being collected; it is cleared on destroy
     * and replaced on each resume.
     */
    private WeakReference<Context> weakContext;

    LifecycleBase() {
        statsReporter = OrientationHelper.instance;
        started = false;
        libraryLoaded = false;
        releaser = ReleaseRegistry.INSTANCE;
        imageLoader = ImageCache.INSTANCE;
    }

    void onDestroy() {
    }

    void onPause() {
    }

    void onResume(Context context) {
    }

    void onStarted() {
    }

    @Override
    public final void destroy() {
        if(!started) {
            return;
        }
        started = false;
        if(weakContext != null) {
            weakContext.clear();
        }
        weakContext = null;
        onDestroy();
        NativeBridge.stopPipeline();
    }

    @Override
    public final void pause() {
        if (started) {
            statsReporter.stopListening();
            // Pause tears down native state but keeps started true, so the next resume takes the
            // re-init branch instead of start.
            NativeBridge.destroy();
            onPause();
        }
    }

    @Override
    public final void resume(Context context, int[] conf) {
        if (this.started) {
            if (this.weakContext != null) {
                this.weakContext.clear();
            }
            this.weakContext = new WeakReference<>(context);
            statsReporter.startListening(context);

            this.releaser.releaseAll();
            this.imageLoader.init(context);

            NativeBridge.initContext(context);
            this.onResume(context);
            return;
        }
        // When not yet started, start is attempted and any load failure is printed and swallowed,
        // which leaves started false for a later retry.
        try {
            this.start(context, conf);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public final void start(Context context, int[] conf)
    {

        if(this.started) {
            return;
        }
        // Set before loading; a failed load clears it again, so a later start or resume retries.
        this.started = true;

        this.weakContext = new WeakReference<>(context);
        try {
            if (!this.libraryLoaded) {
                // Created under the parent of the app's files directory.
                File libDir = new File(context.getFilesDir().getParent(), "localLibs");
                File path = libDir;
                if (!libDir.isDirectory()) {
                    if (!libDir.mkdirs()) {
                        throw new IllegalStateException("Load WuTa library failed!");
                    }
                }

                String dstABI = "";
                List<String> localLibrary = Arrays.asList(context.getAssets().list("libs"));
                String deviceABI = Build.CPU_ABI;
                // Falls back to older ABIs the bundled assets provide: an arm64-v8a device with
                // only libs/armeabi-v7a gets armeabi-v7a. Any other device ABI, such as x86,
                // leaves dstABI empty and fails below.
                if("arm64-v8a".equals(deviceABI)) {
                    if(localLibrary.contains("arm64-v8a")) {
                        dstABI = "arm64-v8a";
                    }else if(localLibrary.contains("armeabi-v7a")){
                        dstABI = "armeabi-v7a";
                    }else if(localLibrary.contains("armeabi")) {
                        dstABI = "armeabi";
                    }
                } else if("armeabi-v7a".equals(deviceABI)) {
                    if(localLibrary.contains("armeabi-v7a")) {
                        dstABI = "armeabi-v7a";
                    }else if(localLibrary.contains("armeabi")) {
                        dstABI = "armeabi";
                    }
                } else if("armeabi".equals(deviceABI)) {
                    if(localLibrary.contains("armeabi")) {
                        dstABI = "armeabi";
                    }
                }

                if(dstABI.isEmpty()) {
                    throw new Exception("Unsupported cpu arch");
                }

                String asset = "face/model.bin";
                RenderEngineImpl.copyAsset(context, asset, new File(path, "model.bin"));

                File libFile = new File(path, "libwutasdk.so");
                RenderEngineImpl.copyAsset(context, "libs/" + dstABI + "/libwutasdk.so", libFile);

                Logger2.log("Loading Library: ABI: " + dstABI + ", " + libFile.getName());

                System.load(libFile.getAbsolutePath());

                // Set only after a successful load, so the copy and load are skipped on later
                // starts of the same instance.
                this.libraryLoaded = true;
            }
        } catch (Exception e) {
            this.started = false;
            // Wraps the cause's message in a checked Exception that escapes through sneakyThrow,
            // although start declares none.
            throw LifecycleBase.<RuntimeException>sneakyThrow(new Exception("Load WuTa Library Failed!: " + e.getMessage()));
        }

        this.releaser.releaseAll();
        this.imageLoader.init(context);

        NativeBridge.queryCapability(context, conf);
        this.onStarted();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
