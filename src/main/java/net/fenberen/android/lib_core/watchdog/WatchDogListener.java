package net.fenberen.android.lib_core.watchdog;

/**
 *  监视狗监听器
 */
public interface WatchDogListener<T>
{
    /**
     * Called on the watchdog thread for each element taken from the queue.
     */
    void onWatchDogBark(T obj);
}
