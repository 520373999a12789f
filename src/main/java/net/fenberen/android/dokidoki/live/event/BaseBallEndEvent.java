/*
 * Live event wrapping a baseball end model that is set once at construction and read through the
 * getter; it counts as valid only while that model is non-null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallEndModel;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 *野球終了
 */
public final class BaseBallEndEvent extends LiveEvent {

    private BaseBallEndModel endModel;

    public BaseBallEndEvent(BaseBallEndModel endModel) {
        this.endModel = endModel;
    }

    @Override
    public boolean isValid() {
        return this.endModel != null;
    }

    public final BaseBallEndModel getEndModel() {
        return this.endModel;
    }
}
