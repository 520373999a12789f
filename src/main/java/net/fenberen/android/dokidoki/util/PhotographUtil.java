/*
 * Declares a checked exception type that carries only a message string.
 */
package net.fenberen.android.dokidoki.util;

public class PhotographUtil {

    public static class AvatarException extends Exception {
        public AvatarException(String text) {
            super(text);
        }
    }
}
