/*
 * Contract for routing audio output among the AudioDevice values; after start, the given Callback
 * hears each device change until stop ends the session.
 */
package com.ixnefen.pi_iroom.api;

public interface AudioDeviceManager {
  enum AudioDevice {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH,
    NONE
  }

  interface Callback {
    void onAudioDeviceChanged(AudioDevice device);
  }

  void start(boolean isAnchor, Callback callback);

  void setSpeakerphoneOn();

  void updatePushPlayStatus(boolean pushExists, boolean playExists);

  void stop();

  String getVolumeInfo();

  void fixAndroidPhoneCallToEarpiece();

  void changeAudioRoute(boolean aecEnabled);
}
