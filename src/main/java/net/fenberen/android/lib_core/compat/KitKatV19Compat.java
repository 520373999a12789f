/*
 * Routes WebView URL loading, alarm scheduling and WebView debugging through an implementation
 * chosen once by SDK level. On KitKat and above, URLs starting with "javascript:" run through
 * evaluateJavascript, exact alarms are requested with setExact, and content debugging can be
 * switched on. Below KitKat, every URL goes to loadUrl, alarms use set and the debugging call does
 * nothing. Failures are swallowed throughout, so callers get no signal that a page, script or
 * alarm was skipped.
 */
package net.fenberen.android.lib_core.compat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

public class KitKatV19Compat {
    static BaseImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMPL = new KitKatImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void loadUrl(WebView webUrl, String url) {
        IMPL.loadUrl(webUrl, url);
    }

    private static class BaseImpl {
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }
            try {
                webView.loadUrl(url);
            } catch (Throwable throwable) {
            }
        }

        /**
         * Below KitKat set is used; the type argument i and the trigger time are passed through
         * unchanged.
         */
        public void setAlarmTime(AlarmManager alarmManager, int i, long time, PendingIntent pi) {
            if (alarmManager != null) {
                try {
                    alarmManager.set(i, time, pi);
                } catch (Throwable throwable) {

                }
            }
        }

        /**
         * Empty: below KitKat the debugging switch has no effect.
         */
        public void setWebContentsDebuggingEnabled(boolean webContentsDebuggingEnabled) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class KitKatImpl extends BaseImpl {
        @Override
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }

            boolean isWebViewState = false;
            if (url != null && url.startsWith("javascript:")) {
                try {
                    // The null callback throws the script's result away; setting the flag
                    // afterwards keeps loadUrl from running the same script a second time.
                    webView.evaluateJavascript(url, null);
                    isWebViewState = true;
                } catch (Throwable throwabl) {
                    boolean disposed = throwabl instanceof java.lang.IllegalStateException;
                }
            }

            // Reached when the URL is not a "javascript:" URL or when evaluateJavascript threw.
            if (isWebViewState == false) {
                try {
                    webView.loadUrl(url);
                } catch (Throwable throwable) {

                }
            }

        }

        @Override
        public void setAlarmTime(AlarmManager alarmManager, int i, long time, PendingIntent pi) {
            if (alarmManager != null) {
                try {
                    // setExact asks for delivery at exactly the given time.
                    alarmManager.setExact(i, time, pi);
                } catch (Throwable throwable) {
                    // A missing setExact method or a refused exact alarm falls back to set; any
                    // other failure is dropped and no alarm is scheduled.
                    if (throwable instanceof java.lang.NoSuchMethodError
                            || throwable instanceof java.lang.SecurityException) {
                        if (alarmManager != null) {
                            try {
                                alarmManager.set(i, time, pi);
                            } catch (Throwable throwable1) {
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void setWebContentsDebuggingEnabled(boolean webContentsDebuggingEnabled) {
            try {
                // The setting is static, so it applies to all WebViews in the process; only
                // Exception is caught, so an Error would still propagate.
                WebView.setWebContentsDebuggingEnabled(webContentsDebuggingEnabled);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * A null AlarmManager is ignored at either API level.
     */
    public static void setAlarmTime(AlarmManager alarmManager, int i, long time, PendingIntent pi) {
        IMPL.setAlarmTime(alarmManager, i, time, pi);
    }

    /**
     * 是否打开chrome开发者工具
     */
    public static void setWebContentsDebuggingEnabled(boolean enable){
        IMPL.setWebContentsDebuggingEnabled(enable);
    }

}
