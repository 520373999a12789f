package net.fenberen.android.dokidoki.video.bgm.page;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stops the preview when the app goes to the background and closes the picker once a music is
 * chosen.
 */
public class VideoBgmRootPresenter extends DokiBasePresenter<VideoBgmRootView> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerWrapper.getInstance().stop();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadsetPlugChangeEvent(VisibilityEvent event) {
        if (!event.getVisible()) {
            MediaPlayerWrapper.getInstance().stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoBgmChangedEvent(VideoBgmEvent event) {
        if (!event.isValid()) {
            return;
        }
        if (mView != null) {
            mView.finish();
        }
    }
}
