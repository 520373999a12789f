/*
 * Sends log messages to a native function, tagging each with the integer severity of a Level
 * constant. The one-letter methods each use one fixed level, while log accepts any Level.
 */
package cn.com.ixnefen;

import androidx.annotation.Keep;

@Keep
public class HijkLog {
    @Keep
    public enum Level {
        TRACE(0),
        DEBUG(1),
        INFO(2),
        WARNING(3),
        ERROR(4),
        FATAL(5),
        SILENT(6),
        PSLOG(7);

        /**
         * This is the integer passed to native code, and it matches each constant's declaration
         * order from 0 to 7.
         */
        private int level;
        Level(int l) {
            level = l;
        }
    }

    public static void S(String s) {
        native_hijk_log(Level.SILENT.level, s);
    }

    public static void F(String s) {
        native_hijk_log(Level.FATAL.level, s);
    }

    public static void E(String s) {
        native_hijk_log(Level.ERROR.level, s);
    }

    public static void W(String s) {
        native_hijk_log(Level.WARNING.level, s);
    }

    public static void I(String s) {
        native_hijk_log(Level.INFO.level, s);
    }

    public static void D(String s) {
        native_hijk_log(Level.DEBUG.level, s);
    }

    public static void T(String s) {
        native_hijk_log(Level.TRACE.level, s);
    }

    public static void log(Level level, String s) {
        native_hijk_log(level.level, s);
    }

    /**
     * Bound to native code, so any call throws UnsatisfiedLinkError until the implementing library
     * is loaded.
     */
    private static native void native_hijk_log(int level, String s);
}
