package net.fenberen.android.dokidoki.page.live.anchor;

import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.dokidoki.music.widget.SongPlayLayout;
import net.fenberen.android.dokidoki.page.live.LiveBgDialog;
import net.fenberen.android.dokidoki.page.live.LiveRoomView;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;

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
}
