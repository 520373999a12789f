/*
 * The callbacks come in two sets. The newer ones, ending in 2, identify rooms and peers by String,
 * while the deprecated ones take long ids. Both sets, plus the device, AEC, private-data and
 * pusher-event hooks, default to doing nothing. A subclass must therefore override whichever
 * variant its caller actually invokes, or the event is silently dropped.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;

/**
 * Convenience class that implements empty methods for all methods in {@code PeerCallback} to make
 * it easier to add only needed callback implementations when initializing {@code PeerCallback}
 */
public abstract class SimplePeerCallback implements PIiRoomShared.PeerCallback {

  @Override
  public void onTranscoderCreated() {

  }

  /**
   * Room and peer identifiers arrive as Strings in these newer callbacks; the default body ignores
   * them.
   */
  @Override
  public void onJoinediRoom2(String roomId) {}

  @Override
  public void onLeftiRoom2(String roomId) {}

  @Override
  public void oniRoomDestroyed2(String roomId) {}

  @Override
  public void onReceivePeerAudioSuccess2(String peerId, String uid) {}

  @Override
  public void onReceivePeerVideoSuccess2(String peerId, String uid) {}

  @Override
  public void onIAEvent2(String peerId, String event, String data) {}

  @Override
  public void onMessageOutput2(String peerId, String level, String message) {}

  @Override
  public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {}

  @Override
  public void onAecStatusChanged(boolean useHwAec) {}

  @Override
  public void onReceiveAppPrivateData(final String payload) {}

  @Override
  public void onReceiveEventFromPusher(String peerId, String event, String payload) {}

  /**
   * The deprecated long-id callbacks are still stubbed so that subclasses compile without having
   * to implement them.
   */
  @Override
  @Deprecated
  public void onMessageOutput(long l, String s, String s1) {}

  @Override
  @Deprecated
  public void onLeftiRoom(long l) {}

  @Override
  @Deprecated
  public void oniRoomDestroyed(long l) {}

  @Override
  @Deprecated
  public void onJoinediRoom(long roomId) {}

  @Override
  @Deprecated
  public void onReceivePeerAudioSuccess(long l, String s) {}

  @Override
  @Deprecated
  public void onReceivePeerVideoSuccess(long l, String s) {}

  @Override
  @Deprecated
  public void onIAEvent(long l, String s, String s1) {}

  @Deprecated
  public void onPeerLeft(long roomId, String peerId) {}

  public void onPeerLeft2(String peerId, String uid) {}
}
