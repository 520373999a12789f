/*
 * A LoopEvent that carries a ConversationList in a public field, set by the constructor. Its
 * isValid always returns true, so validity never depends on the list.
 */
package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.dokidoki.bean.ConversationList;
import net.fenberen.android.lib_core.event.event.LoopEvent;

public class ConversationListEvent extends LoopEvent {

    public ConversationList conversation;

    public ConversationListEvent(long timestamp, ConversationList conversation) {
        this.conversation = conversation;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
