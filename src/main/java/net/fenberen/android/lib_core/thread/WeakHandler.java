package net.fenberen.android.lib_core.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that passes its messages to an owner held weakly, so a pending message does not keep
 * a page alive. Messages arriving after the owner is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    /**
     * Only a weak reference, so the owner must be held strongly elsewhere or messages are dropped
     * early.
     */
    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        // Falls back to the main looper on a thread without one, where Handler would otherwise
        // throw.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mRef = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
