/*
 * Bridges the shared AudioRouteManager to the AudioDeviceManager API: route changes reported by
 * the manager are translated into AudioDevice values for a single callback, and speaker and route
 * requests are passed down to it. start stores the callback and then registers this object as the
 * route listener. stop clears the callback before stopping the manager, so route events that
 * arrive during or after stop are ignored.
 */
package com.ixnefen.pi_iroom.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.ixnefen.pi_iroom.AudioRouteManager;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.utils.StackTraces;
import com.ixnefen.transcoder.PSLog;

import java.util.Locale;
import java.util.Set;

public class AndroidAudioDeviceManager implements AudioRouteManager.AudioRouteListener, AudioDeviceManager {
    private final Context context;
    private final AudioRouteManager audioRouteManager;
    private Callback callback;

    public AndroidAudioDeviceManager(Context context, TaskScheduler scheduler, PIiRoomShared.Config config) {
        this.context = context;
        audioRouteManager = AudioRouteManager.getInstance(this.context);
    }

    @Override
    public void onAudioRouteChanged(AudioRouteManager.AudioRoute newRoute, Set<AudioRouteManager.AudioRoute> localAudioDevices) {
        if (callback == null) {
            return;
        }
        // Only the four known routes map one to one; any other route value is reported as
        // AudioDevice.NONE, and the set of local devices is not consulted.
        switch (newRoute) {
            case SPEAKER_PHONE:
                callback.onAudioDeviceChanged(AudioDevice.SPEAKER_PHONE);
                break;
            case WIRED_HEADSET:
                callback.onAudioDeviceChanged(AudioDevice.WIRED_HEADSET);
                break;
            case EARPIECE:
                callback.onAudioDeviceChanged(AudioDevice.EARPIECE);
                break;
            case BLUETOOTH:
                callback.onAudioDeviceChanged(AudioDevice.BLUETOOTH);
                break;
            default:
                callback.onAudioDeviceChanged(AudioDevice.NONE);
        }
    }

    @Override
    public void changeAudioRoute(boolean speakerOn) {
        // Failures are logged with their stack trace and not rethrown, so the caller sees no error
        // and the route may stay unchanged.
        try {
            audioRouteManager.changeRoute(speakerOn);
        } catch (Exception e) {
            PSLog.e("AndroidAudioDeviceManager", "changeAudioRoute error: " + StackTraces.toStackString(e));
        }
    }

    @Override
    public void fixAndroidPhoneCallToEarpiece() {
        // Acts only when the current route is the speaker and the speakerphone is not locked; it
        // then sets the speakerphone on again, and otherwise nothing changes.
        if (audioRouteManager.getRoute() == AudioRouteManager.AudioRoute.SPEAKER_PHONE) {
            if (!audioRouteManager.isSpeakerphoneLocked()) {
                audioRouteManager.setSpeakerphoneOn(true);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getVolumeInfo() {
        // The application context supplies the system service, and if no AudioManager is returned
        // the result is an empty string.
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int callVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
            // Locale.ENGLISH keeps the digits ASCII, giving e.g. "musicVolume: 7, voiceCallVolume:
            // 5, ringVolume: 3".
            String volumeInfo = String.format(Locale.ENGLISH,
                    "musicVolume: %d, voiceCallVolume: %d, ringVolume: %d", musicVolume, callVolume, ringVolume);
            return volumeInfo;
        }
        return "";
    }

    @Override
    public void setSpeakerphoneOn() {
        audioRouteManager.setSpeakerphoneOn(true);
    }

    @Override
    public void updatePushPlayStatus(boolean isPushing, boolean isPlaying) {

    }

    @Override
    public void start(boolean isFrontCamera, Callback callback) {
        this.callback = callback;
        audioRouteManager.start(this);
    }

    @Override
    public void stop() {
        this.callback = null;
        try {
            audioRouteManager.stop();
        } catch (Exception e) {
            PSLog.e("AndroidAudioDeviceManager", "stop error: " + StackTraces.toStackString(e));
        }
    }
}
