/*
 * Carries one LiveMessage to subscribers and is valid only when the message, its user and a
 * non-empty show id are all present.
 */
package net.fenberen.android.dokidoki.messagequeue.event;

import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.lib_core.event.event.LiveEvent;
import net.fenberen.android.lib_core.util.StringUtils;

public class LiveMessageEvent extends LiveEvent {

    public LiveMessage message;

    public LiveMessageEvent(LiveMessage message) {
        this.message = message;
    }

    @Override
    public boolean isValid() {
        return message != null && message.getUser() != null && !StringUtils.isEmpty(message.getShowId());
    }
}
