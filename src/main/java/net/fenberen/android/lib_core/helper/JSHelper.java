/*
 * Builds a javascript: URL that calls a named page function with the given arguments and loads it
 * into a WebView. Strings are quoted and escaped, null becomes the literal null, and other values
 * are written in their string form.
 */
package net.fenberen.android.lib_core.helper;

import android.webkit.WebView;

import logging.log.Logger2;

public class JSHelper {
    private static final String JAVA_SCRIPT = "javascript:";

    public static void callJSMethod(final WebView webView, final String method, final Object... params) {
        if (webView != null && method != null) {
            try {
                StringBuilder stringBuilder;
                (stringBuilder = new StringBuilder()).append(JAVA_SCRIPT);
                stringBuilder.append(method);
                stringBuilder.append("(");

                for (Object o : params) {
                    if (o == null) {
                        stringBuilder.append("null").append(",");
                        continue;
                    }
                    // string arguments are escaped so they stay inside the JS string literal
                    stringBuilder.append(o instanceof String ? ("\"" + escapeJsString((String) o) + "\"") : o).append(",");
                }

                final int lastIndexOf;
                // Only the trailing comma after the last argument is removed, and with no
                // arguments there is none. Example: method f with args "a" and 2 gives
                // javascript:f("a",2).
                if ((lastIndexOf = stringBuilder.lastIndexOf(",")) != -1) {
                    stringBuilder.deleteCharAt(lastIndexOf);
                }

                stringBuilder.append(")");

                final String string = stringBuilder.toString();
                Logger2.log("Call JSMethod : %s", string);
                webView.loadUrl(string);
            } catch (Exception ex) {
                Logger2.log("Call JSMethod Exception : %s", ex);
            }
        }
    }

    /**
     * Backslashes are escaped first, so the backslashes added for quotes and line breaks are not
     * doubled again.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
