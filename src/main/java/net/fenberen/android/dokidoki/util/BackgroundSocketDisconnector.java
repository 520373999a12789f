/*
 * Disconnects the socket channel after the app has stayed in the background for a configured
 * number of seconds, and reconnects when an activity resumes. onActivityStopped schedules a
 * one-shot TimerTask while the app is not activated, and onActivityResumed cancels it and
 * reconnects. The disconnectScheduled flag guards both paths: it blocks a second schedule, and it
 * stays set after the task has run, so the next resume still calls reconnectNow. A cancelled Timer
 * cannot be reused, so a new one is created after each cancel.
 */
package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import logging.log.Logger2;

import java.util.Timer;
import java.util.TimerTask;

import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;

public class BackgroundSocketDisconnector implements Application.ActivityLifecycleCallbacks {

    private Timer disconnectTimer;
    private TimerTask disconnectTask;

    private boolean disconnectScheduled;

    public BackgroundSocketDisconnector() {

        warmUpTimerTwo();
        warmUpTimerOne();

        createTimer();
    }

    private void cancelDisconnectTask() {
        // Acts only when a disconnect was scheduled since the last resume. A resume that follows
        // no background stop does nothing and does not reconnect.
        if (disconnectTimer != null && disconnectTask != null && disconnectScheduled) {
            Logger2.log("SockDisconnect timer cancelled");

            // cancel it
            disconnectTimer.cancel();
            disconnectTask.cancel();

            // remake it
            createTimer();
            disconnectScheduled = false;

            SocketChannel.reconnectNow();
        }
    }

    private void createTimer() {
        disconnectTimer = new Timer();
    }

    private void warmUpTimerOne() {
        new Timer();
    }

    private void warmUpTimerTwo() {
        new Timer();
    }

    private void scheduleDisconnectTask() {
        if (!Framework.getApp().isActivated() && disconnectTimer != null && !disconnectScheduled) {

            Logger2.logFormat("SockDisconnect timer schedule", new Object[0]);
            disconnectScheduled = true;

            long disconnectTimeout = ClientConfigManager.getInstance().getConfig().android_background_sock_disconnect_seconds;
            disconnectTask = new TimerTask() {
                @Override
                public void run() {
                    Logger2.log("SockDisconnect task runs");
                    // When LiveManager.isActive2() reports true, the quit message goes out before
                    // the socket is closed.
                    if (LiveManager.getInstance().isActive2()) {
                        LiveManager.getInstance().sendSocketQuit();
                    }

                    try {
                        SocketChannel.disconnect2("disconnect task");
                    } catch (Exception ignored) {
                    }
                }
            };
            // The config value is in seconds, so 30 becomes a 30000 ms delay.
            disconnectTimer.schedule(disconnectTask, disconnectTimeout * 1000);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        cancelDisconnectTask();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        scheduleDisconnectTask();

        // Activation is checked separately from scheduling. The log flush and loop stop therefore
        // happen on every stop while the app is not activated, even when a disconnect is already
        // pending.
        if(!Framework.getApp().isActivated()) {
            AppLog.getInstance().checkAndSend();

            // background loop request
            LoopRequestManager.getInstance().stop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
