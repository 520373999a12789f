/*
 * Event pairing a VideoBgm with a path string, both stored without checks; isValid returns true
 * even when either one is null.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 视频配乐的事件
 */
public class VideoBgmEvent extends BaseEvent {

    public VideoBgm bgm;
    public String path;

    public VideoBgmEvent(VideoBgm bgm, String path) {
        this.bgm = bgm;
        this.path = path;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
