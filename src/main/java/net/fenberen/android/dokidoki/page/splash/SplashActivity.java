/*
 * Runs the splash screen that decides at launch whether to show a splash or leave at once, then
 * hands off to MainActivity. startCreate runs first: a repeated launch that carries a push message
 * skips the splash, and an instance that is not the task root finishes. Otherwise the presenter
 * drives the screen through SplashView, asking it to show an image, accept touches and show the
 * skip button, and finally calling gotoMain. Touches are passed to the presenter as percentages of
 * the image view's size. gotoMain and gotoMainWithPush copy the held intent's extras onto the main
 * intent and then clear it, so any later call only finishes.
 */
package net.fenberen.android.dokidoki.page.splash;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import timber.log.Timber;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Description : 热启动，冷启动
 */
public class SplashActivity extends DokiBaseActivity<SplashPresenter> implements SplashView {

    private SimpleDraweeView imageView;

    /**
     * Set only by enableSkip; until then onTouchEvent forwards nothing to the presenter.
     */
    private boolean canSkip;
    private TextView skipButton;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        imageView = (SimpleDraweeView) findViewById(R.id.image_view);
        skipButton = (TextView) findViewById(R.id.start_skip);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The skip button leaves with no open URL, unlike a tap on a click rectangle, which passes
        // that rectangle's URL.
        skipButton.setOnClickListener(v -> gotoMain(null));
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131492906;
    }

    @Override
    public void onBackPressedSupport() {
        // 屏蔽Splash的返回键
        AppUtils.gotoLauncher(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the held intent so a later gotoMain copies the newest extras, such as a push
        // message, instead of those from the first launch.
        setIntent(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, and only after the presenter has enabled skipping.
        if (canSkip && event.getAction() == MotionEvent.ACTION_UP) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            // Scales the touch to a 0–100 range of the image view's size so click rectangles do
            // not depend on screen resolution, e.g. x 540 on a 1080-wide view gives 50.
            int touchX = (int)(event.getX() * 100/viewWidth);
            int touchY = (int)(event.getY() * 100/viewHeight);
            mPresenter.handleTouch(touchX, touchY);
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void showImage(Uri uri) {
        Timber.d("setImage %s", uri);
        // The full system display size is passed as the target size for loading the image.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        ImageManager.loadImageToView(uri, imageView, screenWidth, screenHeight);
    }

    @Override
    public void enableSkip() {
        canSkip = true;
    }

    @Override
    public void showSkipButton() {
        skipButton.setText(2131821259);
        skipButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoMain(String openUrl) {
        // A null intent means an earlier gotoMain already consumed it at the setIntent(null)
        // below, so this call only finishes.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // If more than two activities have been created and there is no push message, the splash
        // finishes without starting another MainActivity, unless it is already finishing.
        if (Framework.getApp().getCreatedActivityCount() > 2 && intent.getParcelableExtra("PUSH_MESSAGE") == null
                && !isFinishing()) {
            finish();
            return;
        }

        Intent intent1 = new Intent(this, MainActivity.class);
        // Copies every extra of the launch intent, including any push message, onto the main
        // intent.
        intent1.putExtras(intent);

        if (openUrl != null) {
            // Only a click rectangle supplies a URL; the skip button and the timeout pass null.
            intent1.putExtra("open_url", openUrl);
        }

        // Clears the held intent so a second call, for example from the timeout after the skip
        // button, takes the finish-only branch.
        setIntent(null);
        startActivity(intent1);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Follows the same checks and intent building as gotoMain, but hands the intent to
     * OpenUrlHandler.handlePushIntent instead of starting it. Only startCreate calls it, for push
     * URLs whose host is "live".
     */
    public void gotoMainWithPush(String openUrl) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (Framework.getApp().getCreatedActivityCount() > 2 && intent.getParcelableExtra("PUSH_MESSAGE") == null
                && !isFinishing()) {
            finish();
            return;
        }

        Intent intent1 = new Intent(this, MainActivity.class);
        intent1.putExtras(intent);

        if (openUrl != null) {
            intent1.putExtra("open_url", openUrl);
        }

        setIntent(null);
        OpenUrlHandler.handlePushIntent(intent1, this);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected SplashPresenter createPresenter(Bundle savedInstanceState) {
        return new SplashPresenter();
    }

    @Override
    protected void startCreate(Bundle savedInstanceState) {
        // If the count lookup throws, the count stays 0 and the push shortcut below is skipped.
        int count = 0;
        try {
            count = Framework.getApp().getCreatedBaseActivityCount();
        } catch (Exception e) {
        }
        Timber.d("CreatedActivityCount : %d", count);

        // 多次启动，一般是因为点击通知栏跳转界面
        try {
            // A push message combined with more than one created activity means the app is already
            // running, so the splash image is not shown.
            if (getIntent() != null && getIntent().getParcelableExtra("PUSH_MESSAGE") != null && count > 1) {
                boolean isBroadcaster = LiveManager.getInstance().isActive2()
                        && LiveManager.getInstance().isBroadcaster();
                // While the user is broadcasting live, the app shows a toast and finishes instead
                // of navigating away.
                if (isBroadcaster) {
                    ToastHelper.show(ResUtils.getString(2131822178));
                    finish();
                    return;
                }
                mAnimType = 1;
                PushMessage pushMessage = (PushMessage) getIntent().getParcelableExtra("PUSH_MESSAGE");
                String openUrl = pushMessage.openUrl;
                // For example, an open URL whose host is "live" goes through gotoMainWithPush,
                // while any other or empty URL goes through gotoMain.
                if (!TextUtils.isEmpty(openUrl)) {
                    Uri uri = Uri.parse(openUrl);
                    String host = uri.getHost();
                    if ("live".equals(host)) {
                        gotoMainWithPush(null);
                        return;
                    }
                }
                gotoMain(null);
                return;
            }
        } catch (Exception e) {

        }
        // 第一次点击图标启动
        Timber.d("isTaskRoot : %s", isTaskRoot());
        // A non-root instance finishes before super.startCreate runs.
        if (!isTaskRoot()) {
            mAnimType = 1;
            finish();
            return;
        }
        super.startCreate(savedInstanceState);
    }
}
