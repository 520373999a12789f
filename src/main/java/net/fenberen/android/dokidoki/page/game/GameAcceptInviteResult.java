package net.fenberen.android.dokidoki.page.game;

/**
 * Server answer to accepting a game invitation: the track id of the match to join.
 */
public class GameAcceptInviteResult {

    /**
     * Match id to join after accepting. Empty when the server sends none.
     */
    public String game_track_id;
}
