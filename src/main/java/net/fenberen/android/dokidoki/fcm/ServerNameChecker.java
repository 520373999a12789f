package net.fenberen.android.dokidoki.fcm;

/**
 * True only for the names "dokidoki" and "local", and false for null.
 */
public class ServerNameChecker {

    public static boolean isDefaultServer(String serverName) {
        return "dokidoki".equals(serverName) || "local".equals(serverName);
    }
}
