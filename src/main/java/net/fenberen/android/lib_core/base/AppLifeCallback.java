package net.fenberen.android.lib_core.base;

/**
 * 前后台切换通知
 */
public interface AppLifeCallback {
    /**
     * Called when the app moves to the foreground.
     */
    void onAppStart(); // 切换到前台

    /**
     * Called when the app moves to the background.
     */
    void onAppStop(); // 切换到后台
}
