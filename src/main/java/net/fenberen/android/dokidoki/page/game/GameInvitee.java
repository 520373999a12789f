package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * One entry of the game invitation list: a friend, a family or a recent opponent. type 1 is a
 * family (item_id is the family id), other types are users (item_id is the uid; 3 marks a recent
 * opponent built from the history list).
 */
public class GameInvitee {

    /**
     * Holds a family id when type is 1, and a uid otherwise.
     */
    public String item_id;
    public int type;
    public String display_name;
    public ImageInfo icon_url;
}
