/*
 * Runs a background thread that blocks on a shared queue, passes each element it takes to the
 * listener, then sleeps for the bark interval before taking the next one. quit() sets a flag and
 * then interrupts the thread. If the interrupt reaches take(), the loop sees the flag and returns.
 * If it reaches the sleep, the loop returns whether or not quit() was called.
 */
package net.fenberen.android.lib_core.watchdog;

import android.os.Process;

import logging.log.Logger2;

import java.util.concurrent.BlockingQueue;

/**
 *  监视狗
 *  该线程会监控 BlockingQueue 队列，如果队列中出现对象，则通知外部 listener
 */
public class WatchDog<T> extends Thread
{
    private final BlockingQueue<T>		  mQueue;  // 队列资源
    private volatile boolean              mQuit = false;
    private WatchDogListener			  mWatchDogListener;
    /**
     * Volatile so that a value set from another thread is seen by the loop; zero or a negative
     * value skips the sleep.
     */
    private volatile long                 mBarkInterval = 100;   // 两次 bark 的时间间隔
    private String                        mName; // 用于调试

    public WatchDog(String name, BlockingQueue<T> queue, WatchDogListener<T> listener)
    {
        super("WatchDog-Thread");
        mName = name;
        mQueue = queue;
        mWatchDogListener = listener;
    }

    public WatchDog(String name, BlockingQueue<T> queue, long barkInterval, WatchDogListener<T> listener)
    {
        super("WatchDog-Thread");
        mName = name;
        mQueue = queue;
        mWatchDogListener = listener;
        mBarkInterval = barkInterval;
    }

    public synchronized void quit()
    {
        mQuit = true;
        // The flag must be set before interrupting, because the catch around take() reads it.
        interrupt();
    }

    @Override
    public void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true)
        {
            T obj = null;
            try
            {
                obj = mQueue.take();
            }
            catch (InterruptedException e)
            {
                Logger2.log("exception : " + e.toString());

                // An interrupt without quit() is only logged, and the loop goes back to take().
                if (mQuit)
                {
                    Logger2.log("WatchDog quit! %s", mName);
                    return;
                }
                continue;
            }

            if (obj == null)
            {
                continue;
            }

            Logger2.log("WatchDog bark! %s", mName);
            WatchDogListener listener = mWatchDogListener;
            if (listener != null)
            {
                // The callback runs on this thread, so a slow listener delays the next take().
                listener.onWatchDogBark(obj);
            }

            try
            {
                if (mBarkInterval > 0)
                {
                    // With the default of 100 ms, barks happen at most about ten times a second,
                    // and new elements wait in the queue meanwhile.
                    Thread.sleep(mBarkInterval);
                }
            }
            catch (Exception e)
            {
                Logger2.log("exception : " + e.toString());
                return;
            }
        }
    }

    public synchronized void setBarkInterval(long interval)
    {
        this.mBarkInterval = interval;
    }

    @Override
    public synchronized void start()
    {
        super.start();
    }
}
