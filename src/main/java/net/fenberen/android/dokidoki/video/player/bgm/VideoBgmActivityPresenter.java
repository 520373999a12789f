/*
 * Keeps the picker host in step with bus events. It registers with the default EventManager bus
 * when created and unregisters when destroyed. It stops the shared MediaPlayerWrapper whenever a
 * VisibilityEvent reports not visible, and it finishes the view when a valid VideoBgmEvent
 * arrives, as posted by VideoBgmListPresenter.selectBgm.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoBgmActivityPresenter extends AppPresenter<VideoBgmActivityView> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * With ThreadMode.MAIN, EventBus calls this handler and the one below on the main thread.
     */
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

        // The event can arrive after the view has gone, so mView is checked before finishing.
        if (mView != null) {
            mView.finish();
        }
    }

}
