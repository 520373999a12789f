package net.fenberen.android.dokidoki.prompt;

import net.fenberen.android.dokidoki.alert.PromptEvent;

/**
 * The action a prompt's button asks for (type 0, 1, -1...), posted to the screens that subscribe
 * to PromptEvent.
 */
public class PromptActionEvent extends PromptEvent {

    /**
     * The type passes unchanged to PromptEvent, whose subscribers read it.
     */
    public PromptActionEvent(int type) {
        super(type);
    }
}
