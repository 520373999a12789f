package com.brivivo.wutasdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's image cache: textures of the sticker images by path, decoded from assets or files and
 * uploaded on the GL thread when first drawn. Attached to the native pipeline as its image pipe.
 */
final class GiftBalanceManager implements ImageCache {
    static final GiftBalanceManager INSTANCE = new GiftBalanceManager();

    private final Map<String, ImageTexture> images = new HashMap<>();
    /**
     * Weakly held so that the cache does not keep the context alive. Until init, loadImage passes
     * null to update.
     */
    private WeakReference<Context> context = new WeakReference<>(null);

    private GiftBalanceManager() {
    }

    @Override
    public synchronized void init(Context context) {
        // The application context is stored, so the cache does not hold on to an activity.
        this.context = new WeakReference<>(context == null ? null : context.getApplicationContext());
    }

    @Override
    public synchronized void releaseAll() {
        // Removing through the iterator avoids a ConcurrentModificationException while the map is
        // emptied.
        for (Iterator<ImageTexture> it = images.values().iterator(); it.hasNext(); ) {
            it.next().release();
            it.remove();
        }
    }

    @Override
    public synchronized ImageTexture getCachedImage(String path) {
        return images.get(path);
    }

    /** The texture of path, created and uploaded on first use; call on the GL thread. */
    @Override
    public synchronized ImageTexture loadImage(String path) {
        ImageTexture texture = images.get(path);
        if (texture == null) {
            texture = new ImageTexture(path);
            images.put(path, texture);
        }
        // update runs on every load, not only when the texture is created. The context may be null
        // here.
        texture.update(context.get());
        return texture;
    }
}
