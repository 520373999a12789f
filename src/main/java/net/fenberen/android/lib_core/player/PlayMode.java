/*
 * Enumerates the three play modes: single loop, list loop and random.
 */
package net.fenberen.android.lib_core.player;

public enum PlayMode {

    LOOP_SINGLE,
    /**
     * 列表循环
     */
    LOOP_All,
    RANDOM
}
