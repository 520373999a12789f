package net.fenberen.android.dokidoki.music.util;

/**
 * Whether a song list page closes itself on back. The hot (104) and artist (105) lists are pages
 * of their own; the other types are tabs of the music main page, which handles back itself.
 */
public class MusicExitChecker {

    private MusicExitChecker() {
    }

    /**
     * Must agree with SongListPresenter, which shows the top layout only for 104 and 105.
     */
    public static boolean canExit(int pageType) {
        return pageType == 104 || pageType == 105;
    }
}
