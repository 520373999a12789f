/*
 * Builds and drives one IjkVideoView that plays a remote peer's stream inside a drag-window
 * container, and turns the view's playback callbacks into PlayerListener events. The constructor
 * sets up native demux and stream-mode state and places the view in the container. It loads the
 * URL only when getPlayerId returns non-null. The current PlayTarget is shared state: getPlayerId
 * and getStreamId index its url and pzb lists by play_stream_mode minus one, and play swaps the
 * target and pushes the new mode to the view. After setListener stops playback, detaches the view
 * and drops it, every method that checks for a view does nothing.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.widget.FrameLayout;

import cn.com.ixnefen.misc.EmptyHijkAVCallback;
import cn.com.ixnefen.player.HijkFFFeatures;
import cn.com.ixnefen.player.HijkFFOptions;

import com.ixnefen.libaec.BuildConfig;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.CommonUtils;
import com.ixnefen.pi_iroom.utils.PlaybackTicks;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.window.DragWindowLayout;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.ps_native.PIiLiveBaseJNI;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PeerPlayer implements Player, IMediaPlayer.OnInfo2Listener,
                      IjkVideoView.IjkVideoViewListener, IjkPlayerHolder {
  private static final String TAG = "PeerPlayer";

  private final Logger2 logger;
  private final PIiRoomShared.Config config;
  private final DragWindowLayout container;
  private final Player.PlayerListener listener;
  private PlayTarget target;
  private IjkVideoView player;
  private boolean audioDumped;

  public PeerPlayer(final Logger2 logger, final PIiRoomShared.Config config,
      TaskScheduler mainThread, final DragWindowLayout container, String tag,
      final PlayTarget target, final UserWindow window, final int playMode,
      final Object ffOptions, int mPzbMode, PlaybackTicks ticks,
      Player.PlayerListener listener) {
    this.logger = logger;
    this.config = config;
    this.container = container;
    this.target = target;
    this.listener = listener;

    player = new IjkVideoView(this.container.getContext());

    // A playMode of 1, 2 or 3 gets the placeholder callback for the matching tracks; any other
    // value installs none.
    final EmptyHijkAVCallback emptyCallback = new EmptyHijkAVCallback();

    // 3: video and audio, 2: video only, 1: audio only
    if (playMode == 3) {
      player.setRemoteVideoCallback(emptyCallback);
      logger.debug(
          TAG, "setRemoteVideoCallback EmptyHijkAVCallback " + emptyCallback);
      player.setRemoteAudioCallback(emptyCallback);
      logger.debug(
          TAG, "setRemoteAudioCallback EmptyHijkAVCallback " + emptyCallback);
    } else if (playMode == 2) {
      player.setRemoteVideoCallback(emptyCallback);
      logger.debug(
          TAG, "setRemoteVideoCallback EmptyHijkAVCallbac " + emptyCallback);
    } else if (playMode == 1) {
      player.setRemoteAudioCallback(emptyCallback);
      logger.debug(
          TAG, "setRemoteAudioCallback EmptyHijkAVCallback " + emptyCallback);
    }

    // 播放pzb信息
    IjkMediaPlayer.psglobal_pzbcinfo(
        target.getUrl().get(0), filterPzbData(target.getPzb_data().get(0), mPzbMode));
    // Native pzb info is always seeded from the first url and first pzb entry, whatever the stream
    // mode. Mode 5 skips psInitMode and instead uses the stream id as the HTTP host further down.
    if (target.getPlay_stream_mode() != 5) {
      player.psInitMode(target.getPlay_stream_mode(),
          filterPzbData(getStreamId(), mPzbMode));
    }

    logger.debug(TAG, "setPsdemux " + target.getSlot() + " " + tag);
    player.setPsdemux(target.getSlot(), tag.hashCode());

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        window.getWidth(), window.getHeight());
    lp.topMargin = window.getTop();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      lp.setMarginStart(window.getLeft());
    } else {
      lp.leftMargin = window.getLeft();
    }
    // Looks for a child tagged with this same window object (identity comparison). Inserting at
    // that index draws the player beneath that child, while -1 makes addView append it on top.
    int slot = -1;
    for (int i = 0; i < this.container.getChildCount(); ++i) {
      if (this.container.getChildAt(i).getTag() == window) {
        slot = i;
        break;
      }
    }
    this.container.addView(player, slot);
    player.setLayoutParams(lp);
    player.setTag(window);
    player.setParams(1);
    final String playerId = getPlayerId();
    if (playerId != null) {
      player.setAudioFocusMode(0);
      String hostId = getStreamId();
      if (target.getPlay_stream_mode() == 5
          && !TextUtils.isEmpty(hostId)) {
        logger.debug(TAG, "setHttpHost " + hostId);
        player.setHttpHost(hostId);
      }
      // Caller options are used only when they are a HijkFFOptions; anything else, including null,
      // falls back to the defaults.
      HijkFFOptions options = ffOptions instanceof HijkFFOptions
          ? (HijkFFOptions) ffOptions
          : null;
      if (options == null) {
        options = HijkFFOptions.defaultOption();
      }
      // With this option at 0, playback does not begin by itself once the stream is prepared.
      options.setPlayerOption("start-on-prepared", 0L);

      if (config.enableDetectSpeakerAndVolume()) {
        options.enableFeature(
            HijkFFFeatures.HIJKMP_FID_PS_MSC_DETECT_SPEAKER_AND_VOLUME);
      } else {
        options.disableFeature(
            HijkFFFeatures.HIJKMP_FID_PS_MSC_DETECT_SPEAKER_AND_VOLUME);
      }

      if (!TextUtils.isEmpty(target.getLink_extra_params())) {
        options.setPlayerOption(
            "psp_arrc_param", target.getLink_extra_params());
      }

      // The four tick options are set only when a PlaybackTicks object is supplied.
      if (ticks != null) {
        options.setPlayerOption("psp_pit_type", ticks.getPitType());
        options.setPlayerOption("psp_pcb_tick", ticks.getPcbTick());
        options.setPlayerOption("psp_plc_tick", ticks.getPlcTick());
        options.setPlayerOption("psp_pap_tick", ticks.getPapTick());
      }

      player.setFFOptions(options);
      logger.debug(TAG, "setVideoPath " + playerId);
      player.setVideoPath(playerId);
      player.addIjkVideoViewListener(PeerPlayer.this);
      player.addInfo2Listener(PeerPlayer.this);
    }
  }

  /**
   * Null is turned into an empty string first; the data is kept only when the native check returns
   * 0 for the given mode, otherwise an empty string is passed on.
   */
  private String filterPzbData(String pzb_data, int pzbLicense) {
    pzb_data = CommonUtils.nullToEmpty(pzb_data);
    return PIiLiveBaseJNI.checkPZBDataAvailability(pzb_data, pzbLicense) == 0
        ? pzb_data
        : "";
  }

  @Override
  public synchronized String getStreamId() {
    // The mode is 1-based: mode 1 reads element 0 and mode 5 reads element 4, so mode 0 or a list
    // shorter than the mode makes List.get throw IndexOutOfBoundsException.
    return target.getPzb_data().get(target.getPlay_stream_mode() - 1);
  }

  @Override
  public void stop() {
    // Calls start on the view; once the view has been released this does nothing.
    logger.debug(TAG, "startPlay");
    if (player != null) {
      player.start();
    }
  }

  @Override
  public synchronized void pause() {
    // Background flag 0 is set before start, while resume sets flag 1 before pause.
    if (player != null) {
      player.setBackground(0);
      player.start();
    }
  }

  @Override
  public synchronized void resume() {
    if (player != null) {
      // Recording is ended through release before the view is marked as background and paused.
      release();
      player.setBackground(1);
      player.pause();
    }
  }

  public synchronized IjkVideoView getPlayer() {
    return player;
  }

  @Override
  public synchronized IjkVideoView getVideoView() {
    return player;
  }

  @Override
  public void onAudioRenderingStart() {
    logger.debug(TAG,
        "onAudioRenderingStart " + target.getSrid() + " "
            + target.getFrom_uid());
    // The first rendered audio is reported to the listener through onPlayEnded.
    listener.onPlayEnded(target);
    // audioDumped limits the PCM dump to once per instance, and it happens only in builds with
    // TEST_DUMP_PCM set.
    if (BuildConfig.TEST_DUMP_PCM && !audioDumped && player != null) {
      logger.debug(TAG, "dump player audio data");
      audioDumped = true;
      player.recordAudioData();
    }
  }

  @Override
  public boolean onInfo(int what, int extra1, int extra2, Object ext) {
    // Returning false leaves every info event unhandled here.
    return false;
  }

  @Override
  public void onIAEvent(String event) {
    listener.onPlayStateChanged(target, event);
  }

  @Override
  public void onIjkplayerCompleted() {
  }

  @Override
  public void onRenderingStart() {
    logger.debug(TAG,
        "onRenderingStart " + target.getSrid() + " " + target.getFrom_uid());
    // The first rendered video frame is reported as onPlayTargetChanged with the current target.
    listener.onPlayTargetChanged(target);
  }

  @Override
  public void setAutoPlay(boolean play) {
    if (player != null) {
      // true becomes 1 and false becomes 0 for the native mute call.
      player.psAudioMute(play ? 1 : 0);
    }
  }

  @Override
  public synchronized String getPlayerId() {
    return target.getUrl().get(target.getPlay_stream_mode() - 1);
  }

  @Override
  public void setMuted(boolean muted) {
    // Only a true argument has an effect, and it triggers a reconnect; false does nothing.
    if (player != null && muted) {
      player.psReconnect(1);
    }
  }

  @Override
  public synchronized void setAudioEnabled(boolean resetUrl, String url) {
    logger.debug(TAG,
        "restart player resetUrl " + resetUrl + ", url " + url);
    // The listener is notified even when the view has already been released.
    listener.onStarted();
    if (player != null) {
      // The view is suspended, optionally given a new path, then started again; with resetUrl
      // false the existing path is reused.
      player.suspend();
      if (resetUrl) {
        logger.debug(TAG, "restart changeUrl " + url);
        player.setVideoPath(url);
      }
      player.start();
    }
  }

  @Override
  public void setListener(Action action) {
    logger.debug(TAG, "stopPlay " + target);
    if (player != null) {
      player.stopPlayback();
      // Removal happens only when the container is still the view's parent.
      if (player.getParent().equals(container)) {
        container.removeView(player);
      }
      player = null;
    }
    // The action runs after teardown in both cases, including when there was no view.
    action.call();
  }

  @Override
  public synchronized boolean isStreaming(String path) {
    // True only when a view exists and its record call with 1 and the given path returns 0.
    return player != null && player.record(1, path, 0, 0L, 0) == 0;
  }

  @Override
  public synchronized void onIJKNeedRetry(int code) {
    listener.onError(code);
  }

  @Override
  public void onBitRateChanged(String bitRate) {
  }

  @Override
  public void setLowLatency(boolean b) {
  }

  @Override
  public synchronized void release() {
    if (player != null) {
      // A record call with 0 and an empty path is the counterpart of the call made in isStreaming.
      player.record(0, "", 0, 0L, 0);
    }
  }

  @Override
  public void onClosed() {
  }

  @Override
  public void play(PlayTarget target, int mPzbMode) {
    // The target is replaced even without a view, so later getPlayerId and getStreamId calls read
    // the new one.
    this.target = target;
    if (player != null) {
      final int playMode = target.getPlay_stream_mode();
      final String playerId = getPlayerId();
      final String pzbdata = filterPzbData(getStreamId(), mPzbMode);
      logger.debug(TAG, "setPSMode " + playMode + " " + playerId + " " + pzbdata);
      // Both native results are only logged; a non-zero result leads to no further action.
      int updateResult = player.psUpdatePzbInfo(playMode, playerId, pzbdata);
      int modeResult = player.setPSMode(playMode, playerId);
      logger.debug(TAG, "setPSMode result " + updateResult + " " + modeResult);
    } else {
      logger.warn(TAG, "updatePlayTarget player is null");
    }
  }

  @Override
  public void onBufferingEnd() {
  }

  @Override
  public void onBufferingStart() {
  }

  @Override
  public void onBufferingUpdate(int percent) {
  }

  @Override
  public void onVolumeChanged(int volume) {
  }

  @Override
  public void onViewChangeEnd(Integer height) {
  }
}
