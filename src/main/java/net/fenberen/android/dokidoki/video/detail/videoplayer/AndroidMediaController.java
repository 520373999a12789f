/*
 * Extends the platform MediaController so that showing or hiding the playback controls also shows
 * or hides an attached ActionBar. Views passed to showOnce are made visible together with the
 * controls and set back to GONE at the next hide. The hiddenViews list holds them between those
 * two calls.
 */
package net.fenberen.android.dokidoki.video.detail.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import www.powersmarttv.com.ijkvideoview.IMediaController;

/**
 * Android MediaController 是系统提供的播放器控制组件。
 * <p/>
 * 在MediaController显示时候，同时显示ActionBar。隐藏时，同时隐藏ActionBar，
 * 并隐藏通过 showOnce 临时显示的 View。
 */
public class AndroidMediaController extends MediaController implements IMediaController {
    private ActionBar actionBar;
    /**
     * Filled only by showOnce and emptied at every hide, so each view is hidden once and then
     * forgotten.
     */
    private ArrayList<View> hiddenViews = new ArrayList<View>();

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        init(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public void hide() {
        super.hide();
        if (null != actionBar)
            actionBar.hide();
        for (View view : hiddenViews) {
            view.setVisibility(View.GONE);
        }
        hiddenViews.clear();
    }

    /**
     * Brings the bar in line with the controller at once: visible if the controls are showing now,
     * hidden otherwise.
     */
    public void setSupportActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if (null != actionBar)
            actionBar.show();
    }

    @Override
    public void setOwnSeekBar() {

    }

    @Override
    public void showOnce(View view) {
        hiddenViews.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }
}
