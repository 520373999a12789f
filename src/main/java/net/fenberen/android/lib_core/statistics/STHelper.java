/*
 * Holds one process-wide refer value in a static field that is set and read without
 * synchronization.
 */
package net.fenberen.android.lib_core.statistics;

public class STHelper {

    private static String sReferValue;

    public static void setReferValue(String referValue) {
        sReferValue = referValue;
    }

    public static String getReferValue() {
        return sReferValue;
    }
}
