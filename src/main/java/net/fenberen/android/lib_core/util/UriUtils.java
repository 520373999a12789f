/*
 * Parses a string into a Uri, turning null into an empty string first, so Uri.parse never receives
 * null.
 */
package net.fenberen.android.lib_core.util;

import android.net.Uri;

public class UriUtils {
    public static Uri parse(String uriString){
        if(null == uriString){
            uriString = "";
        }
        return Uri.parse(uriString);
    }
}
