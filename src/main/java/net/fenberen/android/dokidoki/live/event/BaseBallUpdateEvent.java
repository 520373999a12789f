/*
 * Live event carrying a baseball model in a public field; it is valid only while that field is
 * non-null, checked on each isValid call.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class BaseBallUpdateEvent extends LiveEvent {

    public BaseBallModel model;

    public BaseBallUpdateEvent(BaseBallModel model) {
        this.model = model;
    }

    @Override
    public boolean isValid() {
        return this.model != null;
    }
}
