/*
 * Loads the native library MMPlayerLib when the class initializes and declares two native methods.
 */
package net.fenberen.android.dokidoki.video.youtube;

public class YTPlayerNDK {


    static {
        System.loadLibrary("MMPlayerLib");
    }

    public native String loadPlayer(Object object);

    public native int loadWindowFlag(Object object);


}
