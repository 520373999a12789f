/*
 * Live player that plays a stream through a PIiRoomPeer instead of a standalone player. start must
 * run first: it creates and configures the peer, resumes it and joins a PIRoomSession for the
 * stream. playerView is fetched lazily from the peer for the current liveId and streamId, and it
 * is dropped on updateSource and onStop, so listener and mute calls fetch it again. PK mode
 * resizes the peer's single user window. Several inherited operations are no-ops or return fixed
 * values.
 */
package net.fenberen.android.dokidoki.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.LivePushConfig;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.util.DisplayUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PeerLivePlayer extends AbstractLivePlayer implements TranscoderCallbacks.PreviewCallback {

    /**
     * Null until start. addOnInfo2Listener, setOnInfoListener, addVideoViewListener, setMuted and
     * setUid dereference it without a check, so calling them earlier throws.
     */
    private PIiRoomPeer peer;

    private PIRoomSession pkRoom;
    /**
     * inPk is true while the PK layout is applied. pkIndex holds the stage that enabled it, and 0
     * when not in PK.
     */
    private boolean inPk = false;
    private int pkIndex;
    private String uid;
    private String streamId;
    private long liveId;
    private String pushUrl;

    public PeerLivePlayer(String uid, String streamId, long liveId, String pushUrl) {
        this.uid = uid;
        this.streamId = streamId;
        this.liveId = liveId;
        this.pushUrl = pushUrl;
    }

    /**
     * Builds the room, layout, capture and encode configs from the server push_params, falling
     * back to a default LivePushConfig when absent. The context is cast to Activity, so it must be
     * one. The capture orientation comes from the last created base activity, not from this
     * context.
     */
    private void configurePeer(Context context, ViewGroup container, UserWindowUpdateListener listener, PIiRoomShared.PeerCallback peerCallback) {
        LivePushConfig config = ClientConfigManager.getInstance().getConfig().push_params;
        if (config == null) {
            config = new LivePushConfig();
        }

        PIiRoomShared.Config iroomConfig = PIiRoomShared.Config.builder()
                .pushVideo(config.push_video)
                .backgroundBehavior(config.background_behavior)
                .pushDelayThreshold(config.push_delay_threshold)
                .pushFailTimeout(config.push_fail_time)
                .pushAndPlayIFrameInterval(config.push_and_play_irame_interval)
                .onlyPushIFrameInterval(config.only_push_iframe_interval)
                .stopPlayOnPause(config.stop_play_on_pause)
                .disableAudioManager(config.disable_audio_manager)
                .aecMode(config.aec_mode)
                .build();

        PIiRoom.LayoutConfig layoutConfig = PIiRoom.LayoutConfig.builder()
                .draggable(false)
                .dragDistanceThreshold(15)
                .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
                .activity((Activity) context)
                .rootLayout(container)
                .userWindowUpdateListener(listener)
                .build();

        TranscoderConfigV2.SourceFormat sourceFormat = TranscoderConfigV2.SourceFormat.builder()
                .orientation(Framework.getApp().getLastCreatedBaseActivity().getRequestedOrientation())
                .defaultCamera(1)
                .previewWidth(config.preview_width)
                .previewHeight(config.preview_height)
                .fps(config.fps)
                .fpsMinPercent(config.fps_min_percent)
                .audioSampleRate(config.audio_samplerate_v1)
                .audioChannelNum(config.audio_channel_num)
                .audioElementSize(config.audio_element_size)
                .iFrameInterval(config.iframe_interval)
                .build();

        TranscoderConfigV2.SinkFormat sinkFormat = TranscoderConfigV2.SinkFormat.builder()
                .type(0)
                .outputWidth(config.output_width)
                .outputHeight(config.output_height)
                .bitRate(config.bitrate)
                .bitRateMaxPercent(config.bitrate_max_percent)
                .bitRateMinPercent(config.bitrate_min_percent)
                .maxDelayThreshold(2500)
                .audioEncoderType(11)
                .audioEncodeBitrate(config.audio_encoder_bitrate)
                .build();

        // This player is passed as the preview callback, so onPreviewSizeChanged receives size
        // changes.
        peer.configure(iroomConfig, layoutConfig, 0,
                sourceFormat,
                sinkFormat,
                this,
                null);
    }

    /**
     * The order matters: helper init, then peer creation, then configuration, then onResume, and
     * only then the session join, which uses the prepared peer.
     */
    public void start(Context context, ViewGroup container, UserWindowUpdateListener listener, PIiRoomShared.PeerCallback peerCallback) {
        PIRoomHelper.init();
        peer = new PIiRoomPeer(context, uid, 3, peerCallback);
        configurePeer(context, container, listener, peerCallback);
        peer.onResume();

        pkRoom = new PIRoomSession(peer, liveId);
        pkRoom.join(streamId, pushUrl);
    }

    @Override
    public void addOnInfo2Listener(IMediaPlayer.OnInfo2Listener listener) {
        // If the peer has no player for these ids yet, the listener is dropped and nothing is
        // retried.
        if (playerView == null) {
            playerView = peer.getPlayer(liveId, streamId);
        }
        if (playerView != null) {
            playerView.addInfo2Listener(listener);
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
        peer.resetUid(uid);
    }

    @Override
    public Bitmap screenshot() {
        if (peer != null) {
            return peer.screenshot(liveId, streamId);
        }
        return null;
    }

    @Override
    public void pausePeer() {
        if (peer != null) {
            peer.onPause();
        }
    }

    @Override
    public void resumePeer() {
        if (peer != null) {
            peer.onResume();
        }
    }

    /**
     * Acts only while in PK. It restores the single full-size window and clears inPk and pkIndex.
     */
    public void resetPkLayout() {
        if (!inPk) {
            return;
        }
        setPkMode(false, 0);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (playerView == null) {
            playerView = peer.getPlayer(liveId, streamId);
        }
        if (playerView != null) {
            playerView.setOnInfoListener(listener);
        }
    }

    @Override
    public void addVideoViewListener(IjkVideoView.IjkVideoViewListener videoViewListener) {
        if (playerView == null) {
            playerView = peer.getPlayer(liveId, streamId);
        }
        if (playerView != null) {
            playerView.addIjkVideoViewListener(videoViewListener);
        }
    }

    @Override
    public boolean stopRecordAndConvert(String fileName, String videoFileName) {
        if(peer == null) return false;
        peer.stopRecordPlay(liveId, streamId);
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(videoFileName)) {
            int res = IjkMediaPlayer.flvtomp4cuttail(fileName, videoFileName, 0.0);
            return res == 0;
        }
        return false;
    }

    /**
     * Clearing the cached view makes the next listener or mute call fetch the player for the new
     * ids. An existing session is retargeted to the new room.
     */
    public void updateSource(String streamId, long liveId, String pushUrl) {
        this.streamId = streamId;
        this.liveId = liveId;
        this.pushUrl = pushUrl;
        if (playerView != null) {
            playerView = null;
        }
        if (pkRoom != null) {
            pkRoom.setRoom(streamId, liveId, this.pushUrl);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (playerView == null) {
            playerView = peer.getPlayer(liveId, streamId);
        }
        if (playerView != null) {
            playerView.psSwitchVolumeChangeCallback(mute, (short) 150, 0.1f);
        }
    }

    @Override
    public void startRecord(String record_path) {
        if (TextUtils.isEmpty(record_path)) return;

        if (peer != null) {
            peer.startRecordPlay(liveId, streamId, record_path);
        }
    }

    /**
     * Stops the session and drops the cached view, but leaves the peer as it is. Then it resets
     * LiveManager's flags.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pkRoom != null) {
            pkRoom.stop();
        }

        if (playerView != null) {
            playerView = null;
        }

        LiveManager.getInstance().resetFlags();
    }

    /**
     * This override and those below up to onNetworkChanged do nothing or return 0 or false; this
     * player keeps no display mode, cover, state, buffer or recording status of its own.
     */
    @Override
    public void setDisplayMode(int display_mode) {
        return;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        return;
    }

    @Override
    public int getPlayerState() {
        return 0;
    }

    @Override
    public int getBufferProgress() {
        return 0;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void stopPlayback() {
        return;
    }

    @Override
    public void releaseResources() {
        return;
    }

    @Override
    public void onNetworkChanged() {
        return;
    }

    /**
     * PK starts only for a non-zero stage while not already in PK. Example: stage 2 with pkIndex 0
     * calls setPkMode(true, 2). A later stage 3 is ignored because pkIndex is 2. Stage 0 does not
     * leave PK here; resetPkLayout does that.
     */
    public void onPkStateChanged(int stage) {
        if (stage != 0 && pkIndex == 0) {
            setPkMode(true, stage);
        }
    }

    /**
     * Changes layout only when the peer has exactly one used window. With none it returns before
     * logging, and with several it logs but changes nothing. In PK the window's height is the real
     * screen width times 16/22, for example 1080 gives 785. Outside PK it goes back to 0, 0, -1,
     * -1. The z-index and uid are kept in both cases.
     */
    public void setPkMode(boolean isPk, int stage) {
        if (peer == null) {
            return;
        }
        List<UserWindow> cacheUserWindows = peer.getUsedUserWindows();

        if (cacheUserWindows == null || cacheUserWindows.size() == 0) {
            return;
        }
        AppLog.onEvent("pk", "ChangeToPK", "isPK " + isPk);
        if (cacheUserWindows.size() == 1) {
            UserWindow userWindow = cacheUserWindows.get(0);

            List<UserWindow> newWindows = new ArrayList<>();

            if(isPk){
                inPk = true;
                pkIndex = stage;
                newWindows.add(new UserWindow(stage,
                        0,
                        DisplayUtils.getScreenWidth(),
                        (int) (DisplayUtils.getScreenRealWidth() * 16 / 22f),
                        userWindow.getZIndex(), userWindow.getUid()));
            } else {
                inPk = false;
                pkIndex = 0;
                newWindows.add(new UserWindow(0,
                        0,
                        -1,
                        -1,
                        userWindow.getZIndex(),
                        userWindow.getUid()));
            }
            peer.resetUserWindows(newWindows);
        }
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {

    }
}
