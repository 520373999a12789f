/*
 * Package-private contract for audio capture backends: start and stop, volume, mute, AEC,
 * amplitude and capture mode.
 */
package com.ixnefen.transcoder.source;

interface AudioCapture {
    int start();

    void stop();

    void setVolume(float volume);

    void toggleMute(boolean mute);

    void toggleAec(boolean enable);

    int getAmplitude();

    void changeCaptureMode(boolean isVoiceCall);
}
