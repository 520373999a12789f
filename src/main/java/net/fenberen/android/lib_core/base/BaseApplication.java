/*
 * Application base that, in the main process only, tracks live activities and notices when the
 * whole app moves between foreground and background. onCreate runs initAllProcess in every
 * process, then either initMainProcess or initOtherProcess depending on the process check. Only
 * initMainProcess creates the lists and handler and registers LifecycleCallback. In other
 * processes, the list getters return null, the counts return 0 and the close methods do nothing.
 * LifecycleCallback keeps the lists in creation order and counts started activities for the
 * AppLifeCallback.
 */
package net.fenberen.android.lib_core.base;

import androidx.multidex.MultiDexApplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.util.AppUtils;

public class BaseApplication extends MultiDexApplication {

    public final static String sPackageName = "net.fenberen.android.dokidoki";
    private ArrayList<Activity> mActivityList; // 存放所有 Activity
    private ArrayList<BaseActivity> mBaseActivityList; //存放所有 BaseActivity
    private Handler mApplicationHandler;
    /**
     * Started minus stopped activities; zero means no activity is started.
     */
    private int mActivatedCount;

    /**
     * Only one listener is held; a later registerAppLifeCallback replaces the earlier one.
     */
    private AppLifeCallback appLifeCallback;

    public void closeActivityByClass(Class<Activity> clz) {
        if (mActivityList == null || clz == null) {
            return;
        }
        for (Activity activity : mActivityList) {
            if (activity.getClass() == clz) {
                activity.finish();
            }
        }
    }

    public void closeAllActivities() {
        if (mActivityList == null) {
            return;
        }
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    public ArrayList<Activity> getActivityList() {
        return mActivityList;
    }

    public ArrayList<BaseActivity> getBaseActivityList() {
        return mBaseActivityList;
    }

    public int getCreatedActivityCount() {
        return mActivityList == null ? 0 : mActivityList.size();
    }

    public int getCreatedBaseActivityCount() {
        return mBaseActivityList == null ? 0 : mBaseActivityList.size();
    }

    public Handler getHandler() {
        return mApplicationHandler;
    }

    /**
     * Destroyed activities leave the list, so this is the newest one still alive: after creating A
     * then B and destroying B, it returns A.
     */
    public Activity getLastCreatedActivity() {
        if (mActivityList == null || mActivityList.isEmpty()) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    public BaseActivity getLastCreatedBaseActivity() {
        if (mBaseActivityList == null || mBaseActivityList.isEmpty()) {
            return null;
        }
        return mBaseActivityList.get(mBaseActivityList.size() - 1);
    }

    /**
     * A subclass overriding this must call super, or the lists stay null and foreground tracking
     * never starts.
     */
    protected void initMainProcess() {
        mActivatedCount = 0;
        mActivityList = new ArrayList<>();
        mBaseActivityList = new ArrayList<>();
        mApplicationHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new LifecycleCallback());
    }

    public boolean isActivated() {
        return mActivatedCount > 0;
    }

    /**
     * A release build uses the online environment, a debug build the test one.
     */
    public boolean isUsingOnlineEnvironment() {
        return !Framework.isDebug();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initAllProcess();
        // A process counts as main if either AppUtils check matches the package name.
        boolean isMainProcess = (AppUtils.isMainProcess(this, sPackageName) || AppUtils.isMainProcessPlanB(this, sPackageName)) ? true : false;
        if (isMainProcess) {
            initMainProcess();
        } else {
            initOtherProcess();
        }
        printProcess();
    }

    public void registerAppLifeCallback(AppLifeCallback callback) {
        appLifeCallback = callback;
    }

    private void printProcess() {
    }

    /**
     * 所有的进程都初始化的方法，请不要在这里做耗时操作
     */
    protected void initAllProcess() {
    }

    /**
     * 所有的其他进程的初始化化方法，请不要在这里做耗时操作
     */
    protected void initOtherProcess() {
    }

    private class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityList.add(activity);
            if (activity instanceof BaseActivity) {
                mBaseActivityList.add((BaseActivity) activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityList.remove(activity);
            if (activity instanceof BaseActivity) {
                mBaseActivityList.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * The step from 0 to 1 reports foreground; the counter rises after the check, so the first
         * start sees zero.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            // 切换到前台
            if (mActivatedCount == 0 && appLifeCallback != null) {
                appLifeCallback.onAppStart();
            }
            mActivatedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The counter drops before the check, so the last stop reports background. For
            // example, A starts (1), B starts (2), A stops (1), then B stops (0) and onAppStop
            // fires.
            mActivatedCount--;
            // 切换到后台
            if (mActivatedCount == 0 && appLifeCallback != null) {
                appLifeCallback.onAppStop();
            }
        }
    }
}
