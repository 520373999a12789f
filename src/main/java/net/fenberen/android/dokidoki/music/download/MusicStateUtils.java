/*
 * Static checks on raw play-state codes: 104 or 105 count as stop states, and 100 or 102 count as
 * playing. init does nothing.
 */
package net.fenberen.android.dokidoki.music.download;

public class MusicStateUtils {
    public static void init() {
    }

    public static boolean isStopState(int playState) {
        return playState == 104 || playState == 105;
    }

    public static boolean isPlayingState(int playState) {
        return playState == 100 || playState == 102;
    }
}
