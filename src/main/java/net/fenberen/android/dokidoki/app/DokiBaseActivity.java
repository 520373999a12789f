/*
 * Base class for the app's activities that keeps a static list of live instances, guards input
 * events and forwards activity results to the account, share and media picker handlers. onCreate
 * appends each instance to the list, and finish and onDestroy remove it, so getTopActivity returns
 * the most recently created instance still alive. onResume first reads the home-key flags set by
 * HomeKeyReceiver for a pasteboard invite check. It then uses them to restart AppManager's
 * foreground run and the analytics start time. Finally it marks the app active again, so the next
 * home press is recorded.
 */
package net.fenberen.android.dokidoki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.page.child.login.LoginEntryFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryFragment;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.share.ShareManager;

/**
 * Base Activity
 */
public abstract class DokiBaseActivity<P extends AppPresenter> extends BaseActivity<P> {

    /**
     * Shared by all instances and not synchronized; removing an instance that was already removed
     * leaves the list unchanged.
     */
    private static List<DokiBaseActivity> activityStack = new LinkedList<>();

    public static DokiBaseActivity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }

        return activityStack.get(activityStack.size() - 1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow exceptions thrown while dispatching the event
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here, and the key event then counts as
            // handled.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow exceptions thrown while dispatching the event
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Any Exception is caught during touch dispatch, and the event then counts as handled.
            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();

        activityStack.remove(this);
    }

    protected boolean isPageTrackingEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 账号管理类回调
        AccountManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        // 分享的回调
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        //-----相机/相册回调
        MediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);

        // This is a substring match on the class name, so any activity whose name contains it
        // triggers the launch events.
        if (this.getComponentName().getClassName().contains("MainActivity")) {
            AnalyticsTracker.trackEvent("app_launch", "app_active");
            Logger.onEvent("app", "app_launch");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activityStack.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageEnd(TAG);
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {

        // The pasteboard check needs the quiz feature on, and either login not forced or a
        // logged-in user.
        if (!(ClientConfigManager.getInstance().getConfig().is_quiz_available == 0) && !(ClientConfigManager.getInstance().getConfig().login_force == 1 && !AccountManager.getInstance().isLogin())) {
            if (HomeKeyReceiver.isHomeKeyPressed()) {
                if (!(getTopFragment() instanceof LoginFragment)
                        && !(getTopFragment() instanceof LoginEntryFragment)
                        && !(getTopFragment() instanceof LoginHistoryFragment)
                        && !(this instanceof SplashActivity)) {
                    // This runs before the home flag is cleared below, so both this check and
                    // markAppForeground react to the same home press.
                    QuizAnswerState.getInstance().checkPasteboardInvite(this, false);
                }
            }
        }

        super.onResume();

        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageStart(TAG);
            MobclickAgent.onResume(this);
        }

        if (HomeKeyReceiver.isHomeKeyPressed()) {
            HomeKeyReceiver.clearHomeKeyPressed();
            AppManager.getInstance().markAppForeground();
        }
        // af统计，设置app开始计时时间
        if (HomeKeyReceiver.isHomeKeyPressedForAf() && HomeKeyReceiver.isHomeKeyPressTimeout()) {
            HomeKeyReceiver.clearHomeKeyPressedForAf();
            AnalyticsTracker.trackEvent("app_launch", "app_active");
            EventTracker.appActiveStartTime = System.currentTimeMillis();
        }

        LoopRequestManager.getInstance().start3();
        // Re-arms HomeKeyReceiver, which ignores broadcasts while this is false.
        AppManager.getInstance().setDokiAppActive(true);
    }

    @Override
    protected void onStop() {
        // After the framework's stop, the image memory caches are cleared each time any of these
        // activities stops.
        super.onStop();

        // 当Activity backgroud的时候，执行清除Image内存缓存的操作
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallow exceptions thrown while handling the event
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returns false, which reports the event as not handled.
            return false;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Writes 5 seconds into the shared config object, which trackAppStay reads as its
        // threshold just below.
        ClientConfigManager.getInstance().getConfig().appsflyer_app_stay_seconds = 5;

        if (HomeKeyReceiver.isHomeKeyPressed()) {
            EventTracker.trackAppStay();
        }
    }
}
