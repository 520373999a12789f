/*
 * Carries a chosen VideoBgm and whether it came from history. isValid always returns true, even
 * when bgm is null.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoBgmSelectEvent extends BaseEvent {

    public VideoBgm bgm;
    public boolean fromHistory;

    public VideoBgmSelectEvent(VideoBgm bgm, boolean fromHistory) {
        this.bgm = bgm;
        this.fromHistory = fromHistory;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
