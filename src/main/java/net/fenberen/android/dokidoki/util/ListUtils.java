/*
 * Null-safe emptiness checks for lists: a null list counts as empty, so isListNotEmpty(null) is
 * false.
 */
package net.fenberen.android.dokidoki.util;

import java.util.List;

public class ListUtils {
    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isListNotEmpty(List<?> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        return true;
    }
}
