/*
 * Live event exposing a baseball status model through a public mutable field; isValid reads the
 * field on each call and rejects a null model.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballStatusModel;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class BaseballStatusEvent extends LiveEvent {

    public BaseballStatusModel statusModel;

    public BaseballStatusEvent(BaseballStatusModel statusModel) {
        this.statusModel = statusModel;
    }

    @Override
    public boolean isValid() {
        return this.statusModel != null;
    }
}
