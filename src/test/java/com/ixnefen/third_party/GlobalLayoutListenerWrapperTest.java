package com.ixnefen.third_party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The capture helper's frames: a listener stopped right after it was started gets no frame, even when the
 * helper's thread was still busy and had not yet taken the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalLayoutListenerWrapperTest {

    @Test
    public void aListenerStoppedBeforeItsStartRanGetsNoFrame() throws Exception {
        GlobalLayoutListenerWrapper helper = GlobalLayoutListenerWrapper.create("capture", null);
        assertNotNull(helper);
        helper.setFrameInfo(640, 480, 0);
        // the helper's thread is busy for a moment (a frame being drawn)
        helper.getHandler().post(() -> sleep(1000));
        AtomicInteger frames = new AtomicInteger();
        helper.startListening(frame -> frames.incrementAndGet());
        helper.stopListening();

        // the camera renders a frame into the helper's texture
        Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(helper.getSurfaceTexture()));
        CountDownLatch handled = new CountDownLatch(1);
        helper.getHandler().post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertEquals(0, frames.get());
        helper.dispose();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
