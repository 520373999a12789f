package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A game challenge dialog closed; rejected is true when the challenge was refused or timed out.
 */
public class GameChallengeEvent extends BaseEvent {

    public final boolean rejected;

    public GameChallengeEvent(boolean rejected) {
        this.rejected = rejected;
    }

    /**
     * Always true, so every instance counts as valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
