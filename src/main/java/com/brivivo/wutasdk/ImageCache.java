/*
 * Shared image-loading contract; LifecycleBase initialises its single instance with a context, and
 * NativeBridge attaches and detaches it as a pipe.
 */
package com.brivivo.wutasdk;

import android.content.Context;

import com.brivivo.wutasdk.jni.PipeHandle;

public interface ImageCache extends PipeHandle{
    ImageCache INSTANCE = GiftBalanceManager.INSTANCE;

    void releaseAll();

    void init(Context context);

    ImageTexture getCachedImage(String path);

    ImageTexture loadImage(String path);

}
