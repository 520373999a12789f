/*
 * Player WebView that forwards each command to a page JavaScript function through
 * JSHelper.callJSMethod: start, pause, play, startIFrame and seekTo. It swallows touches, and a
 * started flag lets resetPlayback seek back to 0 once after each startVideo.
 */
package net.fenberen.android.dokidoki.video.youtube;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.helper.JSHelper;

public class YTPlayerWebView extends MMWebView {

    private boolean started = false;

    public YTPlayerWebView(Context context) {
        super(context);
    }

    public void startVideo(String vid, long position) {
        // An empty video id starts nothing and leaves started unchanged.
        if (TextUtils.isEmpty(vid)) {
            timber.log.Timber.d("vid is invalid!", new Object[0]);
            return;
        }
        this.started = true;
        JSHelper.callJSMethod(this, "start", vid, position);
    }

    public void pause() {
        timber.log.Timber.d("pause", new Object[0]);
        JSHelper.callJSMethod(this, "pause");
    }

    public void play() {
        JSHelper.callJSMethod(this, "play");
    }

    /**
     * 用以重试可能存在的首次IRAME加载错误
     */
    public void startIFrame() {
        // Called from onPageFinished while the view still needs a reload.
        JSHelper.callJSMethod(this, "startIFrame", true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //手动屏蔽点击事件
        return false;
    }

    public YTPlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTPlayerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void seekTo(long position) {
        JSHelper.callJSMethod(this, "seekTo", position);
    }

    public void resetPlayback() {
        // On KitKat and later this does nothing; earlier it seeks to 0 once per started video,
        // clearing the flag first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (!started) {
            return;
        }
        started = false;

        seekTo(0);
    }
}
