package net.fenberen.android.dokidoki.live;

import com.brivivo.wutasdk.FaceType;

/**
 * Receives the beauty settings chosen in the beauty panel: one face argument at a time (0 to 100)
 * and the beauty filter switched on or off.
 */
public interface BeautifyListener {

    /**
     * Called once per changed FaceType with that argument's new value.
     */
    void onFaceArgChanged(FaceType type, int value);

    void onBeautifyEnabledChanged(boolean enabled);
}
