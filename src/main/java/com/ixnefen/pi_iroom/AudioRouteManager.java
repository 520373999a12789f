package com.ixnefen.pi_iroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Tracks where the sound goes (speaker, earpiece, wired headset, bluetooth) through the platform
 * AudioManager and tells its listener when the route changes. One instance per process.
 */
public class AudioRouteManager {

    public enum AudioRoute {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioRouteListener {
        void onAudioRouteChanged(AudioRoute newRoute, Set<AudioRoute> localAudioDevices);
    }

    /**
     * Built from the application context, so no Activity is kept alive.
     */
    private static AudioRouteManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private AudioRouteListener listener;
    private AudioRoute route = AudioRoute.NONE;
    private boolean speakerOnRequested;
    private boolean speakerphoneLocked;
    /**
     * MODE_INVALID means no mode was saved, so stop leaves the mode alone.
     */
    private int savedMode = AudioManager.MODE_INVALID;
    private boolean started;

    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the registered broadcasts just recomputes the route.
            updateRoute();
        }
    };

    public static synchronized AudioRouteManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRouteManager(context.getApplicationContext());
        }
        return instance;
    }

    private AudioRouteManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized void start(AudioRouteListener listener) {
        // A second start only replaces the listener. The listener hears the route only if it
        // changed, so read getRoute for the current one.
        this.listener = listener;
        if (started) {
            updateRoute();
            return;
        }
        started = true;
        if (audioManager != null) {
            // The mode before start, put back by stop.
            savedMode = audioManager.getMode();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(deviceReceiver, filter);
        updateRoute();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // A later start must pass the listener again.
        listener = null;
        context.unregisterReceiver(deviceReceiver);
        if (audioManager != null && savedMode != AudioManager.MODE_INVALID) {
            audioManager.setMode(savedMode);
        }
        // The route and the speaker request are kept across stop and start.
        speakerphoneLocked = false;
    }

    /**
     * Voice communication mode for echo cancellation, else normal mode; the speaker is used when
     * no headset is plugged in.
     */
    public synchronized void changeRoute(boolean speakerOn) {
        if (audioManager == null) {
            return;
        }
        // MODE_NORMAL alone makes updateRoute pick the speaker when no headset or bluetooth device
        // is on.
        audioManager.setMode(speakerOn ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        speakerOnRequested = true;
        updateRoute();
    }

    public synchronized void setSpeakerphoneOn(boolean on) {
        speakerOnRequested = on;
        if (audioManager != null) {
            // The speaker is switched on only while no headset or bluetooth device takes the
            // sound; the request itself is still kept.
            audioManager.setSpeakerphoneOn(on && !hasExternalDevice());
        }
        updateRoute();
    }

    /**
     * The speakerphone is locked while a headset or bluetooth device takes the sound.
     */
    public synchronized boolean isSpeakerphoneLocked() {
        return speakerphoneLocked;
    }

    public synchronized AudioRoute getRoute() {
        return route;
    }

    @SuppressWarnings("deprecation")
    private boolean hasExternalDevice() {
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn()
                || audioManager.isBluetoothA2dpOn());
    }

    @SuppressWarnings("deprecation")
    private synchronized void updateRoute() {
        // Speaker and earpiece are always listed; a headset or bluetooth device is added while it
        // is on.
        Set<AudioRoute> devices = EnumSet.of(AudioRoute.SPEAKER_PHONE, AudioRoute.EARPIECE);
        AudioRoute newRoute;
        if (audioManager == null) {
            newRoute = AudioRoute.NONE;
        } else if (audioManager.isWiredHeadsetOn()) {
            devices.add(AudioRoute.WIRED_HEADSET);
            newRoute = AudioRoute.WIRED_HEADSET;
        } else if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            devices.add(AudioRoute.BLUETOOTH);
            newRoute = AudioRoute.BLUETOOTH;
        } else if (audioManager.isSpeakerphoneOn() || speakerOnRequested
                || audioManager.getMode() == AudioManager.MODE_NORMAL) {
            newRoute = AudioRoute.SPEAKER_PHONE;
        } else {
            newRoute = AudioRoute.EARPIECE;
        }
        // Locked exactly when the route is an external device.
        speakerphoneLocked = newRoute == AudioRoute.WIRED_HEADSET || newRoute == AudioRoute.BLUETOOTH;
        boolean changed = newRoute != route;
        route = newRoute;
        // Called only on a change and while this lock is held, so the listener must not wait on a
        // thread that needs this manager.
        if (changed && listener != null) {
            listener.onAudioRouteChanged(newRoute, Collections.unmodifiableSet(devices));
        }
    }
}
