package net.fenberen.android.dokidoki.page.game;

import java.util.List;

/**
 * A page of the game invitation list; hasMore is 1 when another page follows.
 */
public class GameInviteList {

    public List<GameInvitee> list;
    /**
     * 1 means another page follows.
     */
    public int hasMore;
}
