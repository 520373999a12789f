/*
 * Base class for live players that show video in an IjkVideoView placed inside a container view.
 * It supplies two layout helpers that read LiveManager's chat and danmaku switches, and it
 * declares the playback, recording, listener and peer-lifecycle operations each concrete player
 * implements. Subclasses must set playerView before the helpers do anything, because both return
 * early while it is null.
 */
package net.fenberen.android.dokidoki.live;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public abstract class AbstractLivePlayer extends BasePlayer {

    protected IjkVideoView playerView;
    protected ViewGroup container;

    /**
     * Positions every non-TextView child of playerView from the two LiveManager flags. With chat
     * on and danmaku off the child is vertically centred and its topMargin is left as it was. With
     * danmaku on it goes to the bottom, and with neither it is centred, and both of these cases
     * reset topMargin to 0. Any exception, such as a child whose params are not
     * FrameLayout.LayoutParams, is logged and ends the loop at that child.
     */
    public void updateLayout(){
        try {
            if (playerView == null) return;
            if (LiveManager.getInstance().isChatOn()) {
                // 1 selects the danmaku layout, 0 the chat layout
                playerView.setParams(LiveManager.getInstance().isDanmakuOn() ? 1 : 0, true);
            }
            for (int i = 0; i < playerView.getChildCount(); i++) {
                View childView = playerView.getChildAt(i);
                // TextView children keep whatever placement they already have.
                if (childView instanceof TextView) {
                    continue;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childView.getLayoutParams();
                if (LiveManager.getInstance().isChatOn() && !LiveManager.getInstance().isDanmakuOn()) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                } else if (LiveManager.getInstance().isDanmakuOn()) {
                    params.gravity = Gravity.BOTTOM;
                    params.topMargin = 0;
                } else {
                    params.gravity = Gravity.CENTER;
                    params.topMargin = 0;
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e("adapterAudienceLiveScreen error:" + e.getMessage());
        }
    }

    /**
     * Assumes playerView sits in a FrameLayout; otherwise the cast throws, and nothing here
     * catches it. Writing the params back makes the view lay out again at full parent size.
     */
    public void fillParent() {
        if (playerView == null) return;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(layoutParams);
    }

    public abstract void setDisplayMode(int display_mode);

    public abstract void setCoverUrl(String url);

    public abstract void addVideoViewListener(IjkVideoView.IjkVideoViewListener videoViewListener);

    public abstract void setMuted(boolean mute);

    public abstract boolean stopRecordAndConvert(String fileName, String videoFileName);

    public abstract void addOnInfo2Listener(IMediaPlayer.OnInfo2Listener listener);

    public abstract void startRecord(String record_path);

    public abstract int getPlayerState();

    public abstract int getBufferProgress();

    public abstract Bitmap screenshot();

    public abstract boolean isRecording();

    public abstract void pausePeer();

    public abstract void resumePeer();

    public abstract void stopPlayback();

    public abstract void releaseResources();

    public abstract void onNetworkChanged();

    public abstract void setOnInfoListener(IMediaPlayer.OnInfoListener listener);
}
