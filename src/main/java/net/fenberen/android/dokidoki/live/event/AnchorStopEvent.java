package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The anchor's stream has stopped. success tells whether the show ended normally; roomId is the
 * room of the stopped show, used to open its result page.
 */
public class AnchorStopEvent extends LiveEvent {

    public final boolean success;
    public final Show show;
    public final String roomId;

    public AnchorStopEvent(boolean success, Show show) {
        this.success = success;
        this.show = show;
        // Copied from the show for subscribers; null only when show is null, and isValid() rejects
        // that case.
        this.roomId = show != null ? show.roomId : null;
    }

    @Override
    public boolean isValid() {
        return show != null;
    }
}
