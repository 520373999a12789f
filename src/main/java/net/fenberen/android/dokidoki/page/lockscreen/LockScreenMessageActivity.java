/*
 * Shows a received push message as a full-screen page over the lock screen.
 * LockScreenMessagePresenter reads the message and calls the setters here to fill in the title,
 * content, time and avatar, to turn screen-on on or off and to take a timed wake lock. The four
 * buttons pass their clicks back to the presenter. From onStart to onStop, AppsFlyer tracking and
 * Firebase event collection are paused, then restored. Any held wake lock is released when the
 * activity is destroyed.
 */
package net.fenberen.android.dokidoki.page.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.FirebaseEventLogger;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LockScreenMessageActivity extends DokiBaseActivity<LockScreenMessagePresenter>
        implements LockScreenMessageView {
    /**
     * Created on the first acquireWakeLock and reused after that; it stays null if creation fails.
     */
    private PowerManager.WakeLock wakeLock;

    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private ImageView openButton;
    private ImageView closeButton;
    private ImageView settingsButton;
    private ImageView avatarView;

    @Override
    protected boolean isPageTrackingEnabled() {
        return false;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_lock_screen_message;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.lock_screen_title);
        contentView = findViewById(R.id.lock_screen_content);
        timeView = findViewById(R.id.lock_screen_time);
        avatarView = findViewById(R.id.lock_screen_user_avator);
        closeButton = findViewById(R.id.my_button_close);
        openButton = findViewById(R.id.my_button_open);
        settingsButton = findViewById(R.id.my_button_settings);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Clicks on the avatar and on the open button both end in the presenter's openMessage.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openMessage();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.closeScreen();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onOpenClick();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openSettings();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        // Square avatar as wide as the real screen less 24dp on each side: with a 1080px screen
        // and dpToPx(24) at 72, width and height are both 1080 - 144 = 936.
        params.width = DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(24) * 2;
        params.height = params.width;
        avatarView.setLayoutParams(params);
    }

    @Override
    protected LockScreenMessagePresenter createPresenter(Bundle savedInstanceState) {
        return new LockScreenMessagePresenter();
    }

    @Override
    public void loadAvatar(String url) {
        // A null or empty URL loads the bundled default avatar directly; for a real URL, the same
        // image is used if loading fails.
        if (TextUtils.isEmpty(url)) {
            AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(Integer.valueOf(R.drawable.default_avatar));
            request.centerCrop();
            request.into(avatarView);
        } else {
            AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(url);
            request.centerCrop();
            request.error(R.drawable.default_avatar);
            request.fallback(R.drawable.default_avatar);
            request.into(avatarView);
        }
    }

    @Override
    public void setTime(String time) {
        timeView.setText(time);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setContent(String content) {
        contentView.setText(content);
    }

    @Override
    public void setShowOnLockScreen(boolean showWhenLocked) {
        // Only the turn-screen-on flag follows the message's controls; showing over the lock
        // screen is set unconditionally in onCreate.
        if (showWhenLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen and show-when-locked apply to every launch, whatever the message's controls
        // say.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void acquireWakeLock(long duration) {
        try {
            // Builds a screen-bright lock tagged "wake" once; each acquire takes a timeout in
            // milliseconds, after which the system drops the lock. Any exception is swallowed, so
            // the page still shows without a lock.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wake");
            }
            if (wakeLock != null) {
                wakeLock.acquire(duration);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Does nothing when there is no lock or it isn't held; 0 releases it at once, and any other
     * value releases it after that many milliseconds on an RxJava timer.
     */
    public void releaseWakeLockAfter(long duration) {
        try {
            if (wakeLock == null || !wakeLock.isHeld()) return;

            if (duration == 0) {
                wakeLock.release();
                return;
            }

            // The Disposable passed to onSubscribe isn't kept, so a scheduled release can't be
            // cancelled.
            Single.just(1).delay(duration, TimeUnit.MILLISECONDS)
                    .subscribe(new SingleObserver<Integer>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // do nothing
                        }

                        @Override
                        public void onSuccess(Integer value) {
                            // The lock may already have timed out or been released in onDestroy,
                            // so it is checked before release.
                            if (!wakeLock.isHeld()) {
                                return;
                            }

                            wakeLock.release();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // do nothing
                        }
                    });
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Immediate release, so the screen isn't kept on after this page is gone.
        releaseWakeLockAfter(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pauses AppsFlyer only if it is running; onStop and the presenter's launchSplash resume
        // it only if it is stopped, so repeated calls don't toggle it twice.
        if (!AppsFlyerLib.getInstance().isTrackingStopped()) {
            AppsFlyerLib.getInstance().stopTracking(true, Framework.getApp());
        }
        // Firebase collection is off while the page is visible and is turned back on in onStop.
        FirebaseEventLogger.getInstance().setCollectionEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppsFlyerLib.getInstance().isTrackingStopped()) {
            AppsFlyerLib.getInstance().stopTracking(false, Framework.getApp());
        }
        FirebaseEventLogger.getInstance().setCollectionEnabled(true);
    }

    /**
     * NEW_TASK lets this be started from a context that isn't an activity; the "PUSH_MESSAGE" key
     * must match the one the presenter reads in onExtras.
     */
    public static void start(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, LockScreenMessageActivity.class);
        intent.putExtra("PUSH_MESSAGE", pushMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
