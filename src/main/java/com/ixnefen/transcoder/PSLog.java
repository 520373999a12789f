/*
 * Gives each log line a level number by call, 0 for off, 1 for e, 2 for s and 5 for d. It prefixes
 * the line with the thread name and tag, and always sends it to native file logging.
 */
package com.ixnefen.transcoder;

import android.util.Log;

public class PSLog {
    public static final boolean LOG_GL_TEXTURE_VIEW = false;
    private static final String DELIMITER = " # ";
    private static boolean sLogToConsole;

    public static void setLogToConsole(boolean enable) {
        sLogToConsole = enable;
    }

    // 数字越大，log 信息越详细
    // 数字越小log越简介
    // 可以用 off() s() d()三个函数来区分打印 log 信息的详细程度
    public static void off(String tag, String str) {
        log(0, tag, str);
    }

    public static void s(String tag, String str) {
        log(2, tag, str);
    }

    public static void d(String tag, String str) {
        log(5, tag, str);
    }

    public static void e(String tag, String str) {
        log(1, tag, str);
    }

    private static void log(int level, String tag, String str) {
        // Builds "threadName # tag # message", so the file output shows which thread wrote each
        // line.
        final String tmp = Thread.currentThread().getName() + DELIMITER + tag + DELIMITER + str;
        if (sLogToConsole) {
            // The console echo always uses error priority and the fixed tag "PSLog", whatever the
            // level.
            Log.e("PSLog", tmp);
        }
        PSJNILib.logtofile(level, tmp);
    }
}
