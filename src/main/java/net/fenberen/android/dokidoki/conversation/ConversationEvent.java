package net.fenberen.android.dokidoki.conversation;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Posted after every listed conversation was marked read; it carries no data.
 */
public class ConversationEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        // Carries no data, so it is always valid.
        return true;
    }
}
