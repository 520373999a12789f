package net.fenberen.android.dokidoki.page.live.anchor;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.dokidoki.music.widget.SongPlayLayout;
import net.fenberen.android.dokidoki.page.live.LiveBgDialog;
import net.fenberen.android.dokidoki.page.live.LiveRoomView;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * View contract the anchor presenter uses to drive the anchor live screen, on top of the shared
 * live room view.
 */
public interface AnchorLiveView extends LiveRoomView {
    void showEndShowDialog();
    void showRecordingPop();
    void dismissRecordingPop();
    void showBottomGuide();
    void showGwGuide(String id);
    void showMusicGuide();
    void showOnlineActivityDialog(int type);
    void showLiveBgDialog(LiveBgConf liveBgConf, LiveBgDialog.OnBgSelectListener onBgSelectListener);

    void setOverlayVisible(boolean visible);

    SongPlayLayout getSongPlayLayout();

    void startCountdown2();

    void stopCountdown2();

    /**
     * Shows or removes the PK waiting-match wave.
     */
    void setPkWaitingWave(boolean show);

    void hideCameraButton();

    /**
     * Shows or removes the full PK wave overlay. This is separate from the waiting wave, and
     * isPkWaveShowing reports only the waiting wave.
     */
    void setPkWaveVisible(boolean show);
    boolean isPkWaveShowing();

    FrameLayout getContentFrame();

    void showPreNotice(PreNoticeItem item);

    void showGiftDialog();

    void showViewerGuide();

    void hideViewerGuide();

    void setContentFrameVisible(boolean show);

    void showTimeLimitDialog();

    /** The camera preview is attached to the content frame. */
    void initView();

    /** true once the show is live: the start button goes and the live toolbar shows. */
    void setLiveMode(boolean live);

    /** 0 resets the screen to before the start. */
    void setLiveState(int state);

    boolean isStreamShowing();

    void showStreamView();

    void onLiveReady();

    void onStartLive();

    void onLiveBreak();

    /** The anchor's voice level (0..1) while a voice show is live. */
    void setVoiceLevel(float level);

    void showCover(ImageInfo cover);

    void resetSongProgress();

    ViewGroup getEffectContainer();

    void showRecordingState();

    void setPkEntryVisible(boolean visible);

    void setCountdownVisible(boolean visible);
}
