/*
 * Declares the public class LyricLoader, which has no members.
 */
package net.fenberen.android.lib_core.lyric;

public class LyricLoader {
}
