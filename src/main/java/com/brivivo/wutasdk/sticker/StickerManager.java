/*
 * Single entry point for switching stickers. apply clears the sticker flag and records the new
 * directory as current under the instance lock, then parses the JSON into modules and starts a
 * StickerApplyTask. Tasks call isCurrent to drop work for a directory that has since been
 * replaced, and the same lock keeps a switch from interleaving with a task that is sending
 * parameters.
 */
package com.brivivo.wutasdk.sticker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivivo.wutasdk.core.RenderEngine;
import logging.log.Logger2;

import java.util.Objects;

public final class StickerManager extends StickerBase {

    public static final StickerManager INSTANCE = new StickerManager();

    /**
     * Starts empty and is compared with Objects.equals, so a null dir counts as current only after
     * apply was called with null.
     */
    private String currentSticker = "";

    private StickerManager() {
        super(12, 1201);
    }

    public static void apply(RenderEngine manager, String json, String dir) {
        //加锁，与贴纸任务设置参数的过程互斥
        synchronized (INSTANCE) {
            INSTANCE.setFlag(false);
            INSTANCE.currentSticker = dir;
        }
        // dir serves both as the sticker id and as the base path for image files.
        INSTANCE.applySticker(manager, dir, json, dir);
    }

    private synchronized boolean applySticker(RenderEngine manager, String dir, String json, String shortDir) {
        // Another apply may have run between releasing the lock above and entering this method.
        if(!isCurrent(dir)) {
            Logger2.log("Cancel set Args: " + dir + " need: " + currentSticker);
            return false;
        }
        // Empty input and an empty JSON object are rejected before parsing.
        if(TextUtils.isEmpty(json) || "{}".equals(json)) {
            Logger2.log("Apply Sticker json error...");
            return false;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            StickerModuleList sticker = new StickerModuleList(jsonObject, shortDir);
            StickerApplyTask task = new StickerApplyTask(manager, dir, sticker);
            task.start();

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            Logger2.log("Parse sticker json error!");
        }
        return false;
    }

    public static void enable(boolean enabled) {
        INSTANCE.setFlag(enabled);
    }

    final boolean isCurrent(String dir) {
        return Objects.equals(currentSticker, dir);
    }
}
