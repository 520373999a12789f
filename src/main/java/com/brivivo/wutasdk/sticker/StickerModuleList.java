/*
 * Builds the ordered list of sticker modules from KEY_MODULE_SET, passing the sticker directory to
 * each module so its image path resolves against it.
 */
package com.brivivo.wutasdk.sticker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

final class StickerModuleList {

    final ArrayList<StickerModule> modules;

    StickerModuleList(JSONObject jsonObject, String dir) {
        modules = new ArrayList<>();

        //暂时用不到
        jsonObject.getFloat("INITIALVALUE").floatValue();
        jsonObject.getIntValue("MODULE_COUNT");
        JSONArray moduleArray = jsonObject.getJSONArray("KEY_MODULE_SET");

        for(int i = 0; i < moduleArray.size(); i++) {
            JSONObject moduleJson = moduleArray.getJSONObject(i);
            StickerModule m = new StickerModule(moduleJson, dir);
            modules.add(m);
        }
    }

}
