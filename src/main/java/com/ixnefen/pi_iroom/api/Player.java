/*
 * Contract for a stream player: play starts a PlayTarget after a delay in milliseconds, and the
 * PlayerListener interface defines callbacks for start, target and state changes, errors and the
 * end of playback. Other methods adjust audio, muting, latency and autoplay, or pause, resume,
 * stop and release the player.
 */
package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;

public interface Player {
  interface PlayerListener {
    void onStarted();

    void onPlayTargetChanged(PlayTarget pt);

    void onPlayStateChanged(PlayTarget pt, String status);

    void onError(int errorCode);

    void onPlayEnded(PlayTarget pt);
  }

  String getStreamId();

  String getPlayerId();

  void play(PlayTarget pt, int delayMs);

  boolean isStreaming(String playerId);

  void setListener(Action action);

  void setMuted(boolean muted);

  void setAudioEnabled(boolean enabled, String playMode);

  void setAutoPlay(boolean autoPlay);

  void stop();

  void setLowLatency(boolean lowLatency);

  void pause();

  void resume();

  void release();
}
