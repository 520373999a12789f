package net.fenberen.android.lib_core.util.anticrack;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Signs of a TaintDroid-style analysis build.
 */
public class DetectTaint {

    private static final String TAINT_PACKAGE = "org.appanalysis";
    private static final String TAINT_CLASS = "dalvik.system.Taint";

    /**
     * True only when a package named org.appanalysis is installed. A missing package and a package
     * manager failure both count as not found.
     */
    public static boolean hasAppAnalysisPackage(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TAINT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * LinkageError is caught too, so a class that exists but cannot be loaded or initialized reads
     * as absent instead of throwing.
     */
    public static boolean hasTaintClass() {
        try {
            Class.forName(TAINT_CLASS);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * TaintDroid adds taint fields to core classes (FileDescriptor.name, Cipher.key).
     */
    public static boolean hasTaintMemberVariables() {
        return hasField("java.io.FileDescriptor", "name") || hasField("javax.crypto.Cipher", "key");
    }

    /**
     * Only fields the class itself declares are found, not inherited ones. A missing class, a
     * missing field or a load failure all give false.
     */
    private static boolean hasField(String className, String field) {
        try {
            Class.forName(className).getDeclaredField(field);
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException | LinkageError e) {
            return false;
        }
    }
}
