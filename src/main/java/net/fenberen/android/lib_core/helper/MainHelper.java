/*
 * Adds double-press-to-exit back handling and a process kill routine to an Activity, which
 * forwards its lifecycle calls here. onBackPressed finishes the activity only on a second press
 * within two seconds. onResume asks LogConfig for its config, and killApp sends a kill broadcast
 * before ending the process.
 */
package net.fenberen.android.lib_core.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import logging.log.Logger2;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.config.LogConfig;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * Simple way of handling quit app when user press back key.
 */

public class MainHelper {

    public static final String BROADCAST_KILL_APPLICATION = "net.fenberen.android.dokidoki.killApplication";

    private boolean mStarted;
    private boolean mDestroyed;

    private Activity mContext;

    /**
     * Zero means no pending first press; it is reset after quitting so the next press starts over.
     */
    private long mLastBackPressedTime = 0L;

    public MainHelper(Activity context) {
        mContext = context;
        mStarted = false;
        mDestroyed = false;
    }

    private final Handler mExitHandler = new Handler();

    public void killApp() {
        // The Handler is bound to the looper of the thread that built this helper, so the kill
        // steps run later on that thread, and the broadcast is sent before the process is killed.
        mExitHandler.post(new Runnable() {
            @Override
            public void run() {
                onAppKill();
                sendKillApplicationBroadcast();
                Process.killProcess(Process.myPid());
            }
        });
    }

    public void onBackPressed() {

        Logger2.info("MainHelper onBackPressed");

        long now = System.currentTimeMillis();

        // Example: a press at 10000 ms then one at 11500 ms differ by 1500, within 2000, so the
        // activity finishes. A gap of 2500 instead shows the toast and records the new time.
        if ((now - mLastBackPressedTime) <= 2000) {
            doQuit();
            mLastBackPressedTime = 0L;
        } else {
            mLastBackPressedTime = now;
            Logger2.info("MainHelper show exit toast");
            ToastUtils.showToast(ResUtils.getString(R.string.Tip_AndroidPhysicalEsc));
        }
    }

    public void onCreate() {
        if (!mStarted && !mDestroyed) {
            onAppStart();
        }
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public void onResume() {
        LogConfig.tryRequestConfig();
    }

    public void onPause() {

    }

    public void onStart() {
    }

    public void onStop() {
    }

    private void onAppStart() {

    }

    private void onAppKill() {
    }

    private void doQuit() {
        mContext.finish();
    }

    private void sendKillApplicationBroadcast() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(BROADCAST_KILL_APPLICATION);
        mContext.sendBroadcast(intent);
    }
}
