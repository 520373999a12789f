/*
 * Base for sticker controls that carry a native category and item id. It also holds two static
 * lookup tables that turn names from sticker JSON into the numeric code strings sent to native
 * code. setFlag switches the category on or off through NativeBridge. Both lookups return null for
 * a name that is not in their table.
 */
package com.brivivo.wutasdk.sticker;

import com.brivivo.wutasdk.jni.NativeBridge;

import java.util.HashMap;

abstract class StickerBase {

    public final int category;
    public final int itemId;

    public StickerBase(int category, int itemId) {
        this.category = category;
        this.itemId = itemId;
    }

    /**
     * Blend names map to codes 0 to 6, in the order listed in the comment below.
     */
    private static final HashMap<String, String> blendCodes = new HashMap<>();
    static {
        //normal,multiply,multiply_and_gray,screen,gray,softlight,overlay
        blendCodes.put("normal", "0");
        blendCodes.put("multiply", "1");
        blendCodes.put("multiply_and_gray", "2");
        blendCodes.put("screen", "3");
        blendCodes.put("gray", "4");
        blendCodes.put("softlight", "5");
        blendCodes.put("overlay", "6");
    }
    public static String blendCode(String blendName) {
        // Returns null for an unknown or null name, which a StringBuilder then writes as the text
        // null.
        return blendCodes.get(blendName);
    }

    /**
     * Gif names fall into three numbered ranges: triangles 1 to 20, facial features 501 to 505 and
     * scenes 1001 to 1004.
     */
    private static final HashMap<String, String> gifCodes = new HashMap<>();
    static {
        //triangles
        gifCodes.put("GifTriangles_01", "1");
        gifCodes.put("GifTriangles_02", "2");
        gifCodes.put("GifTriangles_03", "3");
        gifCodes.put("GifTriangles_04", "4");
        gifCodes.put("GifTriangles_05", "5");
        gifCodes.put("GifTriangles_06", "6");
        gifCodes.put("GifTriangles_07", "7");
        gifCodes.put("GifTriangles_08", "8");
        gifCodes.put("GifTriangles_09", "9");
        gifCodes.put("GifTriangles_10", "10");
        gifCodes.put("GifTriangles_11", "11");
        gifCodes.put("GifTriangles_12", "12");
        gifCodes.put("GifTriangles_13", "13");
        gifCodes.put("GifTriangles_14", "14");
        gifCodes.put("GifTriangles_15", "15");
        gifCodes.put("GifTriangles_16", "16");
        gifCodes.put("GifTriangles_17", "17");
        gifCodes.put("GifTriangles_18", "18");
        gifCodes.put("GifTriangles_19", "19");
        gifCodes.put("GifTriangles_20", "20");

        //scene
        gifCodes.put("GifScene_01", "1001");
        gifCodes.put("GifScene_02", "1002");
        gifCodes.put("GifScene_03", "1003");
        gifCodes.put("GifScene_04", "1004");

        //facial features
        gifCodes.put("GifEye", "501");
        gifCodes.put("GifEyebrow", "502");
        gifCodes.put("GifEyebrowReplace", "503");
        gifCodes.put("GifUpperlip", "504");
        gifCodes.put("GifLowerlip", "505");
    }
    public static String gifCode(String gifName) {
        return gifCodes.get(gifName);
    }

    public void setFlag(boolean enable) {
        // Only the category is passed, not the item id.
        NativeBridge.setFlag(category, enable);
    }
}
