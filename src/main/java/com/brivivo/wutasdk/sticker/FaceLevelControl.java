/*
 * Keeps a fixed set of face-shaping controls, each keyed by a FaceType and carrying a native
 * category, item id and default level from 0 to 100. applyAll pushes every stored default to
 * native code, setLevel pushes a clamped value for one type, and collectLevels copies the stored
 * levels into a caller's map. Each level is sent as a fraction of 100 in string form.
 */
package com.brivivo.wutasdk.sticker;

import com.brivivo.wutasdk.FaceType;
import com.brivivo.wutasdk.jni.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public final class FaceLevelControl extends StickerBase {

    private static final HashMap<FaceType, FaceLevelControl> levels = new HashMap<>();

    static {
        levels.put(FaceType.MO_PI,
                new FaceLevelControl(0, 0, 50));
        levels.put(FaceType.XIAO_LIAN,
                new FaceLevelControl(1, 100, 30));
        levels.put(FaceType.SHOU_LIAN,
                new FaceLevelControl(1, 101, 0));
        levels.put(FaceType.XIA_BA,
                new FaceLevelControl(1, 102, 50));
        levels.put(FaceType.SHOU_BI,
                new FaceLevelControl(1, 103, 30));
        levels.put(FaceType.DA_YAN,
                new FaceLevelControl(2, 200, 30));
        levels.put(FaceType.ZUI_XING,
                new FaceLevelControl(9, 900, 30));

    }

    private int level;

    private FaceLevelControl(int category, int itemId, int level) {
        super(category, itemId);
        this.level = level;
    }

    public static void applyAll() {
        for(FaceLevelControl f: levels.values()) {
            f.applyLevel(f.level);
        }
    }

    private void applyLevel(int level) {
        // Clamping keeps the value within 0 to 100 before dividing; for example 130 is sent as
        // "1.0" and 30 as "0.3".
        if(level < 0) {
            level = 0;
        }
        if(level > 100) {
            level = 100;
        }
        NativeBridge.setString(category, itemId, String.valueOf(level / 100.0f));
    }

    public static void setLevel(FaceType faceType, int level) {
        if(faceType == null) {
            return;
        }
        // A FaceType without an entry in the static table makes get return null, and the call then
        // throws NullPointerException.
        levels.get(faceType).applyLevel(level);
    }

    public static void collectLevels(Map<FaceType, Integer> levelMap) {
        if(levelMap == null) {
            return;
        }
        for(FaceType f: levels.keySet()) {
            FaceLevelControl l = levels.get(f);
            // Existing entries in the caller's map for the same type are overwritten.
            levelMap.put(f, l.level);
        }
    }
}
