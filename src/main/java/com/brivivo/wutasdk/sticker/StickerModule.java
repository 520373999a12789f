/*
 * Parsed form of one sticker module from JSON: its image path, playback and blend settings, and
 * the list of frame geometries read from PHOTOS_DATA_SET.
 */
package com.brivivo.wutasdk.sticker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

final class StickerModule {

    final String algorithmTag;
    final int repeatTag;
    final int startFrame;
    final int trackFrame;
    final String blendType;
    private String photoName;
    final String path;
    final ArrayList<StickerPhoto> frames;

    StickerModule(JSONObject jsonObject, String dir) {
        frames = new ArrayList<>();

        algorithmTag = jsonObject.getString("ALGORITHM_TAG");
        photoName = jsonObject.getString("PHOTO_NAME");

        //贴纸图片信息
        path = ((dir != null && dir.startsWith("assets://")) ?
                "" : "exfile://") + dir + "/" + photoName + ".png";

        //贴纸属性
        repeatTag = jsonObject.getIntValue("REPEAT_TAG");
        startFrame = jsonObject.getIntValue("START_FRAME");
        trackFrame = jsonObject.getIntValue("TRACK_FRAME");
        blendType = jsonObject.getString("BLEND_TYPE");

        JSONArray ft = jsonObject.getJSONArray("PHOTOS_DATA_SET");
        // A missing PHOTOS_DATA_SET leaves ft null and makes this loop throw, which StickerManager
        // catches.
        for(int i = 0; i < ft.size(); i++) {
            JSONObject photoJson = ft.getJSONObject(i);
            StickerPhoto p = new StickerPhoto(photoJson);
            frames.add(p);
        }
    }
}
