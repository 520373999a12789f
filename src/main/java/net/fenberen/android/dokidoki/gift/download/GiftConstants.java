package net.fenberen.android.dokidoki.gift.download;

import java.io.File;

import net.fenberen.android.lib_core.Framework;

/**
 * Where downloaded gift resources live.
 */
public final class GiftConstants {

    /**
     * Root of all big-gift downloads (resources and previews of every resource version; see
     * BigGiftManager's directories below it).
     */
    public static final String BIG_GIFT_DIR =
            Framework.getApp().getFilesDir().getPath() + File.separator + "big_gift" + File.separator;

    /**
     * Not instantiable. Loading this class calls Framework.getApp(), so it must not be touched
     * before the app is set up.
     */
    private GiftConstants() {
    }
}
