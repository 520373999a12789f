package net.fenberen.android.dokidoki.common.game;

import net.fenberen.android.dokidoki.page.game.GameResourceManager;

/**
 * The mini-games at app start: the game list is asked for and new or changed game resources are
 * downloaded in the background.
 */
public class GameApi {

    /**
     * Only starts the request. Its answer is handled by GameResourceManager.
     */
    public static void init() {
        GameResourceManager.getInstance().requestGameList();
    }
}
