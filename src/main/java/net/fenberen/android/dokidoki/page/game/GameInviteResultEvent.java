package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The invited user answered a game invitation (socket GAME/INVITE_RESULT), posted sticky so a
 * matching dialog opened a moment later still gets it. status 1 accepted, 2 failed or refused;
 * message is the server's text for a failure; gameTrackId names the invitation.
 */
public class GameInviteResultEvent extends BaseEvent {

    public final int status;
    public final String message;
    public final String gameTrackId;

    public GameInviteResultEvent(int status, String message, String gameTrackId) {
        this.status = status;
        this.message = message;
        this.gameTrackId = gameTrackId;
    }

    /**
     * An answer without a track id can't be matched to an invitation, so it is not valid.
     */
    @Override
    public boolean isValid() {
        return gameTrackId != null;
    }
}
