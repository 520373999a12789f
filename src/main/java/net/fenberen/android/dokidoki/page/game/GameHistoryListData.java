package net.fenberen.android.dokidoki.page.game;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;

/**
 * A page of recent opponents of a game; has_more is 1 when another page follows.
 */
public class GameHistoryListData {

    public List<User> users;
    /**
     * 1 means another page follows.
     */
    public int has_more;
}
