/*
 * Main-thread runnable that hands the finished watermark's bitmap to its callback; it is posted
 * only when that callback is non-null.
 */
package com.brivivo.wutasdk;

final class WatermarkFinishedNotifier implements Runnable{
    private AddWatermarkCallbackTask task;

    WatermarkFinishedNotifier(AddWatermarkCallbackTask task){
        this.task = task;
    }

    @Override
    public final void run()
    {
        AddWatermarkCallbackTask finished = task;
        finished.callback.watermarkAddFinished(finished.bitmap);
    }
}
