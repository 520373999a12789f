/*
 * Debug helpers that print a log line to standard output and time a method between paired calls.
 * The timers are keyed by the calling class and method name, and the start time is kept in a
 * shared static map. Both timer calls are synchronized on the class because that map is a plain
 * HashMap. They only run when Framework.isDebug() is true.
 */
package net.fenberen.android.dokidoki.test;

import android.text.TextUtils;

import java.util.HashMap;

import net.fenberen.android.lib_core.Framework;

public class DebugLogger {

    public static HashMap<String, Long> timestamps = new HashMap<>();

    public static void printLog(String tag, String event, String msg) {

        // Both tag and event are required; msg is optional and is appended only when non-empty.
        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(event)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("robin, ")
                .append(tag)
                .append(".")
                .append(event);

        if (!TextUtils.isEmpty(msg)) {
            builder.append(", ")
                    .append(msg);
        }
        System.out.println(builder);
    }


    /**
     * startMethodTimer and endMethodTimer must be called from the same method, because the key
     * comes from the caller's stack frame. Overloads share one key, and a nested start in the same
     * method overwrites the earlier time.
     */
    public static synchronized void startMethodTimer(){
        if(!Framework.isDebug()) {
            return;
        }

        try {
            // 栈下标3为调用本计时方法的那个方法
            String className = Thread.currentThread().getStackTrace()[3].getClassName();
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            String key = className+"-"+methodName;
            timestamps.put(key, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void endMethodTimer(){
        if(!Framework.isDebug()) {
            return;
        }

        try {
            String className = Thread.currentThread().getStackTrace()[3].getClassName();
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            String key = className + "-" + methodName;
            // Only the printed name is shortened to the simple class name; the key keeps the full
            // name.
            className = className.substring(className.lastIndexOf(".")+1);
            // If no start was recorded, get returns null. Unboxing it throws a
            // NullPointerException, so the catch prints a stack trace instead of a time.
            System.out.println("robin, MethodTime, "+className+"-"+methodName+" cost time: "+(System.currentTimeMillis() - timestamps.get(key))+"ms");

            // Removing the entry lets the next start and end pair for this method begin fresh.
            timestamps.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
