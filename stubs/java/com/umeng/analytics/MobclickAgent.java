// Stand-in for Umeng's analytics SDK (an analytics service; its served jars carry no stack maps and don't
// load on a JVM): only the members this app calls. Nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
