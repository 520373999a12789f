/*
 * Checked playlist error tagged with an int type; toString gives a specific message for
 * TYPE_TOO_MANY_SONGS and the plain class name for every other value.
 */
package net.fenberen.android.lib_core.exception;

public class PlaylistException extends Exception {

    public static final int TYPE_BASIC = 0;
    public static final int TYPE_TOO_MANY_SONGS= 1;

    private int type;

    public PlaylistException(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        String str = "PlaylistException";
        if (type == TYPE_TOO_MANY_SONGS) {
            str = "Too many songs in playlist";
        }
        return str;
    }
}
