/*
 * Live event carrying a StreamConfig. isValid reads the payload and is true only when that config
 * has a play URL.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.StreamConfig;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class ActivityWebViewAlertEvent extends LiveEvent {
    StreamConfig payload;

    public ActivityWebViewAlertEvent(StreamConfig streamConfig) {
        this.payload = streamConfig;
    }

    public StreamConfig getPayload(){
        return payload;
    }

    @Override
    public boolean isValid() {
        return payload.hasPlayUrl();
    }
}
