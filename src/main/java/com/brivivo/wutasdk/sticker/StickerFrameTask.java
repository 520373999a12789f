/*
 * Wraps one sticker image path as a task. The image load is requested from ImageCache when the
 * task is built, the cache is queried again when it runs, and the task reports done after one run.
 */
package com.brivivo.wutasdk.sticker;

import com.brivivo.wutasdk.ImageCache;
import com.brivivo.wutasdk.ImageTexture;
import com.brivivo.wutasdk.task.Task;

final class StickerFrameTask extends Task {

    private final String path;

    /**
     * Kept so that StickerApplyTask.cancel can release it.
     */
    final ImageTexture image;

    StickerFrameTask(String path) {
        this.path = path;
        this.image = ImageCache.INSTANCE.loadImage(path);
    }

    @Override
    public final void execute(final int budgetMs) {
        //懒加载图片
        ImageCache.INSTANCE.getCachedImage(path);
    }

    @Override
    public final boolean isDone() {
        return true;
    }

}
