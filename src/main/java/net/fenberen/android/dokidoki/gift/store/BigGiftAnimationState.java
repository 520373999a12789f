/*
 * Holds a process-wide singleton for big-gift playback. Its constructor loads the stored gift
 * resource list into resourceInfos, moving any copy found in preferences into the config file
 * first. setPlaying marks an animation as running and clears the mark by itself after 60 seconds.
 * release ends the animation of a weakly held layout, if that layout is still alive.
 */
package net.fenberen.android.dokidoki.gift.store;

import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.gift.anim.DokiFrameAnimationLayout;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfoList;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class BigGiftAnimationState {

    private WeakReference<DokiFrameAnimationLayout> layoutRef;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so the
     * first getInstance call must run on a thread that has a looper.
     */
    Handler handler = new Handler();

    List<GiftResourceInfo> resourceInfos = new ArrayList<>();

    public static BigGiftAnimationState getInstance() {
        return BigGiftAnimationStateHolder.instance;
    }

    /**
     * Clearing layoutRef afterwards makes a second release call do nothing.
     */
    public void release() {
        if (layoutRef != null) {
            DokiFrameAnimationLayout layout = layoutRef.get();
            if (layout != null) {
                layout.finishAnimation();
            }
        }

        layoutRef = null;
    }

    private BigGiftAnimationState() {
        // A non-empty preference value is blanked and written to the config file, so later starts
        // read only the file. If the text does not parse, or the list inside is null,
        // resourceInfos stays empty.
        String resource = Preference.getString("BIG_GIFT_RES_INFO_V2", "");
        if (!TextUtils.isEmpty(resource)) {
            Preference.putString("BIG_GIFT_RES_INFO_V2", "");
            ConfigFileUtil.saveToFile("BIG_GIFT_RES_INFO_V2", resource);
        } else {
            resource = ConfigFileUtil.getFromFile("BIG_GIFT_RES_INFO_V2");
        }

        GiftResourceInfoList list = JacksonUtils.readValue(resource, GiftResourceInfoList.class);
        if (list != null && list.mGiftResourceInfoList != null) {
            resourceInfos.clear();
            resourceInfos.addAll(list.mGiftResourceInfoList);
        }

    }

    private boolean playing = false;

    public boolean isPlaying() {
        return playing;
    }

    /**
     * removeCallbacksAndMessages(null) cancels any earlier timeout. Each setPlaying(true)
     * therefore restarts the full 60000 ms window, and setPlaying(false) drops a pending reset.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        handler.removeCallbacksAndMessages(null);
        if (playing) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BigGiftAnimationState.this.playing = false;
                }
            }, 60000);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static final class BigGiftAnimationStateHolder {
        private static final BigGiftAnimationState instance = new BigGiftAnimationState();
    }

}
