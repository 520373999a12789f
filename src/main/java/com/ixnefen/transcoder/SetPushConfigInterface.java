/*
 * Java side of a native push-configuration service with per-target operations, each keyed by an
 * int targetId. They add, replace or remove a PushConfig, pause audio, change the target delay,
 * switch video or pushing on and off, and read back a state. The private CppProxy subclass holds a
 * native handle and forwards every call, unchanged, to a matching native method, so all behaviour
 * lives on the native side. Most operations carry a moreOps flag marking whether further
 * operations follow.
 */
package com.ixnefen.transcoder;

import java.util.concurrent.atomic.AtomicBoolean;

// native interface, to set push config
public abstract class SetPushConfigInterface {
  public static final int NO_MORE_OPS = 0; // this is the last op
  public static final int MORE_OPS = 1; // the op is followed by more ops

  /**
   * Values for the enabled arguments of enableVideo and usEnablePush; the parameters are plain
   * ints, so other numbers are not rejected on the Java side.
   */
  public static final int DISABLED = 0;
  public static final int ENABLED = 1;

  /**
   * Implemented natively; no Java code here constructs CppProxy, whose constructor is private.
   */
  public static native SetPushConfigInterface create();

  public abstract void add(int targetId, PushConfig pushConfig, int moreOps);

  public abstract void remove(int targetId, int moreOps);

  public abstract void reset(int targetId, PushConfig pushConfig, int moreOps);

  public abstract void pause(int targetId, int audioPaused, int moreOps);

  public abstract void resetTargetDelay(int targetId, int mediaTargetDelayMs, int moreOps);

  public abstract void enableVideo(int targetId, int enabled, int moreOps);

  public abstract void usEnablePush(int targetId, int enabled, int moreOps);

  public abstract int usGetState(int targetId);

  private static final class CppProxy extends SetPushConfigInterface {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef) {
      // A zero handle means there is no native object behind the proxy, so construction fails with
      // a RuntimeException instead of wrapping it.
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);

    public void destroy() {
      // getAndSet flips the flag atomically. When destroy is called from several threads, or again
      // from finalize after an explicit call, only the first caller releases the native object.
      boolean wasDestroyed = destroyed.getAndSet(true);
      if (!wasDestroyed) nativeDestroy(nativeRef);
    }

    @Override
    protected void finalize() throws Throwable {
      // Releases the native object if destroy was not called before the proxy became unreachable;
      // when this runs is up to the garbage collector.
      destroy();
      super.finalize();
    }

    @Override
    public void add(int targetId, PushConfig pushConfig, int moreOps) {
      native_add(nativeRef, targetId, pushConfig, moreOps);
    }

    private native void native_add(long _nativeRef, int targetId, PushConfig pushConfig, int moreOps);

    @Override
    public void remove(int targetId, int moreOps) {
      native_remove(nativeRef, targetId, moreOps);
    }

    private native void native_remove(long _nativeRef, int targetId, int moreOps);

    @Override
    public void reset(int targetId, PushConfig pushConfig, int moreOps) {
      native_reset(nativeRef, targetId, pushConfig, moreOps);
    }

    private native void native_reset(long _nativeRef, int targetId, PushConfig pushConfig, int moreOps);

    @Override
    public void pause(int targetId, int pause, int moreOps) {
      native_pause(nativeRef, targetId, pause, moreOps);
    }

    private native void native_pause(long _nativeRef, int targetId, int pause, int moreOps);

    @Override
    public void resetTargetDelay(int targetId, int targetDelayMs, int moreOps) {
      native_resetTargetDelay(nativeRef, targetId, targetDelayMs, moreOps);
    }

    private native void native_resetTargetDelay(long _nativeRef, int targetId, int targetDelayMs, int moreOps);

    @Override
    public void enableVideo(int targetId, int enabled, int moreOps) {
      native_enableVideo(nativeRef, targetId, enabled, moreOps);
    }

    private native void native_enableVideo(long _nativeRef, int targetId, int enabled, int moreOps);

    @Override
    public void usEnablePush(int targetId, int enabled, int moreOps) {
      native_usEnablePush(nativeRef, targetId, enabled, moreOps);
    }

    private native void native_usEnablePush(long _nativeRef, int targetId, int enabled, int moreOps);

    @Override
    public int usGetState(int targetId) {
      return native_usGetState(nativeRef, targetId);
    }

    private native int native_usGetState(long _nativeRef, int targetId);
  }
}
