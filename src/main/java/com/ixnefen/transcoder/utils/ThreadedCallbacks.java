package com.ixnefen.transcoder.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a callback so that its methods run on the main thread: void methods are posted there (at
 * once when already on it); methods with a result are called directly.
 */
public final class ThreadedCallbacks {
  private ThreadedCallbacks() {
  }

  @SuppressWarnings("unchecked")
  public static <T> T create(Class<T> type, final T callback) {
    // A null callback gives null rather than a proxy that does nothing.
    if (callback == null) {
      return null;
    }
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // Object methods are answered by the proxy itself and are never forwarded. equals and
        // hashCode use proxy identity, and toString names the wrapped callback.
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
            case "equals":
              return proxy == args[0];
            case "hashCode":
              return System.identityHashCode(proxy);
            default:
              return "ThreadedCallbacks(" + callback + ")";
          }
        }
        // A non-void method must produce its value now, so it runs on the caller's thread. A void
        // call already on the main thread runs at once.
        if (method.getReturnType() != void.class || Looper.myLooper() == Looper.getMainLooper()) {
          return call(method, args);
        }
        // The caller gets null right away. An exception from the posted call is rethrown, wrapped,
        // on the main thread.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            try {
              call(method, args);
            } catch (Throwable t) {
              throw new RuntimeException(t);
            }
          }
        });
        return null;
      }

      private Object call(Method method, Object[] args) throws Throwable {
        try {
          return method.invoke(callback, args);
        } catch (InvocationTargetException e) {
          // Unwraps the exception so the callback's own exception reaches the caller.
          throw e.getCause();
        }
      }
    });
  }
}
