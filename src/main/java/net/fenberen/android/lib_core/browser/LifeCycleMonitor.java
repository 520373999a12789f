/*
 * Six no-argument void callbacks for back press, create, destroy, pause, resume and stop.
 */
package net.fenberen.android.lib_core.browser;

public interface LifeCycleMonitor {
    public void onBackPressed();
    public void onCreate();
    public void onDestroy();
    public void onPause();
    public void onResume();
    public void onStop();
}
