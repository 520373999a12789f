/*
 * Live event holding the baseball model passed to its constructor; unlike the end and update
 * events, it reports valid even when that model is null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class BaseBallEvent extends LiveEvent {

    private BaseBallModel model;

    public BaseBallEvent(BaseBallModel data) {
        super();

        this.model = data;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public final BaseBallModel getModel() {
        return model;
    }
}
