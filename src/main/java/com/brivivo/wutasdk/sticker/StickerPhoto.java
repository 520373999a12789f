/*
 * Holds one frame's integer geometry and display time as read from a PHOTOS_DATA_SET entry.
 * StickerApplyTask writes them in this field order into each frame record, and missing keys read
 * as 0.
 */
package com.brivivo.wutasdk.sticker;

import com.alibaba.fastjson.JSONObject;

final class StickerPhoto {
    final int photoVx;
    final int photoVy;
    final int photoTx;
    final int photoTy;
    final int photoW;
    final int photoH;
    final int frameTime;


    StickerPhoto(JSONObject jsonObject) {
        photoVx = jsonObject.getIntValue("PHOTO_VX");
        photoVy = jsonObject.getIntValue("PHOTO_VY");
        photoTx = jsonObject.getIntValue("PHOTO_TX");
        photoTy = jsonObject.getIntValue("PHOTO_TY");
        photoW = jsonObject.getIntValue("PHOTO_W");
        photoH = jsonObject.getIntValue("PHOTO_H");
        frameTime = jsonObject.getIntValue("PHOTO_FRAMETIME");
    }
}
