/*
 * Five player states: IDLE, PREPARING, PLAYING, PAUSE and BUFFERING.
 */
package net.fenberen.android.lib_core.player;

public enum PlayState {

    IDLE, PREPARING, PLAYING, PAUSE,

    /**
     * 开始缓冲
     */
    BUFFERING,
}
