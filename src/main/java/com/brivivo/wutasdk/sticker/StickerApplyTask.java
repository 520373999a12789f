/*
 * Loads one sticker in time slices and then hands its layout to the native renderer. The
 * constructor queues one frame task per module; each execute call runs those tasks until the
 * millisecond budget is spent. Once they are all drained, it sends the module count, each module's
 * record and each frame's record through NativeBridge under category 12, then turns the sticker
 * flag on. The task stops early if it is cancelled or if StickerManager has moved to another
 * sticker, and cancel releases the images of any frame tasks still queued.
 */
package com.brivivo.wutasdk.sticker;

import com.brivivo.wutasdk.ImageCache;
import com.brivivo.wutasdk.ImageTexture;
import com.brivivo.wutasdk.core.RenderEngine;
import com.brivivo.wutasdk.task.Task;
import com.brivivo.wutasdk.jni.NativeBridge;

import java.util.ArrayDeque;
import java.util.Deque;

final class StickerApplyTask extends Task {
    //加载贴纸逻辑：
    //1，任务切换过快：取消Task，释放资源
    //2，贴纸逻辑与贴纸图片异步执行
    //3，一个贴纸添加一个Task，子任务有序加载各个图片
    //4，所有子Task加载完毕后，准备 Args 执行结束
    private final Deque<StickerFrameTask> pending;
    private RenderEngine manager;
    StickerModuleList modules;
    String stickerId;
    /**
     * Set once execute has nothing left to do, whether the parameters were sent or the sticker was
     * replaced; isDone needs this flag and an empty queue.
     */
    private boolean finished2 = false;

    StickerApplyTask(RenderEngine manager, String stickerId, StickerModuleList modules) {
        this.pending = new ArrayDeque<>();
        this.manager = manager;
        this.stickerId = stickerId;
        manager.removeTask(this);
        this.modules = modules;

        finished2 = false;
        int l = modules.modules.size();
        for(int i = 0; i < l; i++) {
            StickerModule m = modules.modules.get(i);
            // Building each frame task starts its image load through ImageCache at once, before
            // the task is ever queued.
            StickerFrameTask tk = new StickerFrameTask(m.path);
            pending.addLast(tk);
        }

    }

    @Override
    public final void execute(final int budgetMs) {

        synchronized (this) {
            // A cancelled task or a sticker id that is no longer current ends here without
            // touching native state.
            if(finished || !StickerManager.INSTANCE.isCurrent(stickerId)) {
                finished2 = true;
                return;
            }

            long start = System.currentTimeMillis();
            if(!pending.isEmpty()) {
                boolean drained = false;
                // At least one frame task runs per call even if the budget is already spent. With
                // budgetMs 5 and frames taking 3 ms each, the loop runs two frames and stops at 6
                // ms elapsed.
                do {
                    StickerFrameTask f = pending.poll();
                    if(f == null) {
                        drained = true;
                        break;
                    }
                    f.execute(budgetMs);
                } while((System.currentTimeMillis() - start) <= budgetMs);
                //本次执行中子任务已取空时，直接设置参数
                if(!drained) {
                    // When time ran out the method returns even if the last poll emptied the
                    // queue; the next call then finds the queue empty and goes straight to sending
                    // parameters.
                    return;
                }
            }

            //所有子任务加载完毕：
            //放入该锁，保证异步的切换贴纸任务不会插入该过程
            synchronized (StickerManager.INSTANCE) {
                // Checked again under the manager lock, because apply may have switched stickers
                // while the frames were loading.
                if(!StickerManager.INSTANCE.isCurrent(stickerId)) {
                    finished2 = true;
                    return;
                }

                //准备sticker：
                int l = modules.modules.size();

                //set sticker module len
                NativeBridge.setString(12, 1201, String.valueOf(l));

                for(int i = 0; i < l; i++) {
                    StickerModule m = modules.modules.get(i);
                    // The image is looked up by the same path that its frame task requested; its
                    // path and size are read without a null check.
                    ImageTexture image = ImageCache.INSTANCE.getCachedImage(m.path);
                    int l2 = m.frames.size();
                    StringBuilder sb = new StringBuilder();
                    // Module record, comma separated: index, image path, width, height, frame
                    // count, repeat as true or false, start frame, track frame, blend code, gif
                    // code. An unknown blend or gif name appends the text null.
                    sb.append(i).append(",").append(image.path).append(",")
                            .append(image.size.width).append(",").append(image.size.height).append(",")
                            .append(l2).append(",").append(m.repeatTag == 1).append(",")
                            .append(m.startFrame).append(",").append(m.trackFrame).append(",")
                            .append(StickerBase.blendCode(m.blendType)).append(",")
                            .append(StickerBase.gifCode(m.algorithmTag));
                    String moduleParam = sb.toString();
                    NativeBridge.setString(12, 1202, moduleParam);

                    for(int j = 0; j < l2; j ++) {
                        StickerPhoto p = m.frames.get(j);
                        sb.setLength(0);

                        // Frame record: module index, frame index, the six geometry values and the
                        // frame time, so each frame can be matched to its module.
                        sb.append(i).append(",")
                                .append(j).append(",")
                                .append(p.photoVx).append(",")
                                .append(p.photoVy).append(",")
                                .append(p.photoTx).append(",")
                                .append(p.photoTy).append(",")
                                .append(p.photoW).append(",")
                                .append(p.photoH).append(",")
                                .append(p.frameTime);
                        String photoParam = sb.toString();
                        NativeBridge.setString(12, 1203, photoParam);
                    }
                }
                //设置完毕，开启贴纸
                StickerManager.INSTANCE.setFlag(true);
            }

            //匹配完毕
            finished2 = true;
        }
    }

    @Override
    public final boolean isDone() {
        synchronized (this) {
            if(finished) {
                return true;
            }
            return pending.isEmpty() && finished2;
        }
    }

    @Override
    public final void cancel() {
        synchronized (this) {
            // Holding this lock keeps execute from polling a frame task while its image is being
            // released.
            super.cancel();
            for(; ;) {
                StickerFrameTask next = pending.poll();
                if(next == null) {
                    break;
                }
                next.image.release();
            }
        }
    }

    final void start() {
        manager.addTask(this);
    }

    @Override
    public final boolean equals(Object obj) {
        // Every StickerApplyTask equals every other, so TaskQueue add and remove treat any queued
        // sticker load as a match for this one.
        return obj instanceof StickerApplyTask;
    }
}
